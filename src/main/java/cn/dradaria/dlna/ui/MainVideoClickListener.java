/*
 * Opens FileListActivity for shared video. The args bundle selects loader 0 and load-what 3, and
 * titles the folder with the share_video string.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.dlna.R;

final class MainVideoClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  MainVideoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(this.activity, FileListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("loader-id", 0);
    // Image uses load-what 1 and audio uses 2 with the same loader id 0, so this value alone picks
    // the media kind.
    bundle.putInt("load-what", 3);
    bundle.putString("folder-name", activity.getString(R.string.share_video));
    intent.putExtra("args", bundle);
    this.activity.startActivity(intent);
  }
}
