/*
 * Runnable that replaces the chooser activity's renderer list with a new list holding the given
 * devices and tells the adapter to redraw.
 */
package cn.dradaria.dlna.ui;

import java.util.ArrayList;
import java.util.List;

final class UpdateDeviceListRunnable implements Runnable {
    final ChooseRenderActivity activity;
    final List devices;

    UpdateDeviceListRunnable(ChooseRenderActivity activity, List devices) {
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public final void run() {
        // A new list is built, so later additions to or removals from the passed list do not reach
        // the adapter.
        this.activity.renders = new ArrayList();
        this.activity.renders.addAll(this.devices);
        this.activity.adapter.notifyDataSetChanged();
    }
}
