package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dradaria.dlna.upgrade.VersionChecker;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {
  final MoreActivity activity;

  private MoreItemClickListener(MoreActivity activity) {
    this.activity = activity;
  }

  MoreItemClickListener(MoreActivity activity, byte unused) {
    this(activity);
  }

  /**
   * Dispatches on the option code at position i, not on i itself: 0 checks for updates, 1 opens
   * the guide, 2 opens feedback. Other codes do nothing.
   */
  public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    switch (MoreActivity.menuIds[i]) {
      default:
        return;

      case 0:
        (new VersionChecker(activity, 1)).checkForUpdate();
        return;

      case 2:
        Intent intent1 = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent1);
        return;

      case 1:
        Intent intent = new Intent(activity, GuideActivity.class);
        // The source extra tells the guide it was opened from the menu.
        intent.putExtra("source", "start.from.menu");
        activity.startActivity(intent);
        return;
    }
  }
}
