/*
 * Ends the scan indicator on the main screen: it stops and hides the progress view, then restores
 * the scan menu item's title.
 */
package cn.dradaria.dlna.ui;

import android.view.MenuItem;
import android.view.View;

import cn.dradaria.dlna.R;

final class MainScanDoneRunnable implements Runnable {
  final MainActivity activity;

  final MenuItem item;

  MainScanDoneRunnable(MainActivity activity, MenuItem item) {
    this.activity = activity;
    this.item = item;
  }

  public final void run() {
    activity.scanProgress.clearAnimation();
    this.activity.scanProgress.setVisibility(View.GONE);
    item.setTitle(this.activity.getString(R.string.menu_scan));
    // Enabling the item again lets the user start another scan from the menu.
    item.setEnabled(true);
  }
}
