/*
 * Builds a NubiaDialog in two steps. Setters and style calls write into one NubiaAlertParams;
 * create() then makes the dialog, applies the params to its controller and sets the cancel flags,
 * and show() is create() followed by show().
 */
package com.dradaria.nubiadialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Collects a dialog's title, view and buttons, then creates a NubiaDialog from them.
 */
public class DialogBuilder {
    private final NubiaAlertParams params;

    public DialogBuilder(Context context) {
        params = new NubiaAlertParams(context);
    }

    /**
     * The text is resolved now through the context, so an unknown id throws at this call, not at
     * create().
     */
    public DialogBuilder setTitle(int titleId) {
        params.title = params.context.getText(titleId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public DialogBuilder setView(View view) {
        params.view = view;
        return this;
    }

    /**
     * apply() adds the button whenever text is set, even with a null listener; calling this again
     * replaces both text and listener.
     */
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
        return this;
    }

    /**
     * A prompt is not dismissed by a touch outside it; Back still cancels it.
     */
    public void applyPromptStyle() {
        // Returns void, so it ends a setter chain; it must come before create(), which reads the
        // flag.
        params.canceledOnTouchOutside = false;
    }

    /**
     * A progress dialog ends only through its button, not by Back or a touch outside.
     */
    public void applyProgressStyle() {
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
    }

    public NubiaDialog create() {
        // Every create() makes a new dialog from the same params, so setter calls made later
        // affect only dialogs created after them.
        NubiaDialog dialog = new NubiaDialog(params.context);
        params.apply(dialog.controller);
        // Touch-outside first: turning it on also makes the dialog cancelable.
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setCancelable(params.cancelable);
        return dialog;
    }

    public NubiaDialog show() {
        NubiaDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
