/*
 * Downloads the new package on a background thread into a "download" folder under the storage
 * path. It reports progress and completion to the activity's handler as integer messages. It needs
 * mounted storage and at least 15 MB free; with too little space it shows a toast and closes the
 * screen.
 */
package cn.dradaria.dlna.upgrade;

import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import cn.dradaria.dlna.util.DlnaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadThread extends Thread
{
    final DownNewVersionActivity activity;

    public DownloadThread(DownNewVersionActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
       super.run();
       try
       {
           if (DlnaUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
           {
               //检查是否存在空间下载新版
               final int NEED_STORAGE = 15 * 1024 * 1024; // 15M
               StatFs sf = new StatFs(DlnaUtils.getStoragePath());
               // Free space is the block size times the available blocks, cast to long first so
               // the int product cannot overflow. For example, 4096 × 10000 = 40,960,000 bytes,
               // which is above the 15,728,640 needed.
               long available = (long) sf.getBlockSize() * sf.getAvailableBlocks();
               Log.v("DownloadApk", "available size : " + available);
               Log.v("DownloadApk", "     need size : " + NEED_STORAGE);
               if (available >= NEED_STORAGE)
               {
                   String sdpath = DlnaUtils.getStoragePath() + "/";
                   // ProgressHandler also reads savePath to locate the file to install, so it is
                   // set before any message is sent.
                   activity.savePath = sdpath + "download";
                   URL url = new URL("http://update.example/app/apk/beanApp/DLNA/DLNA.apk");
                   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                   conn.setReadTimeout(5000);
                   conn.setRequestMethod("GET");
                   conn.setRequestProperty("Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                   int size = conn.getContentLength();
                   InputStream is = conn.getInputStream();
                   File downloadDir = new File(activity.savePath);
                   if (!downloadDir.exists())
                   {
                       downloadDir.mkdir();
                   }
                   File file = new File(activity.savePath, "nubia_DLNA.apk");
                   FileOutputStream fos = new FileOutputStream(file);
                   byte buf[] = new byte[1024 * 4];
                   int read = 0;
                   int count = 0;
                   do
                   {
                       read = is.read(buf);
                       // A read of zero or less counts as the end of the stream. Message 0 is
                       // sent, and the handler then checks and installs the file.
                       if (read <= 0)
                       {
                           Message msgDownOver = Message.obtain();
                           msgDownOver.obj = 0; // 下载完成
                           activity.handler.sendMessage(msgDownOver);
                           break;
                       }
                       count = count + read;
                       // Percent is bytes so far over the Content-Length. For example, 2,000,000
                       // of 8,000,000 gives 25. Message 1 is sent only when the percent rises, so
                       // the main thread gets about one update per percent, not one per 4 KB
                       // chunk.
                       activity.progress = (int) (((float) count / size) * 100);
                       if (activity.progress > activity.lastProgress)
                       {
                           Message msgDownloading = Message.obtain();
                           msgDownloading.obj = 1; // 下载中
                           activity.handler.sendMessage(msgDownloading);
                       }
                       activity.lastProgress = activity.progress;
                       fos.write(buf, 0, read);
                   }
                   // 取消，则关闭流，退出任务
                   while (!activity.cancelled);
                   fos.close();
                   is.close();
               }
               else
               {
                   Log.e("DownloadApk", "No space left on device, download failed.");
                   // Posted through the handler so the toast is shown on the main thread, not on
                   // this worker.
                   activity.handler.post(new NoStorageToast(this));
                   activity.finish();
               }
           }
       }
       catch (MalformedURLException e)
       {
           e.printStackTrace();
       }
       catch (IOException e)
       {
           e.printStackTrace();
           // The server could not be reached or stopped answering: the screen closes.
           activity.finish();
       }
    }
}
