/*
 * Logs the current wifi signal level, then asks the native DLNA interface singleton to start a
 * manual device search.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;

import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.util.DlnaUtils;

final class MainManualSearchRunnable implements Runnable {
  final MainActivity activity;

  MainManualSearchRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    Log.v(this.activity.TAG, "manualSearchDevice, current wifi singal level : " +
        DlnaUtils.getWifiSignalLevel(this.activity));
    // The search is started only after the signal level has been logged, so each log line matches
    // the search that follows it.
    DLNAInterface.getInstance().manualSearchDevice();
  }
}
