/*
 * Fans SD card and wifi state changes out to registered WifiListeners, each on a new thread,
 * holding every listener weakly. A repeat of the same state within 999 ms of the previous
 * broadcast of that kind is dropped. The last time and state of each kind are kept here between
 * calls. Observers are deduplicated by identity when added.
 */
package cn.dradaria.dlna;

import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * DLNA系统广播观察
 */
public final class SystemObservable {

	/**
	 * 当前注册监听器集合
	 */
	private final Set observers = new HashSet();

	/**
	 * 上一次收到SDCARD广播时间
	 */
	private long lastSdcardTime = 0;

	/**
	 * 最新一次SDCARD状态
	 */
	private boolean mounted = false;

	/**
	 * 上一次收到WIFI广播时间
	 */
	private long lastWifiTime = 0;

	/**
	 * 最新一次WIFI状态
	 */
	private boolean connected = false;

	SystemObservable() {
	}

	/**
	 * 注册监听器
	 * 
	 * @param listener
	 */
	public final synchronized void addObserver(WifiListener listener) {
		// findObserver compares by identity, so adding the same listener again is a no-op.
		if (listener != null && observers != null && findObserver(listener) == null) {
			observers.add(new WeakReference(listener));
		}
	}

	/**
	 * 通知所有监听器SDCARD状态发生变化
	 * 
	 * @param mounted
	 */
	final void notifySdcardChanged(final boolean mounted) {
		Log.v("SystemObservable", "SystemObservable received sdcard changed, "
                + "current mount state : " + mounted);
		// uptimeMillis does not jump when the wall clock is changed, so the gap measure stays
		// valid.
		long currentTime = SystemClock.uptimeMillis();
		long disTime = currentTime - lastSdcardTime;
		// The time is stored even when the broadcast is then dropped. For example, false at 1000
		// ms and false again at 1500 ms: the gap is 500 with the same state, so it is ignored.
		// True at 1600 ms is delivered because the state differs.
		lastSdcardTime = currentTime;
		// 至少相隔999毫秒,避免重复广播
		if (disTime < 999 && mounted == this.mounted) {
			Log.e("SystemObservable", "Receive sdcard notification too frequent, ignore.");
		} else {
			this.mounted = mounted;
			// Each live listener gets its own SdcardChanageThread, so one slow listener does not
			// hold up the others or this lock.
			synchronized (this) {
				for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
					WeakReference weakReference = (WeakReference) iterator
							.next();
					if (weakReference.get() != null) {
						Thread thread = new SdcardChanageThread(this,
								weakReference, mounted);
						thread.setName("Notify-Sd-Thread-("
								+ ((WifiListener) weakReference.get())
										.getClass().getName() + ")");
						thread.start();
					}
				}
			}
		}
	}

	/**
	 * 注销监听器
	 * 
	 * @param listener
	 */
	public final synchronized void removeObserver(WifiListener listener) {
		// A missing or collected listener leaves the set unchanged.
		if (listener != null && observers != null && !observers.isEmpty()) {
			WeakReference weakReference = findObserver(listener);
			if (weakReference != null) {
				observers.remove(weakReference);
			}
		}
	}

	/**
	 * 查找监听器对应的弱引用
	 * 
	 * @param listener
	 * @return
	 */
	private WeakReference findObserver(WifiListener listener) {
		for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
			WeakReference weakReference = (WeakReference) iterator.next();
			// Matches by reference identity; entries whose listener was collected never match a
			// non-null listener.
			if (weakReference.get() == listener) {
				return weakReference;
			}
		}
		return null;
	}

	/**
	 * 通知所有监听器WIFI状态发生变化
	 * 
	 * @param state
	 */
	final void notifyWifiChanged(final boolean state) {
		Log.v("SystemObservable", "SystemObservable received wifi changed, "
                + "is wifi connected ? " + state);
		long currentTime = SystemClock.uptimeMillis();
		long disTime = currentTime - lastWifiTime;
		// Same rule as for the SD card: a state differing from the last delivered one always
		// passes, however soon it arrives.
		lastWifiTime = currentTime;
		// 至少相隔999毫秒,避免重复广播
		if (disTime < 999 && connected == state) {
			Log.e("SystemObservable", "Receive wifi notification too frequent, ignore.");
		} else {
			// The state is recorded before listeners are started, so the next broadcast is
			// compared against this one.
			connected = state;
			synchronized (this) {
				for (Iterator iterator = observers.iterator(); iterator
						.hasNext();) {
					WeakReference weakReference = (WeakReference) iterator
							.next();
					if (weakReference.get() != null) {
						Thread thread = new WifiChangeThread(this, weakReference, state);
						thread.setName("Notify-Wifi-Thread-("
								+ ((WifiListener) weakReference.get())
										.getClass().getName() + ")");
						thread.start();
					}
				}
			}
		}
	}
}
