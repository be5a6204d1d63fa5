/*
 * Click handler that flips grid mode, updates the view at once, and posts the list refresh and
 * preference save.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

final class SortToggleListener implements View.OnClickListener {
  final FileListActivity activity;

  SortToggleListener(FileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.gridMode = !this.activity.gridMode;
    this.activity.updateViewMode();
    // The refresh and save are posted to run after this click handler returns.
    this.activity.handler.post(new SavePreferencesRunnable(this));
  }
}
