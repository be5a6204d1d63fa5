package cn.dradaria.dlna;

import java.lang.ref.WeakReference;

/**
 * Hands a Wi-Fi connect or disconnect to a weakly held listener on its own thread, so this thread
 * never keeps the listener alive.
 */
final class WifiChangeThread extends Thread {

	final SystemObservable listener;
	final WeakReference listenerRef;
	final boolean connected;

	WifiChangeThread(SystemObservable paramSystemObservable,
			WeakReference paramWeakReference, boolean paramBoolean) {
		this.listener = paramSystemObservable;
		this.listenerRef = paramWeakReference;
		this.connected = paramBoolean;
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
