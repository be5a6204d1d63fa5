/*
 * Replaces the main device list with a new MainDeviceAdapter built on a copy of the given servers,
 * then sets it on the list view.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.dlna.device.MediaServerDevice;

final class MainUpdateDeviceListRunnable implements Runnable {
  final List<MediaServerDevice> devices;

  final MainActivity activity;

  MainUpdateDeviceListRunnable(MainActivity activity, List<MediaServerDevice> devices) {
    this.activity = activity;
    this.devices = devices;
  }

  @Override
  public final void run() {
    // The snapshot keeps the adapter's rows fixed even if the caller's list changes after this
    // runnable was posted.
    List<MediaServerDevice> copy = new ArrayList<MediaServerDevice>();
    copy.addAll(devices);
    activity.adapter = new MainDeviceAdapter(this.activity, copy);
    activity.deviceList.setAdapter(this.activity.adapter);
    activity.adapter.notifyDataSetChanged();
  }
}
