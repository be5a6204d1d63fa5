/*
 * Click handler for a ChooseRenderActivity dialog button that closes the dialog and then finishes
 * the activity.
 */
package cn.dradaria.dlna.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final ChooseRenderActivity activity;

    DialogDismissListener(ChooseRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal is skipped once the activity is already finishing, but finish is called either
        // way.
        if (!this.activity.isFinishing()) {
            dialog.dismiss();
        }
        this.activity.finish();
    }
}
