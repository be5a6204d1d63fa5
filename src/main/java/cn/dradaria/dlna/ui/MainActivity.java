/*
 * Main screen: lists the media servers held by the DeviceManager and shows the local device name,
 * three share entries, a wifi error panel and an options menu. onCreate registers this activity
 * with the device manager and the system observable, and onDestroy removes it from both. Device
 * and wifi callbacks only post runnables to the handler, so the list and views change on the
 * handler's thread. The menu field stays null until onCreateOptionsMenu. Until then,
 * updateMenuIcon and showWlanError leave the menu alone, and onCreateOptionsMenu sets item 1 from
 * the wifi state itself.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.WifiListener;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.upgrade.VersionChecker;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MainActivity extends BaseActivity implements DeviceListener, WifiListener {
	static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Built over the list from deviceManager.getServers(). The posted update runnables get the
	 * device lists from the callbacks.
	 */
	MainDeviceAdapter adapter;
	ListView deviceList;
	private DeviceManager deviceManager;
	private ActionBar actionBar;
	ProgressBar scanProgress;
	private Menu menu; // 顶部菜单显示
	private TextView localNameText; // 本地名称显示
	private View emptyView; // 暂无可用设备显示
	private View wlanErrorView = null; // wifi连接错误显示

	private Button wlanSettingButton = null; // wifi设置按钮
	
	/**
	 * Created with the activity, so posted runnables run on the looper of the thread that built
	 * it.
	 */
	private Handler handler = new Handler();
	
	//为设置图片时添加一个背景效果
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(70))
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	
	/**
	 * 是否连接有效的DMR
	 */
	final void updateMenuIcon() {
		// menu is null until onCreateOptionsMenu runs, so a call from onResume before then changes
		// nothing. Item 0 gets an icon for whether a renderer is current. When DlnaConfig.nubiaUi
		// is false the icon is left as inflated.
		if (menu != null) {
			// Assumes both menu resources put the renderer entry at index 0.
			MenuItem menuItem = menu.getItem(0);
			MediaRenderer render = deviceManager.getCurrentRender();
			if (render != null) {
				if (DlnaConfig.nubiaUi) {
					menuItem.setIcon(R.drawable.ic_renders_2);
				}
			} else {
				if (DlnaConfig.nubiaUi) {
					menuItem.setIcon(R.drawable.ic_renders);
				}
			}
		}
	}

	/**
	 * 渲染器变化时刷新：主界面只有菜单图标依赖渲染器
	 */
	final void refreshDevices() {
		updateMenuIcon();
	}
	/**
	 * 显示设备列表区域的暂无设备或wifi连接错误提示
	 * 即设置按钮是否可用，使提示不可见
	 * @param show 是否显示
	 */
	final void showWlanError(boolean show) {
		if (show) {
			wlanErrorView.setVisibility(View.VISIBLE);
			if (menu != null) {
				// Index 1 is the same item onCreateOptionsMenu enables only when wifi is
				// connected.
				MenuItem menuItem = menu.getItem(1);
				menuItem.setEnabled(false);
			}
		} else {
			wlanErrorView.setVisibility(View.GONE);
			if (menu != null) {
				MenuItem menuItem = menu.getItem(1);
				menuItem.setEnabled(true);
			}
		}
		// Redraws the panel after its visibility changes.
		wlanErrorView.invalidate();
	}
	
	@Override
	public final void onRenderAdded(List added, MediaRenderer device) {
		//nothing
	}

	/**
	 * 发现新的media server
	 * @param added
	 * @param device
	 */
	@Override
	public final void onServerAdded(List added, MediaServerDevice device) {
		Log.v(TAG, "MainActivity received device added notification, added device : " + device.toString());
		// Posts the server list update instead of touching the adapter on the callback's thread.
		handler.post(new MainUpdateDeviceListRunnable(this, added));
	}

	/**
	 * 有无wifi连接
	 * @param wifiAvailable
	 */
	@Override
	public final void onWifiAvailable(boolean wifiAvailable) {
		//nothing
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		actionBar = getActionBar();
		//只显示文字标题，不显示图标
		actionBar.setIcon(R.drawable.ic_null_icon);
		
		localNameText = (TextView) findViewById(R.id.txt_local_name);
		// The label shows the name reported by the app's DLNA service.
		localNameText.setText(((App)getApplication()).getDlnaService().getName());
		//分享图片按钮添加点击事件监听
		findViewById(R.id.layout_share_image).setOnClickListener(new MainImageClickListener(this));
		//分享音乐按钮添加点击事件监听
		findViewById(R.id.layout_share_audio).setOnClickListener(new MainAudioClickListener(this));
		//分享视频按钮添加点击事件监听
		findViewById(R.id.layout_share_viedo).setOnClickListener(new MainVideoClickListener(this));

		scanProgress = (ProgressBar) findViewById(R.id.scan_progressBar);
		
		deviceManager = ((App) getApplication()).getDeviceManager();
		deviceManager.registerCallback(this);
		((App) getApplication()).getSystemObservable().addObserver(this);

		adapter = new MainDeviceAdapter(this, deviceManager.getServers());
		deviceList = (ListView) findViewById(R.id.listview_media_server);
		emptyView = findViewById(R.id.empty_view_no_server);
		// The ListView shows emptyView by itself whenever the adapter has no servers.
		deviceList.setEmptyView(emptyView);
		deviceList.setAdapter(adapter);

		wlanErrorView = findViewById(R.id.wlan_error_view);
		wlanSettingButton = (Button) findViewById(R.id.btn_setting_wlan);
		wlanSettingButton.setOnClickListener(new MainWifiSettingsClickListener(this));
		
		// Starts an update check when the screen is created.
		new VersionChecker(this, 0).checkForUpdate();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (DlnaConfig.nubiaUi) {
			getMenuInflater().inflate(R.menu.main_menu_ark, menu);
		} else {
			getMenuInflater().inflate(R.menu.main_menu, menu);
		}
		this.menu = menu;
		// onResume may call showWlanError before the menu exists, so the wifi state is checked
		// again here.
		boolean wifiAvailable = DlnaUtils.isWifiConnected(this);
		if (wifiAvailable) {
			this.menu.getItem(1).setEnabled(true);
		} else {
			this.menu.getItem(1).setEnabled(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		deviceManager.unregisterCallback(this);
		((App) getApplication()).getSystemObservable().removeObserver(this);
		super.onDestroy();
	}

	/**
	 * 右上角显示菜单响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 选择了显示设备列表
		case R.id.action_renders:
			startActivity(new Intent(this, RenderListActivity.class));
			break;
		// 选择重新搜索设备
		case R.id.action_scan_device:
			// The search runs on a new thread. The item shows "scanning" and is disabled, and
			// MainScanDoneRunnable gets the item 3000 ms later.
			new Thread(new MainManualSearchRunnable(this)).start();
			scanProgress.clearAnimation();
			scanProgress.setVisibility(View.VISIBLE);
			item.setTitle(getString(R.string.scanning));
			item.setEnabled(false);
			handler.postDelayed(new MainScanDoneRunnable(this, item), 3000);

			break;
		case R.id.action_more:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// check if network is any good
		boolean wifiAvailable = DlnaUtils.isWifiConnected(this);
		Log.v(TAG, "onResume, is wifi connected ? : " + wifiAvailable);
		// The error panel shows when wifi is down and hides when it is up; the check runs on each
		// resume.
		showWlanError(!wifiAvailable);
		updateMenuIcon();
	}

	@Override
	public final void onRenderStateChanged(MediaRenderer device, int playState) {
		//nothing
	}

	/**
	 *  只关心连接状态的改变，
	 */
	@Override
	public final void onRenderConnectStateChanged(MediaRenderer render, boolean connected) {
		// Any connect or disconnect of a renderer leads to a refresh on the handler's thread.
		handler.post(new MainRefreshRunnable(this));
	}

	@Override
	public final void onRenderRemoved(List removed, MediaRenderer device) {
		// Renderer removal is handled by MainDelayedRefreshRunnable on the handler's thread.
		handler.post(new MainDelayedRefreshRunnable(this));
	}

	/**
	 * dms被移除
	 * @param removed
	 * @param device
	 */
	@Override
	public final void onServerRemoved(List removed, MediaServerDevice device) {
		Log.v(TAG, "MainActivity received device removed notification, removed device : " 
				+ device.toString());
		// Gets the list reported with the removal.
		handler.post(new MainRefreshDeviceListRunnable(this, removed));
	}

	/**
	 * 本地的wifi连接状态改变
	 */
	@Override
	public final void onWifiChanged(boolean wifiAvailable) {
		//do async
		handler.post(new MainWifiChangedRunnable(this, wifiAvailable));
	}

}
