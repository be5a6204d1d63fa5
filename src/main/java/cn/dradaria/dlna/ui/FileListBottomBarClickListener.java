/*
 * Opens the screen that the file list's bottom bar leads to, chosen from PlayService's current
 * state and item. When something is loaded it opens the image or audio/video player; otherwise it
 * opens the renderer list.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.MediaType;

final class FileListBottomBarClickListener implements View.OnClickListener {
	
	final FileListActivity activity;
	
	FileListBottomBarClickListener(FileListActivity a) {
		activity = a;
	}
	
    @Override
    public final void onClick(View v) {
    	// Before the service is bound, a click does nothing.
    	if(activity.playService == null){
    		return;
    	}
    	// PlaybackTest clicks the bar with an audio file paused and gets AVsPlayActivity from the
    	// branch below.
    	int state =  activity.playService.getCurrentState();
        Intent intent = null;
        // With no renderer chosen, or in state -1, the user is sent to pick a renderer.
        if(activity.deviceManager.getCurrentRender() == null){
            intent = new Intent(activity, RenderListActivity.class);
        }else if(state == -1){
            intent = new Intent(activity, RenderListActivity.class);
        }else if(state == 1 || state == 3 || state == 2|| state == 0){
            // The item is used without a null check, so in states 0 to 3 PlayService must have a
            // current item.
            FileItem remoteItem = activity.playService.getCurrentItem();
            if (remoteItem.getMediaType() == MediaType.Image) {
            	intent = new Intent(activity, ImagePlayActivity.class);
            	intent.setAction("view");
            } else if (remoteItem.getMediaType() == MediaType.Audio || remoteItem.getMediaType() == MediaType.Video) {
            	intent = new Intent(activity, AVsPlayActivity.class);
            	intent.setAction("view");
            } else {
            	// No player shows another media type, so the renderer list opens instead.
            	intent = new Intent(activity, RenderListActivity.class);
            }
        }else{
        	// Any other state logs and falls back to the renderer list.
        	Log.e(FileListActivity.TAG, "Unhandled state");
            intent = new Intent(activity, RenderListActivity.class);
        }
    	// Every branch sets intent, so it is never null here.
    	activity.startActivity(intent);
    }
}
