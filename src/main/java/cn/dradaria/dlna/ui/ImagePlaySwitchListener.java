package cn.dradaria.dlna.ui;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Acts only while switchTouched is set, which ImagePlayTouchListener does on every touch, and clears it
 * so the next change from code is ignored.
 */
final class ImagePlaySwitchListener implements CompoundButton.OnCheckedChangeListener {
  final ImagePlayActivity activity;

  ImagePlaySwitchListener(ImagePlayActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    Log.v(this.activity.TAG, "onCheckedChanged, switched by user ? " + this.activity.switchTouched);
    if (this.activity.playService != null) {
      if (!this.activity.switchTouched) {
        return;
      }
      this.activity.switchTouched = false;
      int state = this.activity.playService.getCurrentState();
      // Checking starts play only from state 0; unchecking pauses only from states 1, 2 or 3.
      // Other states leave the controller alone.
      if (isChecked) {
        if (state == 0) {
          this.activity.playService.play();
          this.activity.refreshMediaInfo();
        }
      } else if (state == 1 || state == 3 || state == 2) {
        this.activity.playService.pause();
        this.activity.refreshMediaInfo();
      }
    }
  }
}
