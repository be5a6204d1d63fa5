/*
 * Replaces the renderer list with a new RenderListAdapter built on a copy of the given renderers,
 * then sets it on the list view.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderListUpdateDeviceListRunnable implements Runnable {
  final List<MediaRenderer> devices;

  final RenderListActivity activity;

  RenderListUpdateDeviceListRunnable(RenderListActivity activity, List<MediaRenderer> devices) {
    this.activity = activity;
    this.devices = devices;
  }

  public final void run() {
    // The snapshot keeps the adapter's rows fixed even if the caller's list changes after this
    // runnable was posted.
    List<MediaRenderer> copy = new ArrayList<MediaRenderer>();
    copy.addAll(devices);
    activity.renderAdapter = new RenderListAdapter(this.activity, copy);
    activity.renderList.setAdapter(this.activity.renderAdapter);
    activity.renderAdapter.notifyDataSetChanged();
  }
}
