/*
 * Touch listener that marks the next play switch change as made by the user.
 */
package cn.dradaria.dlna.ui;

import android.view.MotionEvent;
import android.view.View;

final class PlayTouchListener implements View.OnTouchListener {
  final AVsPlayActivity activity;

  PlayTouchListener(AVsPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    this.activity.switchTouched = true;
    // Returning false leaves the touch to the view itself, so the switch still toggles.
    return false;
  }
}
