/*
 * Rebuilds the main device list from a snapshot of the given servers and installs a fresh
 * MainDeviceAdapter on the list view.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.dlna.device.MediaServerDevice;

final class MainRefreshDeviceListRunnable implements Runnable {
  final List<MediaServerDevice> devices;

  final MainActivity activity;

  MainRefreshDeviceListRunnable(MainActivity activity, List<MediaServerDevice> devices) {
    this.activity = activity;
    this.devices = devices;
  }

  @Override
  public final void run() {
    // Copying means later changes to the caller's list do not reach the adapter until the next
    // rebuild.
    List<MediaServerDevice> copy = new ArrayList<MediaServerDevice>();
    copy.addAll(devices);
    activity.adapter = new MainDeviceAdapter(this.activity, copy);
    activity.deviceList.setAdapter(activity.adapter);
    activity.adapter.notifyDataSetChanged();
  }
}
