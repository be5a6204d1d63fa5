/*
 * Rebuilds the renderer list from a snapshot of the given renderers and installs a fresh
 * RenderListAdapter on the list view.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderListRefreshDeviceListRunnable implements Runnable {
  final List<MediaRenderer> devices;

  final RenderListActivity activity;

  RenderListRefreshDeviceListRunnable(RenderListActivity activity, List<MediaRenderer> devices) {
    this.activity = activity;
    this.devices = devices;
  }

  @Override
  public final void run() {
    // Copying means later changes to the caller's list do not reach the adapter until the next
    // rebuild.
    List<MediaRenderer> copy = new ArrayList<MediaRenderer>();
    copy.addAll(devices);
    activity.renderAdapter = new RenderListAdapter(this.activity, copy);
    activity.renderList.setAdapter(this.activity.renderAdapter);
    activity.renderAdapter.notifyDataSetChanged();
  }
}
