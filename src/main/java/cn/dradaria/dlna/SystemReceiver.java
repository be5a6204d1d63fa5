/*
 * Turns SD card and Wi-Fi system broadcasts into calls on a SystemObservable. The two static
 * filters say which broadcasts it is registered for, and onReceive reads the current state afresh
 * rather than taking it from the intent.
 */
package cn.dradaria.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import cn.dradaria.dlna.util.DlnaUtils;

/**
 * DLNA系统广播接受者: SDCARD和WIFI广播转给SystemObservable
 */
final class SystemReceiver extends BroadcastReceiver {

	private final SystemObservable observable;

	SystemReceiver(SystemObservable observable) {
		this.observable = observable;
	}

	/**
	 * SDCARD广播过滤器
	 */
	static IntentFilter getSdcardFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI, and without a data scheme the filter would not match
		// intents that have data.
		filter.addDataScheme("file");
		return filter;
	}

	/**
	 * WIFI广播过滤器
	 */
	static IntentFilter getWifiFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			observable.notifyWifiChanged(DlnaUtils.isWifiConnected(context));
		} else {
			// Any action other than the two network ones is reported as an SD card change.
			observable.notifySdcardChanged(DlnaUtils.isSdCardMounted());
		}
	}
}
