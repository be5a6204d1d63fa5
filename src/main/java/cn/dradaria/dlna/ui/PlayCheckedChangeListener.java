package cn.dradaria.dlna.ui;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Starts or stops remote playback when the switch changes, but only after a touch has set switchTouched,
 * which it clears.
 */
final class PlayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final AVsPlayActivity activity;

  PlayCheckedChangeListener(AVsPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton,
                                     boolean isChecked) {
    Log.v(AVsPlayActivity.TAG, "onCheckedChanged, switched by user ? " + this.activity.switchTouched);
    if (this.activity.playService != null) {
      // A change made while switchTouched is false, such as a switch set by code, is ignored.
      if (!this.activity.switchTouched) {
        return;
      }
      this.activity.switchTouched = false;

      int playState = this.activity.playService.getCurrentState();

      if (isChecked) {
        // Play is sent only from state 0. Stop is sent only from states 1, 2 and 3.
        if (playState == 0) {
          this.activity.playService.play();
          this.activity.showLoading();
        }
      } else if ((playState == 1)
              || (playState == 3) || (playState == 2)) {
        this.activity.playService.stop();
        this.activity.showLoading();
      }
    }
  }
}
