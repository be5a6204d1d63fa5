/*
 * Turns playback broadcasts into updates of the image play screen. A state change passes the new
 * state on. A media change shows loading and reloads the media info. An error stops playback and
 * sets the controls to a stopped look: play icon, disabled button, switch off and a stopped title.
 */
package cn.dradaria.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dradaria.dlna.R;

final class ImagePlayStateReceiver extends BroadcastReceiver {
  final ImagePlayActivity activity;

  ImagePlayStateReceiver(ImagePlayActivity activity) {
    this.activity = activity;
  }

  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Log.v(this.activity.TAG, "onReceive(), action : " + action);
    if (action.equals("com.dradaria.dlna.play.state_changed")) {
      // If the broadcast carries no state extra, the value -1 is passed to updatePlayState.
      int state = intent.getIntExtra("state", -1);
      Log.v(this.activity.TAG, "onReceive(), Play state changed, current state : " + state);
      activity.updatePlayState(state);
    } else if (action.equals("com.dradaria.dlna.play.media_changed")) {
      this.activity.showLoading();
      this.activity.refreshMediaInfo();
    } else if (action.equals("com.dradaria.dlna.play.error")) {
      this.activity.stopPlayback();
      this.activity.playButton.setImageResource(R.drawable.ic_play);
      this.activity.playButton.setEnabled(false);
      this.activity.avsSwitch.setChecked(false);
      this.activity.setTitleText(this.activity.getString(R.string.remote_play_stopped));
    }
  }
}
