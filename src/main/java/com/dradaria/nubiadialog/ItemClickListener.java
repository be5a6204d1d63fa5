/*
 * Handles a tap on a plain dialog list row: it passes the row position to
 * params.itemClickListener, then dismisses the dialog unless params.keepOpenOnClick is set.
 */
package com.dradaria.nubiadialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final NubiaAlertParams params;
    final NubiaAlertController controller;

    ItemClickListener(NubiaAlertParams params, NubiaAlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Called without a null check, so itemClickListener must be set whenever this listener is
        // attached.
        this.params.itemClickListener.onClick(controller.dialog, position);
        if (!params.keepOpenOnClick) {
            controller.dialog.dismiss();
        }
    }
}
