/*
 * Closes the list view's popup window when run; NubiaCharacterListView posts it with a 300 ms
 * delay after a touch lifts or is cancelled.
 */
package com.dradaria.nubiacharacterlistview;

final class DismissRunnable implements Runnable {
    final NubiaCharacterListView view;

    DismissRunnable(NubiaCharacterListView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.popupWindow != null) {
            view.popupWindow.dismiss();
        }
    }
}
