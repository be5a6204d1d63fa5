/*
 * Runs startDlna off the caller's thread; a failed start is only printed, leaving the server
 * DETACHED for a retry.
 */
package cn.dradaria.dlna.device;

import cn.dradaria.dlna.util.DlnaException;

final class StartDlnaThread extends Thread {

	final DlnaMediaServer server;

	StartDlnaThread(DlnaMediaServer server) {
		super();
		this.server = server;
	}

	@Override
	public final void run() {
		try {
			server.startDlna();
		} catch (DlnaException e) {
			e.printStackTrace();
		}
	}

}
