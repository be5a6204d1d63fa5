package cn.dradaria.dlna;

import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.interfaces.DlnaCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Holds the manager weakly. Once it has been collected, every callback here does nothing.
 */
final class WeakManagerListener implements DlnaCallback {

	private WeakReference managerRef;

	WeakManagerListener(DeviceManager manager) {
		managerRef = new WeakReference(manager);
	}

	@Override
	public final void removeServer(String server) {
		if (managerRef.get() != null) {
			((DeviceManager) managerRef.get()).onServerRemoved(server);
		}
	}

	@Override
	public final void renderStatusChanged(final String render, final int state) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyRenderStateChanged(" + render
					+ ", " + state + ")");
			MediaRenderer mediaRender = null;
			synchronized (manager.renders) {
				for (Iterator iterator = manager.renders.iterator(); iterator
						.hasNext();) {
					MediaRenderer r = (MediaRenderer) iterator.next();
					// A state change is forwarded only for a render already in the list. An
					// unknown UDN is dropped.
					if (r.getUdn().equals(render)) {
						mediaRender = r;
						break;
					}
				}
			}
			if (mediaRender != null) {
				synchronized (manager.callbacks) {
					for (Iterator iterator1 = manager.callbacks.iterator(); iterator1
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator1
								.next();
						if (weakReference.get() != null) {
							((DeviceListener) weakReference.get())
									.onRenderStateChanged(mediaRender, state);
						}
					}
				}
			}
		}
	}

	@Override
	public final void addRender(String name, String device, String server) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyRenderAdded(" + name + ", "
					+ device + ", " + server + ")");

			// An empty name is ignored. There is no duplicate check, so a render announced twice
			// is listed twice.
			if (!TextUtils.isEmpty(name)) {
				final MediaRenderer mediaRender = new MediaRenderer(name,
						device, server);
				synchronized (manager.renders) {
					manager.renders.add(mediaRender);
				}
				synchronized (manager.callbacks) {
					for (Iterator iterator2 = manager.callbacks.iterator(); iterator2
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator2
								.next();

						if (weakReference.get() != null) {
							((DeviceListener) weakReference.get())
									.onRenderAdded(manager.renders, mediaRender);
						}
					}
				}
			}
		}
	}

	@Override
	public final void addServer(String name, String device, String server,
			String supportSearch, boolean bool) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyServerAdded(" + name + ", "
					+ device + ")");

			// Dropped when the first argument is empty or equals the local media server's UDN.
			// There is no duplicate check for the rest.
			if (!TextUtils.isEmpty(name)
					&& !manager.app.getDlnaService().getUdn().equals(name)) {

				final MediaServerDevice mediaServer = new MediaServerDevice(
						name, device, server, supportSearch, bool);

				synchronized (manager.servers) {
					manager.servers.add(mediaServer);
				}

				synchronized (manager.callbacks) {
					for (Iterator iterator2 = manager.callbacks.iterator(); iterator2
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator2
								.next();

						if (weakReference.get() != null) {
							((DeviceListener) weakReference.get())
									.onServerAdded(manager.servers, mediaServer);
						}
					}
				}
			}
		}
	}

	@Override
	public final void removeRender(String mediarender) {
		if (managerRef.get() != null) {
			((DeviceManager) managerRef.get()).onRenderRemoved(mediarender);
		}
	}
}
