/*
 * "Yes" button of the update prompt. It closes the dialog and starts the download screen through
 * the checker, which holds the context.
 */
package cn.dradaria.dlna.upgrade;

import android.content.DialogInterface;

//更新确认对话框中，“确定”单击动作
final class UpdateYesListener
        implements DialogInterface.OnClickListener
{
    final VersionChecker checker;

    UpdateYesListener(VersionChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        checker.openDownloadActivity();
    }
}
