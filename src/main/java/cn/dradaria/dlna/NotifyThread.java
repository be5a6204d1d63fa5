/*
 * Delivers one renderer connect-state change to one listener on its own thread, so DeviceManager's
 * loop does not wait on listener code.
 */
package cn.dradaria.dlna;

import cn.dradaria.dlna.device.MediaRenderer;

import java.lang.ref.WeakReference;

final class NotifyThread extends Thread {
	final DeviceManager manager;
	final WeakReference callbackRef;
	final MediaRenderer render;
	final boolean connected;
	
	NotifyThread(DeviceManager manager, WeakReference callbackRef, MediaRenderer render, boolean connected) {
		super();
		this.manager = manager;
		this.callbackRef = callbackRef;
		this.render = render;
		this.connected = connected;
	}

	@Override
	public final void run() {
		// A listener collected before the thread runs is skipped without error.
		if (callbackRef.get() != null) {
			((DeviceListener) callbackRef.get()).onRenderConnectStateChanged(render, connected);
		}
	}
}
