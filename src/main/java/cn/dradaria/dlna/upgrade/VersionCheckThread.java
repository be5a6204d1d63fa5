/*
 * Fetches the version file off the main thread and, on a 200 response, parses it into the
 * checker's apkInfo. It then posts message 2 to the checker's handler.
 */
package cn.dradaria.dlna.upgrade;

import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class VersionCheckThread
        extends Thread
{
    final VersionChecker checker;

    public VersionCheckThread(VersionChecker checker)
    {
        super();
        this.checker = checker;
    }

    @Override
    public final void run()
    {
        super.run();
        try
        {
            URL url = new URL("http://update.example/app/apk/beanApp/DLNA/ver.info");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "GBK,utf-8;q=0.7,*;q=0.3");
            int responseCode = conn.getResponseCode();
            if (responseCode == 200)
            {
                InputStream is = conn.getInputStream();
                Parser parser = new VersionParser();
                checker.apkInfo = (ApkInfo) parser.parse(is);
                is.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The message is sent outside the try, so CheckHandler runs even when the request fails.
        // It treats a null apkInfo as no update.
        Message msg = Message.obtain();
        msg.obj = 2;
        checker.handler.sendMessage(msg);
    }
}
