/*
 * Click handler that toggles mute on the remote play service and swaps the mute icon to match.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.R;

final class PlayMuteClickListener implements View.OnClickListener {
  final AVsPlayActivity activity;

  PlayMuteClickListener(AVsPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // With no bound play service the click does nothing, and the muted flag stays unchanged.
    if (this.activity.playService != null) {
      // The flag is flipped first, so its new value picks both the icon and the service call.
      this.activity.muted = !this.activity.muted;
      if (this.activity.muted) {
        this.activity.muteView.setImageResource(R.drawable.ic_mute);
        this.activity.playService.mute();
      } else {
        this.activity.muteView.setImageResource(R.drawable.ic_unmute);
        this.activity.playService.unmute();
      }
    }
  }
}
