package cn.dradaria.dlna.ui;

import android.content.DialogInterface;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderListConfirmListener implements android.content.DialogInterface.OnClickListener {
  final MediaRenderer device;

  final RenderListItemClickListener parent;

  RenderListConfirmListener(RenderListItemClickListener listener, MediaRenderer mediarenderer) {
    parent = listener;
    device = mediarenderer;
  }

  /**
   * Dismisses the confirmation dialog, then selects the renderer captured when the dialog was
   * built.
   */
  public final void onClick(DialogInterface dialoginterface, int i) {
    parent.activity.dialog.dismiss();
    parent.activity.serverManager.connectRender(device);
  }
}
