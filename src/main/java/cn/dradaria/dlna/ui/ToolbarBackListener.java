/*
 * Click handler that finishes the play activity when the home button or the title view is clicked.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.R;

final class ToolbarBackListener implements View.OnClickListener {
  final BasePlayActivity activity;

  ToolbarBackListener(BasePlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Clicks from any other view id are ignored.
    switch (view.getId()) {
      case android.R.id.home:
      case R.id.edit_title:
        activity.finish();
        break;
    }
  }
}
