/*
 * Sets the activity's switchTouched flag on every touch, so ImagePlaySwitchListener treats the
 * checked change that follows as the user's.
 */
package cn.dradaria.dlna.ui;

import android.view.MotionEvent;
import android.view.View;

final class ImagePlayTouchListener implements android.view.View.OnTouchListener {
  final ImagePlayActivity activity;

  ImagePlayTouchListener(ImagePlayActivity activity) {
    this.activity = activity;
  }

  public final boolean onTouch(View view, MotionEvent motionEvent) {
    this.activity.switchTouched = true;
    // Returning false leaves the event unconsumed, so the switch still handles the touch and
    // toggles.
    return false;
  }
}
