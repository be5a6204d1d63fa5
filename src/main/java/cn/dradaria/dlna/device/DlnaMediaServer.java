/*
 * Represents this device as a DLNA media server and drives the native stack through the
 * DLNAInterface singleton. The constructor sets the language and scan path, then starts the stack
 * on a background thread if Wi-Fi is already up. Once acceptAdded registers it with a
 * SystemObservable, connection callbacks start the stack on connect and tear it down on
 * disconnect, with the shared state field deciding which step is allowed.
 */
package cn.dradaria.dlna.device;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cn.dradaria.dlna.SystemObservable;
import cn.dradaria.dlna.WifiListener;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaException;
import cn.dradaria.dlna.util.DlnaUtils;

public class DlnaMediaServer extends MediaServerDevice implements WifiListener {

	private static final String TAG = DlnaMediaServer.class.getSimpleName();

	// Lifecycle states of the local DLNA server
	private static final int STATE_ATTACHING = 256;
	private static final int STATE_ATTACHED = 257;
	private static final int STATE_DETACHING = 258;
	private static final int STATE_DETACHED = 259;

	private Context context;
	/**
	 * Starts as DETACHED so the first startDlna call goes ahead.
	 */
	private volatile int state = STATE_DETACHED;

	public DlnaMediaServer(Context context, String udn, String name,
			String iconUrl) {
		super(udn, name, iconUrl, null, false);
		// Keeps the application context so the server does not hold on to a shorter-lived context
		// such as an activity.
		this.context = context.getApplicationContext();

		String country = this.context.getResources().getConfiguration().locale
				.getCountry();
		// Any other country, an empty one included, selects English.
		if ("CN".equals(country)) {
			DLNAInterface.getInstance().setLanguage("chinese");
		} else {
			DLNAInterface.getInstance().setLanguage("english");
		}

		// The result is only logged; a failed scan path does not stop construction.
		int result = DLNAInterface.getInstance().setScanPath(
				DlnaConfig.rootStoragePath);
		Log.d(TAG, "Set scan path : " + DlnaConfig.rootStoragePath
				+ ", result : " + result);
		DLNAInterface.getInstance().scanPrepare();

		// Starts in the background so construction does not block; if Wi-Fi is off, a later
		// onWifiChanged(true) starts the stack.
		if (DlnaUtils.isWifiConnected(this.context)) {
			new StartDlnaThread(this).start();
		}
	}

	private synchronized void setState(int state) {
		this.state = state;
	}

	private synchronized int getState() {
		return state;
	}

	/**
	 * Starts UPnP, the controller and the web server in that order, and only from DETACHED. A step
	 * returning -1 stops the steps already started, sets DETACHED again and throws, so a later call
	 * can retry. One start runs at a time.
	 */
	final synchronized void startDlna() throws DlnaException {
		Log.d(TAG, "Start DLNA begin, current state : " + getState());
		// In any other state the call returns without touching the stack.
		if (getState() == STATE_DETACHED) {
			setState(STATE_ATTACHING);
			long start = SystemClock.uptimeMillis();

			if (DLNAInterface.getInstance().startUpnp() == -1) {
				setState(STATE_DETACHED);
				throw new DlnaException("start upnp failed!");
			}

			// Only UPnP is running at this point, so only it is undone.
			if (DLNAInterface.getInstance().dmcInit() == -1) {
				DLNAInterface.getInstance().stopUpnp();
				setState(STATE_DETACHED);
				throw new DlnaException("init dmc failed!");
			}

			String name = getName();
			DLNAInterface.getInstance().setServerName(name);
			DLNAInterface.getInstance().setMediaShared(0, 0, 0);

			int result = DLNAInterface.getInstance().startWebserver();
			Log.d(TAG, "Start server end, result : " + result);

			// Only -1 counts as failure; any other result moves on to ATTACHED.
			if (result == -1) {
				DLNAInterface.getInstance().dmcDeinit();
				DLNAInterface.getInstance().stopUpnp();
				setState(STATE_DETACHED);
				throw new DlnaException("start dms failed!");
			}

			long end = SystemClock.uptimeMillis();
			Log.d(TAG, "Start DLNA end, use " + (end - start) + " ms");
			setState(STATE_ATTACHED);
		}
	}

	@Override
	public final DeviceType getType() {
		return DeviceType.MediaServer;
	}

	/**
	 * Registers for Wi-Fi callbacks; acceptRemoved undoes the registration.
	 */
	public final void acceptAdded(SystemObservable newObservable) {
		newObservable.addObserver(this);
	}

	public final void acceptRemoved(SystemObservable oldObservable) {
		oldObservable.removeObserver(this);
	}

	/**
	 * Availability is ignored; only connection changes start or stop the stack.
	 */
	@Override
	public final void onWifiAvailable(boolean available) {
	}

	@Override
	public final void onWifiChanged(boolean connected) {
		Log.d(TAG, "Localhost received wifi changed, is wifi connected ? "
				+ connected);

		// Connecting while not DETACHED, or disconnecting while not ATTACHED, does nothing.
		if (connected && (getState() == STATE_DETACHED)) {
			try {
				Log.d(TAG, "Wifi connected, start DLNA.");
				startDlna();
			} catch (DlnaException e) {
				// A failed start has already reset state to DETACHED, so the next connect tries
				// again.
				e.printStackTrace();
			}
		} else if (!connected
				&& (getState() == STATE_ATTACHED)) {
			Log.d(TAG, "Wifi disconnected, stop DLNA.");
			Log.d(TAG, "Stop DLNA, current state : " + getState());
			// Teardown runs in the reverse order of startDlna: web server, controller, then UPnP.
			if (getState() == STATE_ATTACHED) {
				setState(STATE_DETACHING);
				// Every later log measures from this one start, so the logged times are
				// cumulative.
				long start = SystemClock.uptimeMillis();
				DLNAInterface.getInstance().stopWebserver();
				long end = SystemClock.uptimeMillis();
				Log.d(TAG, "Server stopped, use " + (end - start) + " ms");

				DLNAInterface.getInstance().dmcDeinit();
				end = SystemClock.uptimeMillis();
				Log.d(TAG, "Dmc deinit, use " + (end - start) + " ms");

				DLNAInterface.getInstance().stopUpnp();
				end = SystemClock.uptimeMillis();
				Log.d(TAG, "Upnp stopped, use " + (end - start) + " ms");
				setState(STATE_DETACHED);
			}
		}
	}

}
