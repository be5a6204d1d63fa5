/*
 * Opens FileListActivity for shared images. The args bundle selects loader 0 and load-what 1, and
 * titles the folder with the share_image string.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.dlna.R;

final class MainImageClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  MainImageClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(this.activity, FileListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("loader-id", 0);
    // Audio uses load-what 2 and video uses 3 with the same loader id 0, so this value alone picks
    // the media kind.
    bundle.putInt("load-what", 1);
    bundle.putString("folder-name", activity.getString(R.string.share_image));
    intent.putExtra("args", bundle);
    this.activity.startActivity(intent);
  }
}
