/*
 * Lists the media renderers from the DeviceManager and offers a manual rescan. onCreate registers
 * this activity with the device manager and the system observable, and onDestroy removes it from
 * both. Renderer and wifi callbacks post runnables to the handler instead of changing views on the
 * caller's thread. Menu item 0 is the scan entry here: onCreateOptionsMenu and showWlanError
 * enable it only when wifi is connected. showWlanError skips the menu until onCreateOptionsMenu
 * has run.
 */
package cn.dradaria.dlna.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.WifiListener;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * dmr列表显示
 * 
 */
public class RenderListActivity extends BaseActionActivity implements
		DeviceListener, WifiListener {
	static final String TAG = RenderListActivity.class.getSimpleName();
	ListView renderList;
	RenderListAdapter renderAdapter;
	DeviceManager deviceManager;
	/**
	 * Package-private, so the helper listener and runnable classes can reach it.
	 */
	com.dradaria.nubiadialog.NubiaDialog dialog;
	private Handler handler = new Handler();
	private View wlanErrorView = null;

	private Button wlanSettingButton = null;
	
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(70))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	
	private View emptyView;
	/**
	 * Null until onCreateOptionsMenu runs.
	 */
	private Menu menu;

	/**
	 * Unlike MainActivity, this screen toggles menu item 0, the index onCreateOptionsMenu enables
	 * by wifi state.
	 */
	final void showWlanError(boolean show) {
		if (show) {
			wlanErrorView.setVisibility(View.VISIBLE);
			if (menu != null) {
				MenuItem menuItem = menu.getItem(0);
				menuItem.setEnabled(false);
			}
		} else {
			wlanErrorView.setVisibility(View.GONE);
			if (menu != null) {
				MenuItem menuItem = menu.getItem(0);
				menuItem.setEnabled(true);
			}
		}
		wlanErrorView.invalidate();
	}

	@Override
	public final void onRenderStateChanged(MediaRenderer device, int playState) {
		// ignore
	}

	/**
	 * 渲染器连接成功或断开连接
	 * */
	@Override
	public final void onRenderConnectStateChanged(MediaRenderer device,
			final boolean connected) {
		// Every connect or disconnect leads to a list redraw; the connected flag is not passed on.
		handler.post(new RenderListNotifyRunnable(this));
	}

	/**
	 * 发现设备
	 * */
	@Override
	public final void onRenderAdded(List renders,
			MediaRenderer device) {
		Log.v(TAG, "RenderListActivity received device added notification, added device : " + device.toString());
		// Gets the full renderer list sent with the callback for the posted update.
		handler.post(new RenderListUpdateDeviceListRunnable(this, renders));
	}

	@Override
	public final void onServerAdded(List added, MediaServerDevice device) {
		//nothing
		
	}

	/**
	 * 有无wifi连接
	 */
	@Override
	public final void onWifiAvailable(boolean wifiAvailable) {
		//nothing
		
	}

	/**
	 * 移除DMR
	 * */
	@Override
	public final void onRenderRemoved(List renders,
			MediaRenderer device) {
		Log.v(TAG, "RenderListActivity received device removed notification, removed device : " + device.toString());
		// Same path as additions, with the list left after the removal.
		handler.post(new RenderListRefreshDeviceListRunnable(this, renders));
	}

	@Override
	public final void onServerRemoved(List removed, MediaServerDevice device) {
		//nothing
		
	}

	/**
	 * wifi连接状态
	 */
	@Override
	public final void onWifiChanged(final boolean wifiAvailable) {
		// Posted so the wifi panel and menu change on the handler's thread.
		handler.post(new RenderListWifiChangedRunnable(this, wifiAvailable));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_render_list);
		
		deviceManager = ((App) getApplication()).getDeviceManager();
		deviceManager.registerCallback(this);
		((App) getApplication()).getSystemObservable().addObserver(this);

		// The adapter starts from the device manager's current renderers; later changes come
		// through the posted runnables.
		List<MediaRenderer> renders = ((App) this.getApplication())
				.getDeviceManager().getRenders();
		renderAdapter = new RenderListAdapter(this, renders);
		renderList = (ListView) findViewById(R.id.listview_media_render);
		renderList.setAdapter(renderAdapter);

		emptyView = findViewById(R.id.empty_view_no_render);
		renderList.setEmptyView(emptyView);
		// Item clicks go to RenderListItemClickListener.
		renderList.setOnItemClickListener(new RenderListItemClickListener(this));
		
		wlanErrorView = findViewById(R.id.wlan_error_view);
		wlanSettingButton = (Button) findViewById(R.id.btn_setting_wlan);
		wlanSettingButton
				.setOnClickListener(new RenderListWifiSettingsClickListener(this));
		
		getActionBar().setTitle(getString(R.string.renders));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (DlnaConfig.nubiaUi) {
			getMenuInflater().inflate(R.menu.render_list_menu_ark, menu);
		} else {
			getMenuInflater().inflate(R.menu.render_list_menu, menu);
		}

		this.menu = menu;
		// Sets item 0 from the current wifi state, because onResume may have run showWlanError
		// while the menu was still null.
		boolean wifiAvailable = DlnaUtils.isWifiConnected(this);
		if (wifiAvailable) {
			this.menu.getItem(0).setEnabled(true);
		} else {
			this.menu.getItem(0).setEnabled(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		((App) getApplication()).getDeviceManager().unregisterCallback(this);
		((App) getApplication()).getSystemObservable().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_scan_device:
			// The search runs on its own thread. The item is disabled and retitled, and after 3000
			// ms RenderListScanDoneRunnable gets that same item.
			new Thread(new RenderListManualSearchRunnable(this)).start();
			item.setTitle(getString(R.string.scanning));
			item.setEnabled(false);
			handler.postDelayed(new RenderListScanDoneRunnable(this, item), 3000);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// check if network is any good
		boolean wifiAvailable = DlnaUtils.isWifiConnected(this);
		Log.v("DLNA", "wifiAvailable = " + wifiAvailable);
		// Rechecks wifi on each resume, since the state may have changed while the screen was
		// hidden.
		showWlanError(!wifiAvailable);
	}
}
