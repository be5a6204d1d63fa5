/*
 * Cursor adapter for multi-choice dialog lists. Each row's label comes from params.labelColumn and
 * its checked state from params.checkedColumn, where the integer 1 means checked. newView inflates
 * the controller's multi-choice row layout. bindView then fills that row and copies its checked
 * state into the list view at the cursor's position.
 */
package com.dradaria.nubiadialog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.dradaria.NubiaViewIds;

final class CheckedCursorAdapter extends CursorAdapter {
    final NubiaAlertParams params;
    final NubiaAlertController.RecycleListView listView;
    final NubiaAlertController controller;
    private final int labelColumnIndex;
    private final int checkedColumnIndex;

    CheckedCursorAdapter(final NubiaAlertParams params, Context context, Cursor cursor,
                         NubiaAlertController.RecycleListView listView,
                         NubiaAlertController controller) {
        // false turns off CursorAdapter's automatic requery when the data changes.
        super(context, cursor, false);
        this.params = params;
        this.listView = listView;
        this.controller = controller;
        // Column indices are resolved once from the cursor passed in; getColumnIndexOrThrow throws
        // IllegalArgumentException if either column name is missing, so a bad name fails at
        // construction instead of on each row.
        Cursor cursorRef = getCursor();
        labelColumnIndex = cursorRef.getColumnIndexOrThrow(this.params.labelColumn);
        checkedColumnIndex = cursorRef.getColumnIndexOrThrow(this.params.checkedColumn);

    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view.findViewById(NubiaViewIds.checkedText);
        text.setText(cursor.getString(labelColumnIndex));
        // Any value other than 1, such as 0 or 2, counts as unchecked.
        boolean isChecked = cursor.getInt(checkedColumnIndex) == 1;
        listView.setItemChecked(cursor.getPosition(), isChecked);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = this.params.inflater;
        // The row layout must contain a CheckedTextView with the checkedText id, or the cast in
        // bindView fails.
        return inflater.inflate(controller.multiChoiceLayoutId, parent, false);
    }
}
