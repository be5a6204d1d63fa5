/*
 * A Dialog with the NubiaDialog theme whose content, buttons and key handling come from a
 * NubiaAlertController created in the constructor.
 */
package com.dradaria.nubiadialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dradaria.dlna.R;

/**
 * A dialog whose content NubiaAlertController builds. Made by DialogBuilder.
 */
public class NubiaDialog extends Dialog {
    final NubiaAlertController controller;

    NubiaDialog(Context context) {
        super(context, R.style.Theme_NubiaDialog);
        // Created here rather than in onCreate so that DialogBuilder.create() can apply params
        // before the dialog is shown; onCreate then installs the content.
        controller = new NubiaAlertController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first; true consumes it, and otherwise the default handling
        // runs, such as Back cancelling.
        if (controller.dispatchKeyDown(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.dispatchKeyUp(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
