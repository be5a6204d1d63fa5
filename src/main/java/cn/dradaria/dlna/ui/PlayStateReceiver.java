/*
 * Receives playback broadcasts and updates AVsPlayActivity for state changes, media changes,
 * errors and completed seeks. Message 256 on the activity handler is removed when playback reaches
 * state 0 or 3, and is queued again 200 ms after a media change.
 */
package cn.dradaria.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dradaria.dlna.R;

final class PlayStateReceiver extends BroadcastReceiver {
  final AVsPlayActivity activity;

  PlayStateReceiver(AVsPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Log.v(AVsPlayActivity.TAG, "onReceive(), action : " + action);

    if (action.equals("com.dradaria.dlna.play.state_changed")) {
      // -1 is the fallback when the intent carries no state extra, and it falls to the default
      // branch below.
      final int playState = intent.getIntExtra("state", -1);

      if (this.activity.playService != null) {
        this.activity.playService.getCurrentState();
      }
      Log.v(AVsPlayActivity.TAG, "onReceive(), current play state : " + playState);
      this.activity.updatePlayState(playState);

      // States 0 and 3 cancel the pending message 256, and states 1 and 2 refresh position and
      // volume.
      switch (playState) {
        case 0:
        case 3:
          this.activity.handler.removeMessages(256);

          break;
        case 1:
        case 2:
          this.activity.refreshPositionAndVolume();

          break;
        default:
          break;
      }
    } else if (action.equals("com.dradaria.dlna.play.media_changed")) {

      this.activity.refreshPlayInfo();

      this.activity.handler.removeMessages(256);
      // Any queued 256 is removed first, so only one stays pending and it fires 200 ms from now.
      this.activity.handler.sendEmptyMessageDelayed(256, 200L);

      this.activity.showLoading();
    } else if (action.equals("com.dradaria.dlna.play.error")) {

      this.activity.hideLoading();
      // The switch is unchecked by code here, so PlayCheckedChangeListener ignores the change
      // unless a touch has set switchTouched.
      this.activity.switchView.setChecked(false);
      this.activity.setTitleText(this.activity.getString(R.string.remote_play_stopped));
    } else if (action.equals("com.dradaria.dlna.play.seek_success")) {
      this.activity.hideLoading();
    }
  }
}
