/*
 * Positive button of the switch-renderer dialog. It dismisses the dialog stored on the activity,
 * then connects to the renderer the user picked through the device manager.
 */
package cn.dradaria.dlna.ui;

import android.content.DialogInterface;

import cn.dradaria.dlna.device.MediaRenderer;

final class RenderListConfirmListener implements android.content.DialogInterface.OnClickListener {
  final MediaRenderer device;

  final RenderListItemClickListener parent;

  RenderListConfirmListener(RenderListItemClickListener listener, MediaRenderer device) {
    parent = listener;
    this.device = device;
  }

  public final void onClick(DialogInterface dialog, int which) {
    parent.activity.dialog.dismiss();
    parent.activity.deviceManager.connectRender(device);
  }
}
