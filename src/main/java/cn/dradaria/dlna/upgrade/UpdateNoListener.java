/*
 * "No" button of the update prompt; it only closes the dialog, so nothing is downloaded.
 */
package cn.dradaria.dlna.upgrade;

import android.content.DialogInterface;

//更新确认对话框中，“取消”单击动作
final class UpdateNoListener
        implements DialogInterface.OnClickListener
{
    final VersionChecker checker;

    UpdateNoListener(VersionChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
