/*
 * Updates the renderer screen's wlan error view after a wifi change and logs whether wifi is now
 * connected.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;

final class RenderListWifiChangedRunnable implements Runnable {
  final RenderListActivity activity;

  final boolean wifiConnected;

  RenderListWifiChangedRunnable(RenderListActivity activity, boolean wifiConnected) {
    this.activity = activity;
    this.wifiConnected = wifiConnected;
  }

  public final void run() {
    Log.v(activity.TAG, "RenderListActivity received wifi changed, is wifi connected ? " +
        wifiConnected);
    // The flag is inverted: showWlanError receives true when wifi is disconnected.
    activity.showWlanError(!wifiConnected);
  }
}
