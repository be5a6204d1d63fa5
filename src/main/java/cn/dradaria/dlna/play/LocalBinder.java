/*
 * Binder handed to local clients so they can reach the PlayService instance it was built with.
 */
package cn.dradaria.dlna.play;

import android.os.Binder;

/**
 * getService returns the same instance on every call.
 */
public final class LocalBinder extends Binder {

        private final PlayService mService;

        public LocalBinder(PlayService service) {
            mService = service;
        }

        public final PlayService getService() {
            return mService;
        }
}
