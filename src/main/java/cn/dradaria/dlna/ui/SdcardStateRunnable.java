/*
 * Logs the new storage mount state. It passes true to the activity's updateErrorView when storage
 * is unmounted, and false when it is mounted.
 */
package cn.dradaria.dlna.ui;

import android.util.Log;

final class SdcardStateRunnable implements Runnable {
	
	final FileListActivity activity;
	
	final boolean mounted;

	SdcardStateRunnable(FileListActivity activity, boolean isMounted) {
		this.activity = activity;
		mounted = isMounted;
	}

	@Override
	public final void run() {
		Log.v(FileListActivity.TAG, "Sdcard mouted state changed, is mounted ? " + mounted);
		activity.updateErrorView(!mounted);
	}
}
