/*
 * Click handler for a renderer row's disconnect button that asks the activity's device manager to
 * disconnect that renderer.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderItemClickListener implements View.OnClickListener {
  final MediaRenderer device;
  final RenderListAdapter adapter;

  RenderItemClickListener(RenderListAdapter adapter,
                          MediaRenderer device) {
    this.adapter = adapter;
    this.device = device;
  }

  @Override
  public final void onClick(View v) {
    // The adapter serves only as the route to its activity's device manager.
    this.adapter.activity.deviceManager.disconnectRender(this.device);
  }
}
