/*
 * Runnable that reloads the main device list through MainActivity.refreshDevices when it runs.
 */
package cn.dradaria.dlna.ui;

final class MainDelayedRefreshRunnable implements Runnable {
  final MainActivity activity;

  MainDelayedRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.refreshDevices();
  }
}
