/*
 * Steps through playList as a slide show: each step sets slideShowEnabled and queues 537, which
 * the worker answers with playSlide, while 544 makes the worker call the service's next. Every
 * move first clears queued 537 and 544 messages, so at most one step is pending. slideShowEnabled
 * also guards next, which acts only while it is true; pause and stop clear it, and previous and
 * next restore it only after a successful move.
 */
package cn.dradaria.dlna.play;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.dradaria.dlna.R;

/**
 * Slide show controller that only uses the worker's 537 and 544 messages plus the
 * slideShowEnabled flag. Seek, volume, position, duration and mute throw
 * UnsupportedOperationException.
 */
final class SlideShowControl
    implements PlaybackController
{

    @Override
    public final void play()
    {
        // Pending steps are cleared before the flag is set and 537 is sent, so the slide show
        // restarts from the current index.
        mInternalRef.workerHandler.removeMessages(537);
        mInternalRef.workerHandler.removeMessages(544);
        mInternalRef.slideShowEnabled = true;
        mInternalRef.workerHandler.sendEmptyMessage(537);
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void seek(int milliSeconds)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void resume()
    {
        // There is no paused position to return to, so resuming replays the current slide.
        play();
    }

    @Override
    public final void setVolume(int volume)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void playWithoutUpdate()
    {
        // Same as play but without notifyMediaChanged.
        mInternalRef.workerHandler.removeMessages(537);
        mInternalRef.workerHandler.removeMessages(544);
        mInternalRef.slideShowEnabled = true;
        mInternalRef.workerHandler.sendEmptyMessage(537);
    }

    @Override
    public final void pause()
    {
        // No device request is made; the controller is told state 3 directly.
        mInternalRef.slideShowEnabled = false;
        mInternalRef.workerHandler.removeMessages(537);
        mInternalRef.workerHandler.removeMessages(544);
        mInternalRef.updateControllerState(3);
    }

    @Override
    public final void previous()
    {
        mInternalRef.slideShowEnabled = false;
        mInternalRef.workerHandler.removeMessages(537);
        mInternalRef.workerHandler.removeMessages(544);
        // At the first slide the method returns with slideShowEnabled still false, so the show
        // stays stopped.
        if(mInternalRef.playIndex == 0)
        {
            Log.v(PlayService.TAG, "slideShow, first one.");
            mInternalRef.showToast(mInternalRef.getString(R.string.already_first_one));
            Intent intent = new Intent();
            intent.setAction("com.dradaria.dlna.play.error");
            mInternalRef.sendBroadcast(intent);
            return;
        }
        mInternalRef.playIndex--;
        // The flag is set again only after the index moves.
        mInternalRef.slideShowEnabled = true;
        mInternalRef.workerHandler.sendEmptyMessage(537);
        mInternalRef.notifyMediaChanged();
    }

    @Override
    public final void next()
    {
        // Does nothing while the show is disabled, e.g. after pause, stop or reaching either end.
        if(mInternalRef.slideShowEnabled)
        {
            mInternalRef.slideShowEnabled = false;
            mInternalRef.workerHandler.removeMessages(537);
            mInternalRef.workerHandler.removeMessages(544);
            // At the last slide the show ends disabled and playIndex is unchanged.
            if(mInternalRef.playIndex == mInternalRef.playList.size() - 1)
            {
                Log.v(PlayService.TAG, "slideShow, last one.");
                mInternalRef.showToast(mInternalRef.getString(R.string.already_last_one));
                Intent intent = new Intent();
                intent.setAction("com.dradaria.dlna.play.error");
                mInternalRef.sendBroadcast(intent);
                return;
            }
            mInternalRef.playIndex++;
            mInternalRef.slideShowEnabled = true;
            mInternalRef.workerHandler.sendEmptyMessage(537);
            mInternalRef.notifyMediaChanged();
        }
    }

    @Override
    public final void stop()
    {
        mInternalRef.slideShowEnabled = false;
        mInternalRef.workerHandler.removeMessages(537);
        mInternalRef.workerHandler.removeMessages(544);
        // 545 is queued only when none is pending; the worker sends dmcStop and then polls until
        // the state reads 0.
        if(!mInternalRef.workerHandler.hasMessages(545))
        {
            Message message = mInternalRef.workerHandler.obtainMessage();
            message.what = 545;
            message.sendToTarget();
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final int getPosition()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getDuration()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getVolume()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void mute()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmute()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Service whose handler, flag and playlist every method uses.
     */
    private final PlayService mInternalRef;


    SlideShowControl(PlayService service)
    {
        mInternalRef = service;
    }
}
