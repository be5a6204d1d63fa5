/*
 * Opens the system wifi settings screen from the main screen and applies a custom enter and exit
 * transition.
 */
package cn.dradaria.dlna.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import cn.dradaria.dlna.R;

final class MainWifiSettingsClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  MainWifiSettingsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
    // Settings is started with NEW_TASK, so it opens in its own task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      this.activity.startActivity(intent);
      // The transition must follow startActivity to apply to that launch.
      activity.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }
}
