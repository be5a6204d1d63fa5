/*
 * Item click handler for the renderer chooser. Row 0 picks local playback, and any other row
 * connects the renderer at position minus one. The choice is returned in the result intent, and
 * then the dialog is dismissed and the activity finishes.
 */
package cn.dradaria.dlna.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderItemSelectListener
        implements android.widget.AdapterView.OnItemClickListener {
    final ChooseRenderActivity activity;

    RenderItemSelectListener(ChooseRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
                                  int position, long id) {
        Intent intent = new Intent();
        if (position == 0) {
            intent.putExtra("play-in-local", true);
        } else {
            // Row 0 is the local player, so row 3 maps to renders index 2.
            MediaRenderer device = (MediaRenderer) activity.renders.get(position - 1);
            activity.deviceManager.connectRender(device);
            intent.putExtra("render-udn", device.getUdn());
            intent.putExtra("render-name", device.getName());
        }
        // No result is set while the activity is being recreated for a configuration change.
        if (!activity.configChanging) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // Dismissal is skipped once the activity is finishing, but finish still runs.
        if (!activity.isFinishing()) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
