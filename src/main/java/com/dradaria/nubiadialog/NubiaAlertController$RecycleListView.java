package com.dradaria.nubiadialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that the checked adapters and click listeners drive through setItemChecked and
 * isItemChecked.
 */
public class NubiaAlertController$RecycleListView extends ListView {
    boolean recycleEnabled = true;

    public NubiaAlertController$RecycleListView(Context context) {
        super(context);
    }

    public NubiaAlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NubiaAlertController$RecycleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
