/*
 * Runnable that shows the built dialog, stores it on the activity, and registers the activity as
 * the dialog's dismiss listener.
 */
package cn.dradaria.dlna.ui;

import com.dradaria.nubiadialog.DialogBuilder;

final class ShowDialogRunnable implements Runnable {
  final ChooseRenderActivity activity;
  final DialogBuilder dialogBuilder;

  ShowDialogRunnable(ChooseRenderActivity activity, DialogBuilder dialogBuilder) {
    this.activity = activity;
    this.dialogBuilder = dialogBuilder;
  }

  @Override
  public final void run() {
    activity.dialog = dialogBuilder.show();
    // The activity is passed as an OnDismissListener, so it must implement that interface.
    activity.dialog.setOnDismissListener(activity);
  }
}
