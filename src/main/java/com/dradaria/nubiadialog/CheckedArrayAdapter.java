/*
 * Array adapter for multi-choice dialog lists that, as each row is built, marks the row checked in
 * the list view when the matching params.checkedItems entry is true.
 */
package com.dradaria.nubiadialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class CheckedArrayAdapter extends ArrayAdapter {
    final NubiaAlertParams params;
    final NubiaAlertController.RecycleListView listView;

    CheckedArrayAdapter(NubiaAlertParams params, Context context, int resource, int textViewResourceId,
                        CharSequence[] objects,
                        NubiaAlertController.RecycleListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only sets checks and never clears them; rows with a false entry, or any row when the
        // array is null, keep the state the list view already holds. checkedItems must be at least
        // as long as the item array.
        if (params.checkedItems != null && params.checkedItems[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}
