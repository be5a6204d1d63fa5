/*
 * Holds the values shared between DialogBuilder and the dialog. The builder's setters write these
 * package-visible fields, and apply() copies the ones that are set into a NubiaAlertController.
 */
package com.dradaria.nubiadialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds what DialogBuilder was given until create() applies it to the dialog's controller.
 */
final class NubiaAlertParams {
    final Context context;
    final LayoutInflater inflater;

    CharSequence title;
    View view;
    CharSequence positiveButtonText;
    DialogInterface.OnClickListener positiveButtonListener;
    CharSequence negativeButtonText;
    DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Both default to true, so a dialog built with no style call closes on Back and on a touch
     * outside.
     */
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;

    // Read by the list adapters and item click listeners.
    DialogInterface.OnClickListener itemClickListener;
    boolean keepOpenOnClick;
    boolean[] checkedItems;
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    String labelColumn;
    String checkedColumn;

    NubiaAlertParams(Context context) {
        this.context = context;
        // The inflater is made once, from the same context the dialog is built with.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only non-null values reach the controller: a button exists only when its text was set, and
     * its listener may still be null.
     */
    void apply(NubiaAlertController controller) {
        if (title != null) {
            controller.setTitle(title);
        }
        if (view != null) {
            controller.setCustomView(view);
        }
        if (positiveButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
                    positiveButtonListener, null);
        }
        if (negativeButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
                    negativeButtonListener, null);
        }
    }
}
