/*
 * Runnable, posted after a view mode toggle, that refreshes the file list and stores the grid flag
 * under the activity's grid key in the private "config" preferences.
 */
package cn.dradaria.dlna.ui;

import android.content.Context;
import android.content.SharedPreferences;

final class SavePreferencesRunnable implements Runnable {
  final SortToggleListener listener;

  SavePreferencesRunnable(SortToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.activity.refreshListView();
    SharedPreferences.Editor editor = this.listener.activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    editor.putBoolean(this.listener.activity.gridKey, this.listener.activity.gridMode);
    // commit writes synchronously on whichever thread runs this runnable.
    editor.commit();
  }
}
