/*
 * Passes a boolean flag, on a thread of its own, to a listener held only through a WeakReference;
 * run() calls the listener at most once.
 */
package cn.dradaria.dlna;

import java.lang.ref.WeakReference;

/**
 * Hands an SD card mount state to a weakly held listener on its own thread, so this thread
 * never keeps the listener alive.
 */
final class SdcardChanageThread extends Thread {

	final SystemObservable observable;
	final WeakReference listenerRef;
	final boolean mounted;

	SdcardChanageThread(SystemObservable observable,
			WeakReference listenerRef, boolean mounted) {
		this.observable = observable;
		this.listenerRef = listenerRef;
		this.mounted = mounted;
	}

	@Override
	public final void run() {
		// A single get() keeps the null check and the call on the same object.
		WifiListener wifiListener = (WifiListener) this.listenerRef.get();
		// The listener may already have been garbage collected
		if (wifiListener != null) {
			wifiListener.onWifiAvailable(this.mounted);
		}
	}
}
