/*
 * Seek bar listener that sends user drags to the play service as seeks and shows the target
 * position as text at once.
 */
package cn.dradaria.dlna.ui;

import android.widget.SeekBar;

import cn.dradaria.dlna.util.DlnaUtils;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final AVsPlayActivity activity;

  SeekBarListener(AVsPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
    // Progress set by code arrives with fromUser false and is ignored, as is any change made while
    // no service is bound.
    if (fromUser && this.activity.playService != null) {
      // Any pending message 256 is dropped before the seek is sent.
      this.activity.handler.removeMessages(256);
      this.activity.positionView.setText(DlnaUtils.formatDuration(this.activity, progress));
      this.activity.playService.seekTo(progress);

      this.activity.showLoading();

      int playState = this.activity.playService.getCurrentState();
      // Only in states 1 and 2 is 256 queued again, 800 ms later. In other states none is left
      // pending.
      if ((playState == 1) || (playState == 2)) {
        this.activity.handler.sendEmptyMessageDelayed(256, 800L);
      } else {
        this.activity.handler.removeMessages(256);
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

}
