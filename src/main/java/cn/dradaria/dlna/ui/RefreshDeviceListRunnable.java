/*
 * Runnable that replaces the chooser activity's renderer list with a new list of the given devices
 * and redraws the adapter.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

final class RefreshDeviceListRunnable implements Runnable {
  final ChooseRenderActivity activity;
  final List devices;

  RefreshDeviceListRunnable(ChooseRenderActivity activity, List devices) {
    this.activity = activity;
    this.devices = devices;
  }

  @Override
  public final void run() {
    // A new list is built, so later changes to the passed list do not reach the adapter.
    activity.renders = new ArrayList<>();
    activity.renders.addAll(this.devices);
    activity.adapter.notifyDataSetChanged();
  }
}
