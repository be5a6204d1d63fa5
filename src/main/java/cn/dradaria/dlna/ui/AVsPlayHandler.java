/*
 * Handles two message codes: 256 asks the activity to refresh position and volume, and 257 steps
 * the activity's shared volume by four in the direction carried in msg.obj and sends the result to
 * the play service.
 */
package cn.dradaria.dlna.ui;

import android.os.Handler;
import android.os.Message;

final class AVsPlayHandler extends Handler{
	final AVsPlayActivity activity;
	AVsPlayHandler(AVsPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 256:
			activity.refreshPositionAndVolume();
			break;
		case 257:
			// msg.obj must be a Boolean here, since the cast unboxes it.
			boolean forward = (boolean) msg.obj;
			if(forward){
				//up
				if(activity.volume>99){
					return;
				}
				// Example: 97 becomes 101 and is clamped to 100. At 100 the early return skips
				// both the service call and super.handleMessage.
				activity.volume = activity.volume + 4;
				if(activity.volume>99){
					activity.volume = 100;
				}
			}else{
				//down
				if(activity.volume<=0){
					return;
				}
				// Example: 2 becomes -2 and is clamped to 0.
				activity.volume = activity.volume - 4;
				if(activity.volume<=0){
					activity.volume = 0;
				}
			}
			if(activity.playService!=null){
				activity.playService.setVolume(activity.volume);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
