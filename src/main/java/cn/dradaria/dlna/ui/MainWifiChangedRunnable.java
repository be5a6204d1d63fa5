/*
 * Updates the main screen's wlan error state after a wifi change, logging the connection flag
 * together with the current SSID.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;

import cn.dradaria.dlna.util.DlnaUtils;

final class MainWifiChangedRunnable implements Runnable {
  final MainActivity activity;

  final boolean wifiConnected;

  MainWifiChangedRunnable(MainActivity activity, boolean wifiConnected) {
    this.activity = activity;
    this.wifiConnected = wifiConnected;
  }

  public final void run() {
    // The SSID is read when this runs, not when the change was posted, so it reflects the network
    // at that moment.
    Log.v(activity.TAG, "MainActivity received wifi changed, is wifi connected ? " + wifiConnected +
        ", ssid : " +
        DlnaUtils.getWifiSsid(activity));
    // The flag is inverted: showWlanError receives true when wifi is disconnected.
    activity.showWlanError(!wifiConnected);
  }
}
