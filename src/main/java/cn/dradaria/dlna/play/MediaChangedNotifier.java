/*
 * Broadcasts the media_changed action from the service when run; PlayService posts it to its UI
 * handler from notifyMediaChanged, so the broadcast is sent on that handler's thread.
 */
package cn.dradaria.dlna.play;

import android.content.Intent;

final class MediaChangedNotifier implements Runnable {

    final PlayService service;

    MediaChangedNotifier(PlayService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setAction("com.dradaria.dlna.play.media_changed");
        this.service.sendBroadcast(intent);
    }
}
