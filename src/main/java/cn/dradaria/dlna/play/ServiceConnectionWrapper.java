/*
 * Wraps a caller's ServiceConnection so that PlayServiceManager.service is set before the caller
 * hears of the connection, and cleared only after the caller hears of a disconnect. The binder is
 * cast to LocalBinder, so this only works with PlayService's binder; a null delegate is allowed.
 */
package cn.dradaria.dlna.play;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionWrapper implements ServiceConnection {

    ServiceConnection delegate;

    ServiceConnectionWrapper(ServiceConnection delegate) {

        this.delegate = delegate;
    }

    @Override
    public final void onServiceConnected(ComponentName classname, IBinder binder) {

        PlayServiceManager.service = ((LocalBinder) binder).getService();

        Log.v(PlayServiceManager.TAG, "onServiceConnected, service = " + PlayServiceManager.service);

        if (delegate != null) {
            delegate.onServiceConnected(classname, binder);
        }
    }

    // 服务异常关闭时，会回调此方法
    @Override
    public final void onServiceDisconnected(ComponentName classname) {

        Log.v(PlayServiceManager.TAG, "onServiceDisconnected");

        if (delegate != null) {
            delegate.onServiceDisconnected(classname);
        }

        PlayServiceManager.service = null;

    }

}
