/*
 * Click handler that NubiaAlertController attaches to all three dialog buttons. It finds the
 * clicked button by comparing the view with the controller's button fields and sends a copy of
 * that button's stored Message, if there is one. Then, unless keepOpenOnClick is set, it sends
 * message 1, carrying the dialog, to dialogHandler.
 */
package com.dradaria.nubiadialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final NubiaAlertController controller;

    ButtonClickListener(NubiaAlertController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        Message m = null;
        if (view == controller.positiveButton && controller.positiveMessage != null) {
            // Message.obtain copies the stored message, because a sent message is recycled; the
            // original stays usable for later clicks.
            m = Message.obtain(controller.positiveMessage);
        } else if (view == controller.negativeButton && controller.negativeMessage != null) {
            m = Message.obtain(controller.negativeMessage);
        } else if (view == controller.neutralButton && controller.neutralMessage != null) {
            m = Message.obtain(controller.neutralMessage);
        }

        if (m != null) {
            m.sendToTarget();
        }

        // Runs on every click, even for a button without a message, unless keepDialogOpen was
        // called.
        if (!controller.keepOpenOnClick) {
            controller.dialogHandler.obtainMessage(1, controller.dialog).sendToTarget();
        }
    }
}
