/*
 * Handles a tap on a multi-choice row. It reads the row's checked state from the list view and
 * stores it in params.checkedItems when that array exists. It then reports the position and state
 * to params.multiChoiceListener. The dialog stays open.
 */
package com.dradaria.nubiadialog;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final NubiaAlertParams params;
    final NubiaAlertController.RecycleListView listView;
    final NubiaAlertController controller;

    MultiChoiceItemClickListener(NubiaAlertParams params,
                                 NubiaAlertController.RecycleListView listView,
                                 NubiaAlertController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (params.checkedItems != null) {
            // Keeps the array in step with the list, so CheckedArrayAdapter re-marks the row
            // correctly when the row is rebuilt.
            params.checkedItems[position] = this.listView.isItemChecked(position);
        }
        this.params.multiChoiceListener.onClick(controller.dialog, position,
                this.listView.isItemChecked(position));
    }
}
