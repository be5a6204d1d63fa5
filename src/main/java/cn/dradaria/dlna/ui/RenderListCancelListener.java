/*
 * Negative button of the switch-renderer dialog. It dismisses the dialog stored on the render list
 * activity and leaves the current connection as it is.
 */
package cn.dradaria.dlna.ui;

import android.content.DialogInterface;

final class RenderListCancelListener implements android.content.DialogInterface.OnClickListener {
  final RenderListItemClickListener parent;

  RenderListCancelListener(RenderListItemClickListener listener) {
    this.parent = listener;
  }

  public final void onClick(DialogInterface dialog, int which) {
    this.parent.activity.dialog.dismiss();
  }
}
