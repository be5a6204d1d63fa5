/*
 * Turns user toggles of a compound button into play or pause calls on the activity's play service.
 * It checks the service's current state first, so play is only requested from state 0 and pause
 * only from state 1 or 3.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;
import android.widget.CompoundButton;

final class FileListCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	
	final FileListActivity activity;
	
	FileListCheckListener(FileListActivity a) {
		activity = a;
	}

	@Override
	public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		Log.v(FileListActivity.TAG, "onCheckedChanged");
		// With no play service there is nothing to drive, so the toggle is ignored.
		if (activity.playService == null) {
			return;
		}
		// The touch listener sets switchTouched; without it, the change is ignored.
		if(!activity.switchTouched){
			activity.switchTouched = false;
			return;
		}
		int state = activity.playService.getCurrentState();
		if(isChecked){
			if(state == 0){
				activity.playService.play();
			}
		}else{
			if(state == 1 || state == 3){
				activity.playService.pause();
			}
		}
	}
}
