/*
 * Runnable that tells the user, with a short toast, that a media server has disconnected and then
 * closes the search screen.
 */
package cn.dradaria.dlna.ui;

import android.widget.Toast;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaServerDevice;

final class DisconnectedNotifier implements Runnable {
  final MediaServerDevice device;
  final SearchActivity activity;

  DisconnectedNotifier(SearchActivity activity, MediaServerDevice device) {
    this.activity = activity;
    this.device = device;
  }

  @Override
  public final void run() {
    // The string resource is used as a format pattern, and the device name fills its placeholder.
    String str = this.activity.getString(R.string.device_disconnected);
    Toast.makeText(this.activity, String.format(str, this.device.getName()), Toast.LENGTH_SHORT).show();
    this.activity.finish();
  }
}
