/*
 * Carries dialog button clicks as Messages. A what of BUTTON_POSITIVE, BUTTON_NEGATIVE or
 * BUTTON_NEUTRAL calls the listener held in obj, and a what of 1 dismisses the dialog held in obj.
 */
package com.dradaria.nubiadialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the dialog's button listeners and its dismissal on the thread that created the dialog.
 */
final class ButtonHandler extends Handler {
    private final DialogInterface dialog;

    ButtonHandler(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The button constants are negative (-1, -2, -3), so they never collide with the dismiss
        // code 1.
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                break;

            case 1:
                // Sent by ButtonClickListener after every button click.
                ((DialogInterface) msg.obj).dismiss();
                break;

            // Any other what is ignored.
            default:
                break;
        }
    }
}
