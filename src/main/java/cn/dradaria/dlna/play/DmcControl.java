package cn.dradaria.dlna.play;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.dradaria.dlna.R;

/**
 * Drives a remote renderer by posting numbered commands to the service's worker handler. Each call
 * returns without waiting for the device.
 */
final class DmcControl
    implements PlaybackController
{

    @Override
    public final void play()
    {
        // A play request that is still queued is dropped first, so repeated taps send only one
        // play.
        mInternalRef.mWorker.removeMessages(409);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 409;
        message.sendToTarget();
        mInternalRef.updateCheckState();
    }

    @Override
    public final void seek(int milliSeconds)
    {
        // Local position updates stop, and the target is stored at once so the UI shows it before
        // the device answers. Position is kept in whole seconds, e.g. 95500 ms is stored as 95.
        mInternalRef.cancelControllerUpdateEx();
        mInternalRef.mPosition = milliSeconds / 1000;
        mInternalRef.mWorker.removeMessages(518);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 518;
        message.obj = Integer.valueOf(milliSeconds);
        message.sendToTarget();
    }

    @Override
    public final void resume()
    {
        mInternalRef.mWorker.removeMessages(408);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 408;
        message.sendToTarget();
        mInternalRef.updateCheckState();
    }

    @Override
    public final void setVolume(int volume)
    {
        // mVolume takes the new value before the worker sends it. A second call with the same
        // value is then dropped, even while the first is still queued.
        if(volume == mInternalRef.mVolume)
        {
            Log.v(PlayService.TAG, (new StringBuilder("setVolume(")).append(volume).append("), same volume, return").toString());
            return;
        } else
        {
            mInternalRef.mWorker.removeMessages(519);
            Message message = mInternalRef.mWorker.obtainMessage();
            message.what = 519;
            message.obj = Integer.valueOf(volume);
            mInternalRef.mVolume = volume;
            message.sendToTarget();
            return;
        }
    }

    @Override
    public final void playWithoutUpdate()
    {
        mInternalRef.mWorker.removeMessages(513);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 513;
        message.sendToTarget();
    }

    @Override
    public final void pause()
    {
        mInternalRef.mWorker.removeMessages(517);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 517;
        message.sendToTarget();
    }

    @Override
    public final void previous()
    {
        mInternalRef.mWorker.removeMessages(515);
        // On the first item nothing is posted. The user gets an error message and an error
        // broadcast goes out instead.
        if(mInternalRef.mCurrIndex == 0)
        {
            mInternalRef.showError(mInternalRef.getString(R.string.already_first_one));
            Intent intent = new Intent();
            intent.setAction("com.dradaria.dlna.play.error");
            mInternalRef.sendBroadcast(intent);
            return;
        }
        PlayService playservice = mInternalRef;
        playservice.mCurrIndex--;
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 514;
        message.sendToTarget();
        // Position and duration are cleared so the old item's times are not shown while the new
        // one loads.
        mInternalRef.mPosition = 0;
        mInternalRef.mDuration = 0;
        mInternalRef.updateCheckState();
    }

    @Override
    public final void next()
    {
        mInternalRef.mWorker.removeMessages(515);
        // On the last item nothing is posted. The user gets an error message and an error
        // broadcast instead.
        if(mInternalRef.mCurrIndex == mInternalRef.mPlayList.size() - 1)
        {
            mInternalRef.showError(mInternalRef.getString(R.string.already_last_one));
            Intent intent = new Intent();
            intent.setAction("com.dradaria.dlna.play.error");
            mInternalRef.sendBroadcast(intent);
            return;
        }
        PlayService playservice = mInternalRef;
        playservice.mCurrIndex++;
        Log.v(PlayService.TAG, (new StringBuilder("next()2, mCurrIndex = ")).append(mInternalRef.mCurrIndex).append(", mPlayList.size() = ").append(mInternalRef.mPlayList.size()).toString());
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 515;
        message.sendToTarget();
        mInternalRef.mPosition = 0;
        mInternalRef.mDuration = 0;
        mInternalRef.updateCheckState();
    }

    @Override
    public final void stop()
    {
        // Nothing is done when the expected state is already 0 or -1.
        if(mInternalRef.mExpectState == 0 || mInternalRef.mExpectState == -1)
            return;
        // Every queued command and poll is cancelled so none of them reaches the device after the
        // stop.
        mInternalRef.mWorker.removeMessages(513);
        mInternalRef.mWorker.removeMessages(514);
        mInternalRef.mWorker.removeMessages(515);
        mInternalRef.mWorker.removeMessages(516);
        mInternalRef.mWorker.removeMessages(517);
        mInternalRef.mWorker.removeMessages(518);
        mInternalRef.mWorker.removeMessages(519);
        mInternalRef.mWorker.removeMessages(521);
        mInternalRef.mWorker.removeMessages(528);
        mInternalRef.mWorker.removeMessages(529);
        mInternalRef.mWorker.removeMessages(530);
        mInternalRef.mWorker.removeMessages(531);
        mInternalRef.mWorker.removeMessages(532);
        mInternalRef.mWorker.removeMessages(533);
        mInternalRef.mWorker.removeMessages(534);
        mInternalRef.mWorker.removeMessages(535);
        mInternalRef.mWorker.removeMessages(536);
        // A stop that is already queued is not posted a second time.
        if(!mInternalRef.mWorker.hasMessages(512)) {
            mInternalRef.mWorker.removeMessages(512);
            Message message = mInternalRef.mWorker.obtainMessage();
            message.what = 512;
            message.sendToTarget();
        }
    }

    /**
     * mPosition is in seconds and callers get milliseconds, e.g. 95 is returned as 95000.
     */
    @Override
    public final int getPosition()
    {
        Log.v(PlayService.TAG, (new StringBuilder("position(), Pos0ition = ")).append(mInternalRef.mPosition * 1000).toString());
        return mInternalRef.mPosition * 1000;
    }

    @Override
    public final int getDuration()
    {
        // Same seconds-to-milliseconds scaling as getPosition.
        return mInternalRef.mDuration * 1000;
    }

    @Override
    public final int getVolume()
    {
        return mInternalRef.mVolume;
    }

    @Override
    public final void mute()
    {
        mInternalRef.mWorker.removeMessages(521);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 521;
        message.sendToTarget();
    }

    @Override
    public final void unmute()
    {
        mInternalRef.mWorker.removeMessages(528);
        Message message = mInternalRef.mWorker.obtainMessage();
        message.what = 528;
        message.sendToTarget();
    }

    private final PlayService mInternalRef;


    DmcControl(PlayService playservice)
    {
        mInternalRef = playservice;
    }
}
