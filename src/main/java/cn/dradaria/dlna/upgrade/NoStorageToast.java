/*
 * Runnable posted to the download screen's handler, so the out-of-space toast appears on the main
 * thread using the download thread's activity.
 */
package cn.dradaria.dlna.upgrade;

import android.widget.Toast;

import cn.dradaria.dlna.R;

//空间不足，提示
final class NoStorageToast
        implements Runnable
{
    final DownloadThread downloadThread;

    NoStorageToast(DownloadThread downloadThread)
    {
        this.downloadThread = downloadThread;
    }

    @Override
    public final void run()
    {
        Toast.makeText(downloadThread.activity, downloadThread.activity.getString(R.string.update_version_no_storage), Toast.LENGTH_SHORT).show();
    }
}
