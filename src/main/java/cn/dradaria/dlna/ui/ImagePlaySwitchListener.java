package cn.dradaria.dlna.ui;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Acts only while userTouched is set, which ImagePlayTouchListener does on every touch.
 */
final class ImagePlaySwitchListener implements CompoundButton.OnCheckedChangeListener {
  final ImagePlayActivity activity;

  ImagePlaySwitchListener(ImagePlayActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    Log.v(this.activity.TAG, "onCheckedChanged, switched by user ? " + this.activity.userTouched);
    if (this.activity.playController != null) {
      if (!this.activity.userTouched) {
        this.activity.userTouched = false;
        return;
      }
      int state = this.activity.playController.getState();
      // Checking starts play only from state 0; unchecking pauses only from states 1, 2 or 3.
      // Other states leave the controller alone.
      if (isChecked) {
        if (state == 0) {
          this.activity.playController.play();
          this.activity.refreshPlayInfo();
        }
      } else if (state == 1 || state == 3 || state == 2) {
        this.activity.playController.pause();
        this.activity.refreshPlayInfo();
      }
    }
  }
}
