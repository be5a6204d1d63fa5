package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.device.MediaRenderer;

/**
 * Disconnects the renderer that was bound to the row when its view was last filled.
 */
final class RenderItemClickListener implements View.OnClickListener {
  final MediaRenderer device;
  final RenderListAdapter adapter;

  RenderItemClickListener(RenderListAdapter paramRenderListAdapter,
                          MediaRenderer paramMediaRenderer) {
    this.adapter = paramRenderListAdapter;
    this.device = paramMediaRenderer;
  }

  @Override
  public final void onClick(View v) {
    this.adapter.activity.serverManager.disconnectRender(this.device);
  }
}
