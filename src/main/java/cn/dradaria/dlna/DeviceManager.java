/*
 * Tracks the DLNA media servers and renderers that are online, in two lists filled by native
 * callbacks arriving through WeakManagerListener. Removals and renderer connect changes flow to
 * DeviceListener callbacks that are held by weak reference, so a listener that is collected simply
 * stops receiving events. A renderer counts as current while its enabled flag is set.
 * connectRender clears the flag on the current one before setting it on the new one. Each list and
 * the callback set is guarded by its own monitor, while connect and disconnect lock the manager
 * itself. When wifi disconnects, every listed device is removed through the normal removal path.
 */
package cn.dradaria.dlna;

import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.interfaces.jni.ThumbnailInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * DLNA设备管理器
 */
public class DeviceManager implements WifiListener {

	static final String TAG = DeviceManager.class.getSimpleName();
	final App app;
	/**
	 * Holds WeakReference wrappers around DeviceListener instances; WeakReference does not
	 * override equals, so registering the same listener twice stores two entries and it is
	 * notified twice.
	 */
	final Set callbacks;
	/**
	 * Package-visible so WeakManagerListener can add devices under the same lock used here; guard
	 * every access with synchronized on the list itself.
	 */
	final ArrayList servers;
	final ArrayList renders;

	/**
	 * DLNA设备管理器
	 * 
	 * @param app
	 */
	DeviceManager(App app) {

		this.app = app;
		this.callbacks = new HashSet();
		this.servers = new ArrayList();
		this.renders = new ArrayList();
		DLNAInterface.getInstance().dlnaInterfaceInit();
		// The callback holds this manager only weakly, so the native-side registration does not
		// keep the manager alive.
		DLNAInterface.getInstance().registerCallback(
				new WeakManagerListener(this));
		ThumbnailInterface.getInstance(this.app.getApplicationContext())
				.thumbnailInit();
	}

