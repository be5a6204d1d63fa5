/*
 * Handles a tap on a renderer row. With no current renderer it connects at once. With a different
 * renderer it asks for confirmation first. Tapping the renderer already in use does nothing.
 */
package cn.dradaria.dlna.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;

import com.dradaria.nubiadialog.DialogBuilder;

final class RenderListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final RenderListActivity activity;

  RenderListItemClickListener(RenderListActivity activity) {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    MediaRenderer current = this.activity.deviceManager.getCurrentRender();
    // The row's renderer is taken from the adapter that is current at tap time, which the refresh
    // runnables replace on each update.
    MediaRenderer item = (MediaRenderer) this.activity.renderAdapter.getItem(position);
    if (current == null) {
      this.activity.deviceManager.connectRender(item);
    } else if (!item.equals(current)) {
      this.activity.dialog = (new DialogBuilder(activity)).setTitle(this.activity.getString(R.string.connect_anthor_title)).setPositiveButton(R.string.ok, new RenderListConfirmListener(this, item)).setNegativeButton(R.string.cancel, new RenderListCancelListener(this)).show();
    }
  }
}
