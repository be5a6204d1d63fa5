/*
 * Logs the current wifi signal level, then asks the native DLNA interface singleton to start a
 * manual search for renderers.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;

import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.util.DlnaUtils;

final class RenderListManualSearchRunnable implements Runnable {
  final RenderListActivity activity;

  RenderListManualSearchRunnable(RenderListActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    Log.v(activity.TAG, "Manual search device, current wifi singal level : " +
        DlnaUtils.getWifiSignalLevel(this.activity));
    // The search is started only after logging, so each log line records the signal at the start
    // of that search.
    DLNAInterface.getInstance().manualSearchDevice();
  }
}
