/*
 * Handles download messages on the main thread. Message 1 moves the progress bar to the activity's
 * current percent. Message 0 means the file is complete: the handler checks the package, then
 * either opens the system installer or deletes the file, and finishes the activity.
 */
package cn.dradaria.dlna.upgrade;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

final class ProgressHandler extends Handler
{
    final DownNewVersionActivity activity;

    ProgressHandler(DownNewVersionActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch ((Integer) msg.obj)
        {
        case 0: // 下载完成，安装
            File file = new File(activity.savePath, "nubia_DLNA.apk");
            // The file is installed only if it has this app's package name and exactly the
            // installed signature set. A file that does not match is deleted rather than kept.
            if (file.exists() && !isSignedAsInstalledPackage(file))
            {
                Log.e("DownloadApk", "Signature of downloaded apk does not match, install skipped : " + file.getPath());
                file.delete();
            }
            else if (file.exists())
            {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Log.v("DownloadApk", "Install apk : " + file.getPath());
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
                        "application/vnd.android.package-archive");
                activity.startActivity(installIntent);
            }
            activity.finish();
            break;

        case 1: // 下载中
            activity.progressBar.setProgress(activity.progress);
            break;

        default:
            break;
        }
    }

    private boolean isSignedAsInstalledPackage(File apk)
    {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0)
            {
                return false;
            }
            // The signatures are compared as sets. Order does not matter, but any extra or missing
            // signature on either side means no match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
