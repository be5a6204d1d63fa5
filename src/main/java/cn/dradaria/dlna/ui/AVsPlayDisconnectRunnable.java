/*
 * Shows a short toast that fills the disconnected renderer's name into the device_disconnected
 * format string, then closes the audio/video play screen that owns this runnable.
 */
package cn.dradaria.dlna.ui;

import android.widget.Toast;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;

final class AVsPlayDisconnectRunnable implements Runnable {
  final MediaRenderer device;

  final AVsPlayActivity activity;

  AVsPlayDisconnectRunnable(AVsPlayActivity activity, MediaRenderer device) {
    this.activity = activity;
    this.device = device;
  }

  public final void run() {
    String text = activity.getString(R.string.device_disconnected);
    Toast.makeText(activity, String.format(text, device.getName()), Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
