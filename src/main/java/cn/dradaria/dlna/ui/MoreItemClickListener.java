package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dradaria.dlna.upgrade.VersionChecker;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {
  final MoreActivity activity;

  MoreItemClickListener(MoreActivity activity) {
    this.activity = activity;
  }

  /**
   * Dispatches on the option code at that position, not on the position itself: 0 checks for updates, 1 opens
   * the guide, 2 opens feedback. Other codes do nothing.
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    switch (MoreActivity.menuIds[position]) {
      default:
        return;

      case 0:
        (new VersionChecker(activity, 1)).checkForUpdate();
        return;

      case 2:
        Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(feedbackIntent);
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
