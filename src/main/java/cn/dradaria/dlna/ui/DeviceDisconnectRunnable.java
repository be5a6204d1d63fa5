/*
 * Shows a short toast that puts the server's name into the device_disconnected format string, then
 * finishes the file list activity.
 */
package cn.dradaria.dlna.ui;

import android.widget.Toast;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaServerDevice;

final class DeviceDisconnectRunnable implements Runnable {
	
	final FileListActivity activity;
	
	final MediaServerDevice device;

	DeviceDisconnectRunnable(FileListActivity activity, MediaServerDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public final void run() {
		String tip = activity.getString(R.string.device_disconnected);
		Toast.makeText(activity, String.format(tip, device.getName()), Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
