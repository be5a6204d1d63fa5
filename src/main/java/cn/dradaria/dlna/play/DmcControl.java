/*
 * Implements PlaybackController for a remote renderer by turning each call into a numbered message
 * on the service's workerHandler, which makes the device request on its own looper. Most methods
 * first remove any queued message of the same number, so repeated calls collapse into the newest
 * one. Shared state such as playIndex, position, duration and volume lives on the PlayService and
 * is changed here before the worker acts, so the getters report requested values at once. previous
 * and next guard the playlist ends with a toast and an error broadcast instead of queuing work.
 */
package cn.dradaria.dlna.play;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.dradaria.dlna.R;

/**
 * Holds no state of its own; every call reads or writes fields of the PlayService given to the
 * constructor.
 */
final class DmcControl
    implements PlaybackController
{

    @Override
    public final void play()
    {
        // The worker answers 409 with setAvtUriAndPlay; notifyMediaChanged runs right after
        // queuing, not after the device replies.
        mInternalRef.workerHandler.removeMessages(409);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 409;
        message.sendToTarget();
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void seek(int milliSeconds)
    {
        // Controller updates are cancelled and position is set in seconds before the seek is sent,
        // so getPosition reports the target at once, e.g. 95500 ms is stored as 95. The worker
        // turns updates back on either 1 s after a successful seek or right after a failed one.
        mInternalRef.cancelControllerUpdateEx();
        mInternalRef.position = milliSeconds / 1000;
        mInternalRef.workerHandler.removeMessages(518);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 518;
        message.obj = Integer.valueOf(milliSeconds);
        message.sendToTarget();
    }

    @Override
    public final void resume()
    {
        // The worker answers 408 with doResume.
        mInternalRef.workerHandler.removeMessages(408);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 408;
        message.sendToTarget();
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void setVolume(int volume)
    {
        // volume takes the new value before the worker sends it. A second call with the same
        // value is then dropped, even while the first is still queued.
        if(volume == mInternalRef.volume)
        {
            Log.v(PlayService.TAG, "setVolume(" + volume + "), same volume, return");
            return;
        } else
        {
            mInternalRef.workerHandler.removeMessages(519);
            Message message = mInternalRef.workerHandler.obtainMessage();
            message.what = 519;
            message.obj = Integer.valueOf(volume);
            mInternalRef.volume = volume;
            message.sendToTarget();
            return;
        }
    }

    @Override
    public final void playWithoutUpdate()
    {
        // Same 513 request the worker handles with doPlay, but without notifyMediaChanged; if
        // doPlay throws, the worker calls the service's previous().
        mInternalRef.workerHandler.removeMessages(513);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 513;
        message.sendToTarget();
    }

    @Override
    public final void pause()
    {
        // The worker sends the pause to the device and, on success, polls until the transport
        // state reads 3.
        mInternalRef.workerHandler.removeMessages(517);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 517;
        message.sendToTarget();
    }

    @Override
    public final void previous()
    {
        // A queued 514 is dropped before the index check, so even at index 0 a pending step back
        // is cancelled.
        mInternalRef.workerHandler.removeMessages(514);
        if(mInternalRef.playIndex == 0)
        {
            mInternalRef.showToast(mInternalRef.getString(R.string.already_first_one));
            Intent intent = new Intent();
            intent.setAction("com.dradaria.dlna.play.error");
            mInternalRef.sendBroadcast(intent);
            return;
        }
        // playIndex moves here on the caller's thread; the worker's 514 only calls replay on the
        // already chosen index. position and duration are zeroed so the old track's time is not
        // shown.
        mInternalRef.playIndex--;
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 514;
        message.sendToTarget();
        mInternalRef.position = 0;
        mInternalRef.duration = 0;
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void next()
    {
        mInternalRef.workerHandler.removeMessages(515);
        // At the last index the call only reports the end and leaves playIndex unchanged.
        if(mInternalRef.playIndex == mInternalRef.playList.size() - 1)
        {
            mInternalRef.showToast(mInternalRef.getString(R.string.already_last_one));
            Intent intent = new Intent();
            intent.setAction("com.dradaria.dlna.play.error");
            mInternalRef.sendBroadcast(intent);
            return;
        }
        // As in previous, the index moves before the worker's 515 replays it.
        mInternalRef.playIndex++;
        Log.v(PlayService.TAG, "next(), playIndex = " + mInternalRef.playIndex + ", playList.size() = " + mInternalRef.playList.size());
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 515;
        message.sendToTarget();
        mInternalRef.position = 0;
        mInternalRef.duration = 0;
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void stop()
    {
        // Does nothing while expectState is 0 or -1, so a second stop issued after the device has
        // settled sends no request.
        if(mInternalRef.expectState == 0 || mInternalRef.expectState == -1)
            return;
        // Clears queued play, step, pause, seek, volume, mute and the self-rescheduling state,
        // position, volume and end-of-track messages, so nothing queued earlier runs after the
        // stop.
        mInternalRef.workerHandler.removeMessages(513);
        mInternalRef.workerHandler.removeMessages(514);
        mInternalRef.workerHandler.removeMessages(515);
        mInternalRef.workerHandler.removeMessages(516);
        mInternalRef.workerHandler.removeMessages(517);
        mInternalRef.workerHandler.removeMessages(518);
        mInternalRef.workerHandler.removeMessages(519);
        mInternalRef.workerHandler.removeMessages(521);
        mInternalRef.workerHandler.removeMessages(528);
        mInternalRef.workerHandler.removeMessages(529);
        mInternalRef.workerHandler.removeMessages(530);
        mInternalRef.workerHandler.removeMessages(531);
        mInternalRef.workerHandler.removeMessages(532);
        mInternalRef.workerHandler.removeMessages(533);
        mInternalRef.workerHandler.removeMessages(534);
        mInternalRef.workerHandler.removeMessages(535);
        mInternalRef.workerHandler.removeMessages(536);
        // The stop request is queued only if one is not already pending, so repeated stop calls
        // send a single 512.
        if(!mInternalRef.workerHandler.hasMessages(512)) {
            mInternalRef.workerHandler.removeMessages(512);
            Message message = mInternalRef.workerHandler.obtainMessage();
            message.what = 512;
            message.sendToTarget();
        }
    }

    /**
     * position is in seconds and callers get milliseconds, e.g. 95 is returned as 95000.
     */
    @Override
    public final int getPosition()
    {
        Log.v(PlayService.TAG, "position(), position = " + mInternalRef.position * 1000);
        return mInternalRef.position * 1000;
    }

    @Override
    public final int getDuration()
    {
        // duration is kept in seconds, e.g. 240 is returned as 240000.
        return mInternalRef.duration * 1000;
    }

    @Override
    public final int getVolume()
    {
        // Returns the cached value, which setVolume sets before sending and the worker's 535 poll
        // refreshes from the device.
        return mInternalRef.volume;
    }

    @Override
    public final void mute()
    {
        // The worker only logs whether 521 succeeded; no field records the mute state.
        mInternalRef.workerHandler.removeMessages(521);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 521;
        message.sendToTarget();
    }

    @Override
    public final void unmute()
    {
        // Like mute, the result of 528 is only logged.
        mInternalRef.workerHandler.removeMessages(528);
        Message message = mInternalRef.workerHandler.obtainMessage();
        message.what = 528;
        message.sendToTarget();
    }

    /**
     * Service whose handler and fields every method uses.
     */
    private final PlayService mInternalRef;


    DmcControl(PlayService service)
    {
        mInternalRef = service;
    }
}
