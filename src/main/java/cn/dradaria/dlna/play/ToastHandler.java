/*
 * Shows a short toast with the String in obj for messages with what 0 and ignores other codes.
 * showToast removes pending 0 messages before sending, so only the newest text appears.
 */
package cn.dradaria.dlna.play;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * for notify the Toast
 */
final class ToastHandler extends Handler {

    final PlayService service;

    ToastHandler(PlayService service) {

        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 0: {
                String text = (String) msg.obj;
                Toast.makeText(this.service, text, Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                break;
            }
        }
    }

}
