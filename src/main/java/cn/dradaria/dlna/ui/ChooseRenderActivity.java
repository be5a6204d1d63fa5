/*
 * Shows the renderers known to DeviceManager in a dialog; BaseFileActivity starts it for a result.
 * The list view's adapter is built from this activity, which holds the renderer list in renders,
 * and item clicks go to RenderItemSelectListener. Add and remove callbacks post runnables to the
 * handler with the new list. The action bar is hidden so only the dialog shows, and any dismissal
 * of the dialog finishes the activity.
 */
package cn.dradaria.dlna.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dradaria.nubiadialog.DialogBuilder;
import com.dradaria.nubiadialog.NubiaDialog;

import java.util.List;

public class ChooseRenderActivity extends BaseActivity implements
    DialogInterface.OnDismissListener, DeviceListener {
    private static final String TAG = "ChooseRenderActivity";

    NubiaDialog dialog;

    DeviceManager deviceManager;

    /**
     * Taken from DeviceManager in onCreate; the callbacks pass newer lists to the posted
     * runnables.
     */
    List renders;

    private ListView renderListView = null;

    BaseAdapter adapter = null;

    private Handler handler = new Handler();

    /**
     * Rounded corners with a 70 px radius, cached in memory and on disc.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
    .displayer(new RoundedBitmapDisplayer(70)).cacheInMemory(true)
            .cacheOnDisc(true).build();

    /**
     * Set true on any configuration change and never reset here.
     */
    boolean configChanging = false;

    @Override
    public final void onRenderStateChanged(MediaRenderer render, int state) {
    }

    @Override
    public final void onRenderConnectStateChanged(MediaRenderer render,
            boolean connected) {
    }

    @Override
    public final void onRenderAdded(List renders,
            MediaRenderer render) {
        Log.v(TAG, "ChooseRenderActivity received render added, "
                + "new render : " + render.toString());
        // No updates are posted once the activity is finishing.
        if (!isFinishing()) {
            handler.post(new UpdateDeviceListRunnable(this, renders));
        }
    }

    @Override
    public final void onServerAdded(List servers,
            MediaServerDevice server) {
    }

    @Override
    public final void onRenderRemoved(List renders,
            MediaRenderer render) {
        Log.v(TAG, "ChooseRenderActivity received render removed, "
                + "removed render : " + render.toString());
        if (!isFinishing()) {
            handler.post(new RefreshDeviceListRunnable(this, renders));
        }
    }

    @Override
    public final void onServerRemoved(List servers,
            MediaServerDevice server) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configChanging = true;
        super.onConfigurationChanged(newConfig);
    }

    private AdapterView.OnItemClickListener itemClickListener = new RenderItemSelectListener(
            this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        // Overlay mode and the hidden action bar leave the dialog as the only visible content.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().hide();

        deviceManager = ((App) getApplication()).getDeviceManager();
        deviceManager.registerCallback(this);
        renders = deviceManager.getRenders();

        adapter = new RenderDeviceAdapter(this);

        View dialogView = getLayoutInflater().inflate(
                R.layout.render_dialog_list, null);
        renderListView = (ListView) dialogView
                .findViewById(R.id.render_dialog_listview);
        renderListView.setAdapter(adapter);
        renderListView.setOnItemClickListener(itemClickListener);
        DialogBuilder renderChooseDialog = new DialogBuilder(this)
                .setTitle(R.string.choose_render).setView(dialogView)
                .setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        // Posting delays showing the dialog until after onCreate has returned.
        handler.post(new ShowDialogRunnable(this, renderChooseDialog));
    }

    @Override
    protected void onDestroy() {
        // Paired with registerCallback in onCreate.
        deviceManager.unregisterCallback(this);
        super.onDestroy();
    }
    
    /**
     * Cancel and every other dismissal close the activity, returning to the caller.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

}
