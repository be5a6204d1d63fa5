/*
 * Runnable that reloads the main device list through MainActivity.refreshDevices.
 */
package cn.dradaria.dlna.ui;

final class MainRefreshRunnable implements Runnable {
  final MainActivity activity;

  MainRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.refreshDevices();
  }
}