	private void notifyRenderConnectStateChanged(
			final MediaRenderer mediaRender, final boolean connected) {
		Log.d(TAG, "notifyRenderConnectStateChanged(" + mediaRender.getName()
				+ ")");
		synchronized (callbacks) {
			WeakReference weakReference;
			Thread thread;
			// The loop's update clause starts the thread built in the body, so each listener gets
			// its own NotifyThread and the caller does not wait for listener code; delivery order
			// across listeners is not fixed.
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); thread
					.start()) {
				weakReference = (WeakReference) iterator.next();
				thread = new NotifyThread(this, weakReference, mediaRender,
						connected);
				thread.setName("Notify-Thread");
			}
		}
	}

	final void onServerRemoved(final String udn) {
		Log.d(TAG, "notifyServerRemoved(" + udn + ")");
		// Empty UDNs and the local media server's own UDN are ignored, matching the exclusion in
		// WeakManagerListener.addServer.
		if (!TextUtils.isEmpty(udn)
				&& !app.getDlnaService().getUdn().equals(udn)) {
			MediaServerDevice device = null;
			synchronized (servers) {
				for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
					MediaServerDevice server = (MediaServerDevice) iterator
							.next();
					if (server.getUdn().equals(udn)) {
						// The break right after remove stops the iterator from advancing over the
						// changed list, which would throw ConcurrentModificationException; only
						// the first matching entry is removed.
						servers.remove(server);
						device = server;
						break;
					}
				}
			}

			// Listeners run on the calling thread and receive the manager's live list, not a copy.
			if (device != null) {
				synchronized (callbacks) {
					for (Iterator iterator = callbacks.iterator(); iterator
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator
								.next();
						if (weakReference.get() != null) {
							((DeviceListener) weakReference.get())
									.onServerRemoved(servers, device);
						}
					}
				}
			}
		}
	}

	final void onRenderRemoved(String udn) {
		Log.d(TAG, "notifyRenderRemoved(" + udn + ")");
		// Unlike servers, any non-empty UDN is accepted; removal does not clear the renderer's
		// enabled flag or send a connect-state change.
		if (!TextUtils.isEmpty(udn)) {
			MediaRenderer device = null;
			synchronized (renders) {
				for (Iterator iterator = renders.iterator(); iterator.hasNext();) {
					MediaRenderer render = (MediaRenderer) iterator
							.next();
					if (render.getUdn().equals(udn)) {
						renders.remove(render);
						device = render;
						break;
					}
				}
			}

			if (device != null) {
				synchronized (callbacks) {
					for (Iterator iterator = callbacks.iterator(); iterator
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator
								.next();
						if (weakReference.get() != null) {
							((DeviceListener) weakReference.get())
									.onRenderRemoved(renders, device);
						}
					}
				}
			}
		}
	}

	/**
	 * 查找指定媒体服务器
	 * 
	 * @param udn
	 * @return
	 */
	public final MediaServerDevice findServer(final String udn) {
		// Returns the first entry with an equal UDN, or null when none matches.
		synchronized (servers) {
			for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
				MediaServerDevice device = (MediaServerDevice) iterator.next();
				if (device.getUdn().equals(udn)) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有媒体服务器
	 * 
	 * @return
	 */
	public final List getServers() {
		// The view is backed by the live list, so later additions and removals show through it;
		// iterating it does not take the list's lock.
		return Collections.unmodifiableList(servers);
	}

	/**
	 * 注册网络观察者
	 * 
	 * @param obs
	 */
	public final void registerSystemObserver(SystemObservable obs) {
		obs.addObserver(this);
	}

	/**
	 * 连接指定渲染器
	 * 
	 * @param render
	 */
	public final void connectRender(final MediaRenderer render) {
		// Passing the current renderer again disconnects and reconnects it, so listeners get false
		// and then true; passing null only disconnects the current one.
		MediaRenderer localRender = getCurrentRender();
		synchronized (this) {
			if (localRender != null) {
				disconnectRender(localRender);
			}
			if(render != null){
				render.setEnabled(true);
				notifyRenderConnectStateChanged(render, true);
			}
		}
	}

	/**
	 * 注册DLNA监听器
	 * 
	 * @param callback
	 */
	public final void registerCallback(DeviceListener callback) {
		synchronized (callbacks) {
			callbacks.add(new WeakReference(callback));
		}
	}

	/**
	 * 反注册网络观察者
	 * 
	 * @param obs
	 */
	public final void unregisterSystemObserver(SystemObservable obs) {
		obs.removeObserver(this);
	}

	/**
	 * 查找制定渲染器
	 * 
	 * @param udn
	 * @return
	 */
	public final MediaRenderer findRender(final String udn) {
		synchronized (renders) {
			for (Iterator iterator = renders.iterator(); iterator.hasNext();) {
				MediaRenderer device = (MediaRenderer) iterator.next();

				if (device.getUdn().equals(udn)) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有在线渲染器
	 * 
	 * @return
	 */
	public final List getRenders() {
		Log.v(TAG,
				"getMediaRenders(), we has " + renders.size() + " renders now");
		return Collections.unmodifiableList(renders);
	}

	/**
	 * 断开制定渲染器
	 * 
	 * @param render
	 */
	public final void disconnectRender(final MediaRenderer render) {
		synchronized (this) {
			// Only an enabled renderer is switched off and reported, so repeated calls notify
			// once; render must be non-null.
			if (render.isEnabled()) {
				render.setEnabled(false);
				notifyRenderConnectStateChanged(render, false);
			}
		}
	}

	/**
	 * 反注册DLNA监听器
	 * 
	 * @param callback
	 */
	public final void unregisterCallback(DeviceListener callback) {
		synchronized (callbacks) {
			Log.v(TAG, "unregisterCallback1 : " + callback + ", size : "
					+ callbacks.size());
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext();) {
				WeakReference weakReference = (WeakReference) iterator.next();
				// Removes the first reference that points to this callback; references whose
				// listener was already collected are left in the set.
				if (weakReference.get() != null
						&& weakReference.get() == callback) {
					callbacks.remove(weakReference);
					break;
				}
			}
			Log.v(TAG, "unregisterCallback2 : " + callback + ", size : "
					+ callbacks.size());
		}
	}

	@Override
	public final void onWifiAvailable(boolean isAvailable) {

	}

	/**
	 * 网络状态发生改变
	 */
	@Override
	public final void onWifiChanged(final boolean isConnected) {
		if (!isConnected) {
			// Iterating a clone lets onServerRemoved delete from the real list without disturbing
			// this loop.
			ArrayList serversCopy = (ArrayList) servers.clone();
			for (Iterator iterator = serversCopy.iterator(); iterator.hasNext();) {
				MediaServerDevice server = (MediaServerDevice) iterator.next();
				Log.v(TAG, "Remove " + server.getName() + "("
						+ server.getUdn() + ") by wifi disconnected.");
				onServerRemoved(server.getUdn());
				// Each removal is followed by a 500 ms pause on the calling thread, so 3 servers
				// and 2 renderers take about 2.5 s; an interrupt only cuts one pause short.
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			}

			ArrayList rendersCopy = (ArrayList) renders.clone();
			for (Iterator iterator = rendersCopy.iterator(); iterator.hasNext();) {
				MediaRenderer render = (MediaRenderer) iterator.next();
				Log.v(TAG, "Remove " + render.getName() + "("
						+ render.getUdn() + ") by wifi disconnected.");
				onRenderRemoved(render.getUdn());
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * 获取当前渲染
	 * 
	 * @return
	 */
	public final MediaRenderer getCurrentRender() {
		// Returns the first enabled renderer in list order, or null when the list is empty or none
		// is enabled.
		synchronized (renders) {
			Iterator iterator = renders.iterator();
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				MediaRenderer device = (MediaRenderer) iterator.next();
				if (device.isEnabled()) {
					return device;
				}
			} while (true);
		}
	}
}
