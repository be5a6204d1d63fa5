/*
 * Progress listener that clamps a volume value to the range 0 to 100 and sends it to the play
 * service when one is bound.
 */
package cn.dradaria.dlna.ui;

import cn.dradaria.dlna.ui.common.ProgressListener;

final class VolumeChangeListener
        implements ProgressListener {
    final AVsPlayActivity activity;

    VolumeChangeListener(AVsPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void notifyProgress(int volume) {
        if (this.activity.playService != null) {
            // Values above 99 become 100 and values at or below 0 become 0, so 150 sends 100, -5
            // sends 0 and 99 stays 99.
            if (volume > 99) {
                volume = 100;
            } else if (volume <= 0) {
                volume = 0;
            }
            this.activity.playService.setVolume(volume);
        }
    }
}
