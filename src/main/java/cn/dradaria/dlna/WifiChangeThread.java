/*
 * Runs one onWifiChanged call on a separate thread, reaching the listener through a weak reference
 * so a pending delivery does not keep it reachable.
 */
package cn.dradaria.dlna;

import java.lang.ref.WeakReference;

final class WifiChangeThread extends Thread {

	final SystemObservable observable;
	/**
	 * The referent must be a WifiListener, or run throws ClassCastException.
	 */
	final WeakReference listenerRef;
	final boolean connected;

	WifiChangeThread(SystemObservable observable,
			WeakReference listenerRef, boolean connected) {
		this.observable = observable;
		this.listenerRef = listenerRef;
		this.connected = connected;
	}

	@Override
	public final void run() {
		WifiListener wifiListener = (WifiListener) this.listenerRef.get();
		// The listener may already have been garbage collected
		if (wifiListener != null) {
			wifiListener.onWifiChanged(this.connected);
		}
	}
}
