/*
 * Opens the system wifi settings screen from the renderer list, starting it in a new task.
 */
package cn.dradaria.dlna.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class RenderListWifiSettingsClickListener implements android.view.View.OnClickListener {
  final RenderListActivity activity;
  RenderListWifiSettingsClickListener(RenderListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }
}
