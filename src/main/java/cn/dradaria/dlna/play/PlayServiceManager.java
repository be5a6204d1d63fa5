/*
 * Starts and binds PlayService for activities and keeps the bound instance in the static service
 * field, which ServiceConnectionWrapper sets on connect. Each bind stores its wrapper under a new
 * ContextWrapper and returns a ServiceToken holding that key. unbind finds the wrapper by the
 * token, unbinds it, and clears service once no bindings remain.
 */
package cn.dradaria.dlna.play;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.HashMap;

public class PlayServiceManager {

    static final String TAG = PlayServiceManager.class.getSimpleName();

    // 持有的服务
    public static PlayService service = null;

    /**
     * Keyed by the ContextWrapper created in each bind, which compares by identity, so every bind
     * adds a new entry even for the same activity.
     */
    private static HashMap<ContextWrapper, ServiceConnectionWrapper> connections = new HashMap<ContextWrapper, ServiceConnectionWrapper>();

    // 绑定一个服务
    public static ServiceToken bind(Activity context, ServiceConnection callback) {

        Log.v(TAG, "Bind to service begin");

        Activity realActivity = context.getParent();

        if (realActivity == null) {
            realActivity = context;
        }        // activitygroup上才有用，能跟踪activitygroup内的跳转
        ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        // startService comes first, so the service stays started after the last unbind;
        // bindService gets flags 0 and so does not create the service itself.
        contextWrapper.startService(new Intent(contextWrapper, PlayService.class));
        ServiceConnectionWrapper connection = new ServiceConnectionWrapper(callback);
        if (contextWrapper.bindService(
                (new Intent()).setClass(contextWrapper, PlayService.class), connection, 0)) {
            connections.put(contextWrapper, connection);

            return new ServiceToken(contextWrapper);

        }
        Log.e(TAG, "Bind to service failed");
        // Returns null on failure; unbind accepts a null token and only logs.
        return null;
    }

    // 解绑服务
    public static void unbind(ServiceToken token) {

        Log.v(TAG, "Unbind from service begin");

        if (token == null) {
            Log.e(TAG, "Trying to unbind with null token");
            return;
        }
        ContextWrapper contextWrapper = token.context;
        ServiceConnectionWrapper connection = connections.remove(contextWrapper);
        if (connection == null) {
            Log.e(TAG, "Trying to unbind for unknown Context");
            return;
        }
        contextWrapper.unbindService(connection);
        if (connections.isEmpty()) {
            service = null;
        }
    }
}
