/*
 * Screen that downloads the new package. It shows a progress dialog and starts DownloadThread.
 * ProgressHandler receives the progress and completion messages, updates the bar and launches the
 * installer. The package-private fields are shared with the thread, the handler and the cancel
 * listener.
 */
package cn.dradaria.dlna.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.dradaria.nubiadialog.DialogBuilder;

import cn.dradaria.dlna.R;

public class DownNewVersionActivity extends Activity
{
    ProgressBar progressBar;
    private Dialog dialog;
    String savePath;
    /**
     * Percent downloaded, written by the download thread and read by the handler. lastProgress
     * lets the thread send a message only when this value grows.
     */
    int progress;
    int lastProgress;
    volatile boolean cancelled = false;
    Handler handler = new ProgressHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置ActionBar悬浮模式
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
       
        // 隐藏窗口的ActionBar
        getActionBar().hide();
        
        // 设置布局
        setContentView(R.layout.downloaddialog);

        DialogBuilder db = new DialogBuilder(this);
        db.setTitle(R.string.update_version_doing);
        db.applyProgressStyle();
        View layout = LayoutInflater.from(this).inflate(R.layout.downloaddialog, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.updateProgress);
        progressBar.setProgress(0);
        db.setView(layout);
        db.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        dialog = db.create();
        dialog.show();

        // 开始下载
        Thread thd = new DownloadThread(this);
        thd.start();
        cancelled = false;
        
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the finished activity.
        dialog.dismiss();
        super.onDestroy();
    }
    
}
