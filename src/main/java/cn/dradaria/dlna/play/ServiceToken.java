/*
 * Handle returned by bind that unbind uses to find the stored connection.
 */
package cn.dradaria.dlna.play;

import android.content.ContextWrapper;

public final class ServiceToken {

    ContextWrapper context;

    ServiceToken(ContextWrapper context) {

        this.context = context;
    }
}
