/*
 * Cancel button of the download dialog. It closes the dialog and sets the activity's cancelled
 * flag, so the download loop stops after its current chunk. It then finishes the activity.
 */
package cn.dradaria.dlna.upgrade;

import android.content.DialogInterface;

//更新对话框中，“取消”单击动作
final class CancelClickListener
        implements DialogInterface.OnClickListener
{
    final DownNewVersionActivity activity;

    CancelClickListener(DownNewVersionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        activity.cancelled = true;
        activity.finish();
    }
}
