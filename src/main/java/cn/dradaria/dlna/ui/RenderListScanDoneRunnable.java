/*
 * Restores the scan menu item after a renderer scan, putting back the scan label and enabling it
 * for another scan.
 */
package cn.dradaria.dlna.ui;

import android.view.MenuItem;

import cn.dradaria.dlna.R;

final class RenderListScanDoneRunnable implements Runnable {
  final MenuItem item;
  final RenderListActivity activity;

  RenderListScanDoneRunnable(RenderListActivity activity, MenuItem item) {
    this.activity = activity;
    this.item = item;
  }

  public final void run() {
    item.setTitle(activity.getString(R.string.menu_scan));
    item.setEnabled(true);
  }
}
