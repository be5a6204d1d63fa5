/*
 * Retry button handler. It restarts the activity's loader, using the bundle on top of the folder
 * stack as arguments and the activity as the callback target. It then shows the loading view.
 */
package cn.dradaria.dlna.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

final class FileListRetryListener implements View.OnClickListener {
	
	final FileListActivity activity;

	FileListRetryListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Log.v(FileListActivity.TAG, "Load failed, retry");
		Bundle args = activity.folderStack.peek();
		activity.getLoaderManager().restartLoader(activity.loaderId, args, activity);
		activity.showLoading();
	}

}
