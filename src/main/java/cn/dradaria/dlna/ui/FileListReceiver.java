/*
 * Receives playback broadcasts for the file list screen. A state-changed action passes its integer
 * state extra to the activity's bottom bar update, using -1 when the extra is absent. An error
 * action turns off the remote playback switch and shows the stopped text. Any other action is only
 * logged.
 */
package cn.dradaria.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dradaria.dlna.R;

final class FileListReceiver extends BroadcastReceiver {
	
	final FileListActivity activity;
	
	FileListReceiver(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v(FileListActivity.TAG, "onReceive(), action = " + action);

		if (action.equals("com.dradaria.dlna.play.state_changed")) {

			int state = intent.getIntExtra("state", -1);
			Log.v(FileListActivity.TAG, "onReceive(), STATE_CHANGED, state : " + state);

			activity.updateBottomBar(state);

		} else if (action.equals("com.dradaria.dlna.play.error")) {

			// 关闭远端播放开关
			activity.stopSwitch.setChecked(false);
			// 远程播放文字提示
			activity.remotePlayingText.setText(activity.getString(R.string.remote_play_stopped));
		}
	}
}
