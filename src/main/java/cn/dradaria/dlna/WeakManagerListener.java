/*
 * Bridges native DLNA events into DeviceManager, holding the manager only weakly so every call is
 * a no-op once it has been collected. Add events build a device object, append it to the manager's
 * list under that list's lock, then call each live DeviceListener on the calling thread. Remove
 * events are handed to the manager's own removal methods. Status events are forwarded only for
 * renderers already listed.
 */
package cn.dradaria.dlna;

import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.interfaces.DlnaCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class WeakManagerListener implements DlnaCallback {

	private WeakReference managerRef;

	WeakManagerListener(DeviceManager manager) {
		managerRef = new WeakReference(manager);
	}

	@Override
	public final void removeServer(String udn) {
		// Removal logic, including the local-server exclusion, lives in
		// DeviceManager.onServerRemoved.
		if (managerRef.get() != null) {
			((DeviceManager) managerRef.get()).onServerRemoved(udn);
		}
	}

	@Override
	public final void renderStatusChanged(final String udn, final int state) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyRenderStateChanged(" + udn
					+ ", " + state + ")");
			MediaRenderer mediaRender = null;
			// Only the first renderer with this UDN is reported; an unknown UDN is dropped without
			// notifying anyone.
			synchronized (manager.renders) {
				for (Iterator iterator = manager.renders.iterator(); iterator
						.hasNext();) {
					MediaRenderer r = (MediaRenderer) iterator.next();
					if (r.getUdn().equals(udn)) {
						mediaRender = r;
						break;
					}
				}
			}
			// The renderer lock is released before listeners run, so listener code may call
			// findRender or getCurrentRender.
			if (mediaRender != null) {
				synchronized (manager.callbacks) {
					for (Iterator iterator = manager.callbacks.iterator(); iterator
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator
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
	public final void addRender(String udn, String name, String iconUrl) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyRenderAdded(" + udn + ", "
					+ name + ", " + iconUrl + ")");

			// An empty udn is ignored. There is no duplicate check, so a render announced twice
			// is listed twice.
			if (!TextUtils.isEmpty(udn)) {
				final MediaRenderer mediaRender = new MediaRenderer(udn,
						name, iconUrl);
				synchronized (manager.renders) {
					// The renderer is listed before listeners run, so they already see it in the
					// list passed to them.
					manager.renders.add(mediaRender);
				}
				synchronized (manager.callbacks) {
					for (Iterator iterator = manager.callbacks.iterator(); iterator
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator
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
	public final void addServer(String udn, String name, String iconUrl,
			String port, boolean isLocal) {
		if (managerRef.get() != null) {
			final DeviceManager manager = (DeviceManager) managerRef.get();
			Log.d(DeviceManager.TAG, "notifyServerAdded(" + udn + ", "
					+ name + ")");

			// The app's own media server is never listed. As with renderers, there is no duplicate
			// check, so a repeated announcement adds a second entry.
			if (!TextUtils.isEmpty(udn)
					&& !manager.app.getDlnaService().getUdn().equals(udn)) {

				final MediaServerDevice mediaServer = new MediaServerDevice(
						udn, name, iconUrl, port, isLocal);

				// isLocal and port are stored on the device as given; nothing here filters on
				// them.
				synchronized (manager.servers) {
					manager.servers.add(mediaServer);
				}

				synchronized (manager.callbacks) {
					for (Iterator iterator = manager.callbacks.iterator(); iterator
							.hasNext();) {
						WeakReference weakReference = (WeakReference) iterator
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
	public final void removeRender(String udn) {
		// Delegates so that removal from the list and listener notification follow the same path
		// as wifi-loss removal.
		if (managerRef.get() != null) {
			((DeviceManager) managerRef.get()).onRenderRemoved(udn);
		}
	}
}
