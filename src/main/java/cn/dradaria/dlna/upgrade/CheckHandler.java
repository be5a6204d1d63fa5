/*
 * Receives the result of the background version check on the thread that created it. When the
 * server reports a higher version code than the installed one, it shows a dialog asking whether to
 * download. For a manual check with nothing newer, it shows a toast instead.
 */
package cn.dradaria.dlna.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dradaria.nubiadialog.DialogBuilder;

import cn.dradaria.dlna.R;

final class CheckHandler
        extends Handler
{
    final VersionChecker checker;

    CheckHandler(VersionChecker checker)
    {
        super();
        this.checker = checker;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Only message 2 is acted on; VersionCheckThread sends it once its request finishes or
        // fails. msg.obj must be a non-null Integer.
        switch ((Integer) msg.obj)
        {
        case 2:
            boolean needUpdate = false;
            int currentVersionCode = checker.getCurrentVersionCode();
            int serverVersionCode = 0;
            // apkInfo is null when the request or parsing failed, which counts as no update. For
            // example, server 12 against installed 11 prompts, while 11 against 11 does not.
            if (checker.apkInfo != null)
            {
                serverVersionCode = checker.apkInfo.getVerCode();
                if (serverVersionCode > currentVersionCode)
                {
                    needUpdate = true;
                }
            }
            if (needUpdate)
            {
                // 判断是否需要下载
                DialogBuilder db = new DialogBuilder(checker.context);
                db.setTitle(R.string.update_version_title);
                db.applyPromptStyle();
                db.setPositiveButton(R.string.update_version_yes, new UpdateYesListener(checker));
                db.setNegativeButton(R.string.update_version_no, new UpdateNoListener(checker));
                Dialog dialog = db.create();
                dialog.show();
            }
            else
            {
                if (checker.manualCheck == 1)
                    Toast.makeText(checker.context, checker.context.getString(R.string.update_version_alreadyrefresh), Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }
    }
}
