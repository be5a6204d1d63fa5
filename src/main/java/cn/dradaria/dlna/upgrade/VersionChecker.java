/*
 * Entry point of the update check. A caller builds it with a context and a manual flag, then calls
 * checkForUpdate to start VersionCheckThread. The thread fills apkInfo, and CheckHandler decides
 * whether to prompt. A flag of 1 enables the no-network and no-newer-version toasts.
 */
package cn.dradaria.dlna.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.util.DlnaUtils;

public final class VersionChecker
{
    Context context;
    ApkInfo apkInfo = null;
    Handler handler;
    int manualCheck = 0;

    public VersionChecker(Context context, int manual)
    {
        // The handler is created here, so the checker must be built on a thread with a Looper for
        // the result to be delivered.
        handler = new CheckHandler(this);
        this.context = context;
        this.manualCheck = manual;
    }

    final int getCurrentVersionCode()
    {
        // Stays 0 if the package is not found, so any positive server code then counts as newer.
        int verCode = 0;
        try
        {
            verCode = context.getPackageManager().getPackageInfo("cn.dradaria.dlna", 0).versionCode;
            Log.v("VersionCheck", "Current version : " + verCode + "("
                    + context.getPackageManager().getPackageInfo("cn.dradaria.dlna", 0).versionName + ")");
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return verCode;
    }

    public final void checkForUpdate()
    {
        // Checks only with a network connection. Without one nothing is fetched.
        if (DlnaUtils.isNetworkAvailable(context))
            {
            Thread thread = new VersionCheckThread(this);
            thread.start();
        }
        else
        {
            if (manualCheck == 1)
                Toast.makeText(context, context.getString(R.string.update_version_nonet), Toast.LENGTH_SHORT).show();
        }
    }

    protected final void openDownloadActivity()
    {
        Intent intent = new Intent(context, DownNewVersionActivity.class);
        context.startActivity(intent);
    }
}
