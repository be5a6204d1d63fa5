/*
 * Opens FileListActivity for shared audio. The args bundle selects loader 0 and load-what 2, and
 * titles the folder with the share_audio string.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.dlna.R;

final class MainAudioClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  MainAudioClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(this.activity, FileListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("loader-id", 0);
    // The image and video listeners use the same loader id 0, with load-what 1 and 3.
    bundle.putInt("load-what", 2);
    bundle.putString("folder-name", activity.getString(R.string.share_audio));
    intent.putExtra("args", bundle);
    this.activity.startActivity(intent);
  }
}
