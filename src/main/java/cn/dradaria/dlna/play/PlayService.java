/*
 * Drives playback on a remote DLNA renderer through the native DLNAInterface singleton, holding
 * the play list, current index, chosen server and renderer. startPlayback builds a
 * PlaybackController (SlideShowControl for images, DmcControl for audio and video), and the public
 * play, pause, seek, volume and skip methods forward to it. The do* methods issue the native
 * commands and must run off the main thread. After each success they record an expected state and
 * schedule a delayed status check on the worker handler; failures go to handleError, which
 * broadcasts, stops the renderer and posts a toast. Renderer and server callbacks from the device
 * manager compare reported states with expectState to stop polling and broadcast state changes.
 */
package cn.dradaria.dlna.play;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.interfaces.model.ItemInfo;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.MediaType;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayService extends Service implements DeviceListener {

    static final String TAG = PlayService.class.getSimpleName();

    /**
     * Handler on workerThread, created in onCreate, so every method that posts to it needs
     * onCreate to have run first.
     */
    WorkerHandler workerHandler;
    private HandlerThread workerThread;

    /**
     * Index into playList of the current item; volatile because it is set by startPlayback and
     * read by the do* methods, which run off the main thread.
     */
    volatile int playIndex;

    /**
     * Scratch time pair: setAvtUri zeroes both slots and copies slot 0 into position.
     */
    int[] timeInfo = new int[2];
    volatile int position = 0;
    /**
     * Cached duration that getDuration returns while switching; it starts as 0, the initial value
     * of timeInfo[1].
     */
    volatile int duration = timeInfo[1];

    int[] volumeInfo = new int[1];
    /**
     * Cached volume that getVolume returns while switching; it starts at -1.
     */
    volatile int volume = -1;

    int[] transportInfo = new int[3];

    /**
     * State the last command aimed for, set through setExpectState; updateControllerState and
     * onRenderStateChanged compare reported states with it, and renderer removal or disconnect
     * sets it to -1.
     */
    volatile int expectState = -1;
    /**
     * Last state passed to updateControllerState and the value getCurrentState returns;
     * isPlaybackActive treats 3 as active.
     */
    volatile int currentState = -1;

    int ticksBetweenReads = 2;
    /**
     * Set back to 0 by resetControllerUpdate.
     */
    int retryCount = 0;

    private boolean initialized = false;

    private LocalBinder binder = new LocalBinder(this);

    volatile boolean slideShowEnabled = false;
    /**
     * Delay in milliseconds before playSlide queues message 544 for the next slide.
     */
    int slideInterval = 4000;

    MediaServerDevice mediaServer = null;
    MediaRenderer renderDevice = null;
    List<FileItem> playList = null;
    MediaType mediaType = MediaType.Unknown;

    private PlaybackController playback = null;

    /**
     * True while startPlayback replaces the list, renderer and controller. Seek, volume, next and
     * previous are dropped meanwhile, and the getters return the cached fields
     * instead of asking playback.
     */
    private volatile boolean switching = false;

    /**
     * Constructed with the service, so it is bound to the main looper; checkNotUiThread compares
     * against that looper's thread.
     */
    Handler uiHandler = new ToastHandler(this);

    /**
     * Sets an object on the renderer's transport; the native call takes the renderer UDN, the UDN
     * of the device holding the object, and the object id. Any nonzero return throws, so callers
     * only ever see 0 or an exception. On success it zeroes the cached time info and cancels
     * controller polling and the completion timer, so position reads 0 for the new item.
     */
    private int setAvtUri(String rUdn, String localUdn, String objectId) throws DlnaException {
        Log.v(TAG, "dmcSetAvtUri(" + rUdn + ", " + localUdn + ", " + objectId + ")");

        int ret;

        checkNotUiThread();

        ret = DLNAInterface.getInstance().dmcSetAvtUri(rUdn, localUdn, objectId);
        if (ret != 0) {
            throw new DlnaException("Jni failed when dmcSetAvtUri(" + objectId + ")");
        }

        // first set position and duration after setting a media to 0.
        this.timeInfo[1] = 0;
        this.timeInfo[0] = 0;
        this.position = this.timeInfo[0];

        cancelControllerUpdateEx();
        return ret;
    }

    /**
     * Checks the play status of the renderer after a delay of one second.
     *
     * @param state the expected state
     * @param extra passed on as arg2 of the message
     */
    void schedulePlayStatusCheck(int state, int extra) {
        Log.v(TAG, "schedulePlayStatusCheck() STATE, expectState : " + state);
        // Removes any earlier pending check first, so only the latest expected state gets checked;
        // 529 is the code cancelManualStatusCheck removes.
        cancelManualStatusCheck();
        Message msg = this.workerHandler.obtainMessage();
        msg.what = 529;
        msg.arg1 = state;
        msg.arg2 = extra;
        this.workerHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Handles the errors of the DMC commands.
     *
     * @param what    the failed command
     * @param objects the arguments of the failed command
     */
    void handleError(DmcCommand what, Object... objects) {
        Log.v(TAG, "handleErrors, what : " + what.name() + ", objects : " + objects.toString());
        Intent intent = new Intent();
        intent.setAction("com.dradaria.dlna.play.error");
        intent.putExtra("what", what.name());
        sendBroadcast(intent);

        // Whatever command failed, the renderer is told to stop, and on success a check toward
        // state 0 is scheduled and expected, the same steps doStop takes after its own native
        // call.
        if (DLNAInterface.getInstance().dmcStop(this.renderDevice.getUdn()) == 0) {
            schedulePlayStatusCheck(0, 0);
            setExpectState(0);
        }

        switch (what) {
            case DMC_SET_AVT_URI: {
                //Object[0]是setAvtUri的Path
                //取出来其中的名称进行输出 Toast
                String filePath = (String) objects[0];
                // The last segment after splitting on the separator is the file name:
                // /sdcard/music/a.mp3 yields a.mp3 for the play_failed format. A path made only of
                // separators yields an empty array, so no toast is shown.
                String[] names = filePath.split(File.separator);
                String format = this.getString(R.string.play_failed);

                if (names.length > 0) {
                    showToast(String.format(format, names[names.length - 1]));
                }
                break;
            }

            case DMC_PLAY: {
                // DMC_PLAY ignores its arguments and names the file from the current play list
                // entry instead.
                FileItem playItem = this.playList.get(playIndex);
                String format = this.getString(R.string.play_failed);
                String[] names = playItem.getPath().split(File.separator);

                if (names.length > 0) {
                    showToast(String.format(format, names[names.length - 1]));
                }
                break;
            }

            case DMC_PAUSE: {
                showToast(this.getString(R.string.unknown_error));
                break;
            }

            case DMC_SEEK: {
                int position = (Integer) objects[1];
                showToast(this.getString(R.string.unknown_error));
                break;
            }

            case DMC_STOP: {
                break;
            }

            case DMC_SET_VOLUME: {
                int volume = (Integer) objects[1];
                showToast(this.getString(R.string.unknown_error));
                break;
            }
        }
    }

    void showToast(String text) {
        // Dropping a still-queued toast message means only the newest text is shown when several
        // errors arrive in a row.
        this.uiHandler.removeMessages(0);
        Message msg = this.uiHandler.obtainMessage();
        msg.what = 0;
        msg.obj = text;
        this.uiHandler.sendMessage(msg);
    }

    /**
     * The broadcast is posted through uiHandler, so it goes out from that handler's thread rather
     * than the caller's.
     */
    final void notifyMediaChanged() {
        this.uiHandler.post(new MediaChangedNotifier(this));
    }

    /**
     * Stops the renderer, sets the current item again and plays it.
     */
    final void replay() {
        try {
            doStop();
        } catch (DlnaException e) {
            e.printStackTrace();
            // A failed stop ends the replay with no further reporting here, because doStop calls
            // handleError before it throws.
            return;
        }
        try {
            doSetAvtUri();
        } catch (DlnaException e) {
            e.printStackTrace();
            // doSetAvtUri does not call handleError itself, so the error is reported here with the
            // path, server name and renderer name; the DMC_SET_AVT_URI case reads only the path.
            FileItem file = this.playList.get(this.playIndex);
            handleError(DmcCommand.DMC_SET_AVT_URI, file.getPath(), this.mediaServer.getName(), this.renderDevice.getName());
            return;
        }
        try {
            doPlay();
        } catch (DlnaException e) {
            e.printStackTrace();
            // doPlay has already reported the failure; control then passes to previous, which is
            // ignored while switching.
            previous();
        }
    }

    /**
     * Sets the current item and plays it.
     */
    final void setAvtUriAndPlay() {
        // Same sequence as replay minus the initial stop, with the same error handling for each
        // step.
        try {
            doSetAvtUri();
        } catch (DlnaException e) {
            e.printStackTrace();
            FileItem file = this.playList.get(this.playIndex);
            handleError(DmcCommand.DMC_SET_AVT_URI, file.getPath(), this.mediaServer.getName(), this.renderDevice.getName());
            return;
        }
        try {
            doPlay();
        } catch (DlnaException e) {
            e.printStackTrace();
            previous();
        }
    }

    /**
     * Records the reported state. If it is 0 or 3 and equals expectState, polling messages 532,
     * 535 and 531 are cancelled; if it is 1 or 2, message 530 goes to the worker at once. Every
     * call then broadcasts state_changed with the state as an int extra. For example, expectState
     * 1 with a report of 1 sends 530 instead of cancelling, because only 0 and 3 end polling.
     */
    final void updateControllerState(int state) {
        this.currentState = state;

        Log.v(TAG, "updateControllerState,STATE expectState : " + expectState + ", currentState : " + currentState);

        if ((state == 0 && state == this.expectState) || (state == 3 && state == this.expectState)) {
            Log.v(TAG, "updateControllerState, expected state reached");
            cancelControllerUpdate();
        } else if ((state == 1) || (state == 2)) {
            Message msg = this.workerHandler.obtainMessage();
            msg.what = 530;
            this.workerHandler.sendMessage(msg);
        }

        Intent intent = new Intent();
        intent.setAction("com.dradaria.dlna.play.state_changed");
        intent.putExtra("state", this.currentState);
        sendBroadcast(intent);
    }

    final void setExpectState(int state) {
        Log.v(TAG, "STATE, setExpectState expectState = " + state);
        this.expectState = state;
    }

    /**
     * Whether the current media type is audio or video.
     */
    final boolean supportsMediaInfo() {
        boolean supported = false;
        Log.d(TAG, "supportsMediaInfo");
        switch (this.mediaType) {
            case Audio:
            case Video:
                supported = true;
                break;
            default:
                break;
        }
        return supported;
    }

    /**
     * Queues message 532 (arg1 534) and message 535 only if none of that code is already pending,
     * so repeated calls do not stack duplicates; cancelControllerUpdate removes both.
     */
    final void enableControllerUpdate() {
        if (!this.workerHandler.hasMessages(532)) {
            Message msg = this.workerHandler.obtainMessage();
            msg.what = 532;
            msg.arg1 = 534;
            msg.arg2 = 0;
            this.workerHandler.sendMessage(msg);
        }
        if (!this.workerHandler.hasMessages(535)) {
            Message msg = this.workerHandler.obtainMessage();
            msg.what = 535;
            this.workerHandler.sendMessage(msg);
        }
        Log.d("DLNA", "enableControllerUpdate");
    }

    /**
     * Loads the current play list item onto the renderer, choosing the object id by the item's
     * origin. A local file is looked up in the native index by its URI path; if absent, the id
     * returned by fileChanged is used, and a negative id throws. A media server item uses its own
     * id with the server's UDN, and any other origin returns -1 without a native call. Only a 0
     * result schedules a check toward state 1 and expects it, so callers see 0, -1 or an
     * exception.
     */
    final int doSetAvtUri() throws DlnaException {

        int ret;

        Log.v(TAG, "doSetAvtUri(), playIndex = " + playIndex);

        checkNotUiThread();

        FileItem file = this.playList.get(this.playIndex);
        Log.v(TAG, "doSetAvtUri(), file.name = " + file.getTitle());
        switch (file.getOrigin()) {
            case Local: {
                // 处理本地媒体
                Uri uri = Uri.parse(file.getPath());

                String rUdn = this.renderDevice.getUdn();
                String path = uri.getPath();

                checkNotUiThread();

                // the result is not used
                path.startsWith(DlnaConfig.rootStoragePath);

                // For local files the source UDN comes from the app's own DLNA service, not from
                // mediaServer.
                String udn = ((App) getApplication()).getDlnaService().getUdn();
                ItemInfo itemInfo = DLNAInterface.getInstance().getItemInfoByPath(path);

                if (itemInfo != null) {
                    Log.v(TAG, "scanAndSetAvtUri(), rUdn : " + rUdn + ", localUdn : " + udn + ", objectid : " + itemInfo.objectid);
                    ret = this.setAvtUri(rUdn, udn, itemInfo.objectid);
                    Log.v(TAG, "scanAndSetAvtUri(), res = " + ret);
                    if (ret < 0) {
                        throw new DlnaException("Error when setAvtUriOfPath(" + rUdn + ", " + udn + ", " + itemInfo.objectid + ") called first time, return " + ret);
                    }
                } else {
                    // fileChanged gets the decoded path and the constant 2; its result becomes the
                    // object id as a string.
                    int fileId = DLNAInterface.getInstance().fileChanged(Uri.decode(path), 2);
                    Log.v(TAG, "fileChanged(" + Uri.decode(path) + "), id = " + fileId);

                    if (fileId < 0) {
                        throw new DlnaException("Error when " +
                                "fileChanged(" + Uri.decode(path) +
                                "), return " + fileId);
                    }

                    ret = this.setAvtUri(rUdn, udn, String.valueOf(fileId));

                    Log.v(TAG, "scanAndSetAvtUri, res = " + ret);

                    if (ret < 0) {
                        throw new DlnaException("Error when " +
                                "setAvtUriOfPath(" + rUdn + ", " + udn + ", " + fileId +
                                ") called second time, return " + ret);
                    }
                }
                break;
            }

            case MediaServer: {
                //处理媒体服务器
                ret = this.setAvtUri(
                        this.renderDevice.getUdn(),
                        this.mediaServer.getUdn(),
                        file.getId()
                );

                break;
            }

            default: {
                ret = -1;
                break;
            }
        }

        if (ret == 0) {
            schedulePlayStatusCheck(1, 0);
            setExpectState(1);
        }

        return ret;
    }

    /**
     * Throws when the current thread is the one behind uiHandler's looper. It is an unchecked
     * RuntimeException, so the callers' catch blocks for DlnaException do not absorb it.
     */
    private void checkNotUiThread() {
        Thread uiThread = this.uiHandler.getLooper().getThread();

        if (Thread.currentThread().getId() == uiThread.getId()) {
            Log.e(TAG, "checkNotUiThread");
            throw new RuntimeException();
        }
    }

    /**
     * 停止播放
     *
     * @return
     * @throws DlnaException
     */
    final int doStop() throws DlnaException {
        Log.v(TAG, "doStop, render = " + this.renderDevice.getName());

        int ret;

        checkNotUiThread();
        //停止播放应该回到起始点
        this.position = 0;

        // Drops a pending end-of-track message.
        cancelCompletionTimer();

        // A nonzero result gets exactly one retry; only a second failure reports through
        // handleError, which issues one more dmcStop of its own, and then throws.
        ret = DLNAInterface.getInstance().dmcStop(this.renderDevice.getUdn());

        if (ret != 0) {
            ret = DLNAInterface.getInstance().dmcStop(this.renderDevice.getUdn());
        }

        if (ret != 0) {
            this.handleError(DmcCommand.DMC_STOP, this.renderDevice.getName());
            throw new DlnaException("Jni failed when dmcStop(" + this.renderDevice.getName() + ")");
        }

        // On success, state 0 is expected and checked one second later.
        schedulePlayStatusCheck(0, 0);
        setExpectState(0);

        return ret;
    }

    /**
     * 播放
     *
     * @return
     * @throws DlnaException
     */
    final int doPlay() throws DlnaException {
        Log.v(TAG, "doPlay(" + this.renderDevice.getUdn() + ")");

        int ret;

        checkNotUiThread();

        ret = DLNAInterface.getInstance().dmcPlay(this.renderDevice.getUdn());

        // A nonzero return reports DMC_PLAY, which also stops the renderer inside handleError, and
        // then throws to the caller.
        if (ret != 0) {
            Log.e(TAG, "jni failed when dmcPlay(" + this.renderDevice.getUdn() + ")");
            //处理 DMC 播放
            this.handleError(DmcCommand.DMC_PLAY, this.renderDevice.getUdn());
            throw new DlnaException("jni failed when dmcPlay(" + this.renderDevice.getUdn() + ")");
        }

        //检查播放状态
        schedulePlayStatusCheck(1, 0);
        setExpectState(1);
        return ret;
    }

    /**
     * Plays the paused item again; a failure has already been reported by doPlay.
     */
    final void doResume() {
        try {
            doPlay();
        } catch (DlnaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes message 536; doStop and cancelControllerUpdateEx call this.
     */
    final void cancelCompletionTimer() {
        this.workerHandler.removeMessages(536);
    }

    private void cancelManualStatusCheck() {
        this.workerHandler.removeMessages(529);
    }

    /**
     * Removes messages 532, 535 and 531; enableControllerUpdate can queue the first two again.
     */
    private void cancelControllerUpdate() {
        this.workerHandler.removeMessages(532);
        this.workerHandler.removeMessages(535);
        this.workerHandler.removeMessages(531);
        Log.d("DLNA", "cancelControllerUpdate");
    }

    /**
     * Starts the count of unchanged position reads again; polling goes on.
     */
    final void resetControllerUpdate() {
        this.retryCount = 0;
    }

    /**
     * Full cancel used when a new item is set, the renderer is removed or the server is removed:
     * polling plus the completion timer.
     */
    final void cancelControllerUpdateEx() {
        Log.v(TAG, "cancelControllerUpdateEx");
        this.cancelControllerUpdate();
        this.cancelCompletionTimer();
    }

    /**
     * Shows the current image of the slide show and schedules the next one.
     */
    final void playSlide() {
        Log.v(TAG, "slideShow, play " + this.playIndex + " one.");
        // Does nothing when the slide show is off, so clearing slideShowEnabled ends the chain of
        // 544 messages.
        if (this.slideShowEnabled) {
            // The stop is issued directly rather than through doStop, so position and the
            // completion timer stay as they are and a failure is reported without throwing.
            if (DLNAInterface.getInstance().dmcStop(this.renderDevice.getUdn()) != 0) {
                Log.v(TAG, "showImage ----> dmcStop failed");
                this.handleError(DmcCommand.DMC_STOP, this.renderDevice.getName());
            } else {
                // A check toward 1 is scheduled while 0 is expected; a successful doSetAvtUri
                // below then replaces both with a check toward 1 and expectState 1.
                schedulePlayStatusCheck(1, 0);
                setExpectState(0);
                try {
                    doSetAvtUri();
                } catch (DlnaException e) {
                    Log.e(TAG, "start, doSetAvtUri failed");
                    FileItem file = this.playList.get(this.playIndex);
                    handleError(DmcCommand.DMC_SET_AVT_URI, file.getPath(), this.mediaServer.getName(), this.renderDevice.getName());
                    return;
                }
                try {
                    doPlay();
                } catch (DlnaException e) {
                    Log.e(TAG, "start, doPlay failed");
                    previous();
                    return;
                }
                // slideShowEnabled is volatile and read again after the native calls, so a show
                // turned off meanwhile queues no next slide; otherwise 544 follows after
                // slideInterval, 4000 ms unless changed.
                if (this.slideShowEnabled) {
                    this.workerHandler.sendEmptyMessageDelayed(544, this.slideInterval);
                }
            }
        }
    }

    /**
     * play, pause, mute, unmute, resume and stop need startPlayback to have set a controller, and
     * unlike seekTo they are not gated by switching.
     */
    public final void play() {
        this.playback.play();
    }

    public final void pause() {
        this.playback.pause();
    }

    public final void mute() {
        this.playback.mute();
    }

    public final void unmute() {
        this.playback.unmute();
    }

    public final void seekTo(int milliSeconds) {
        // Dropped, not queued, while startPlayback is replacing the controller.
        if (!this.switching) {
            this.playback.seek(milliSeconds);
        }
    }

    /**
     * Ignores reports before a renderer is chosen and reports from other renderers. A report
     * matching expectState cancels the pending one-second check and is applied at once. A report
     * differing from currentState replaces any pending 546 with one carrying it. For example, with
     * expectState 1 and currentState 0, a report of 1 is applied directly, and because
     * currentState is now 1 no 546 is sent; a report of 2 only sends 546.
     */
    @Override
    public final void onRenderStateChanged(MediaRenderer mediaRender, int state) {
        if (this.renderDevice != null) {
            Log.v(TAG, "onRenderStateChanged, STATE render = " + mediaRender.getName() + ", state = " + state);

            if (mediaRender.equals(this.renderDevice)) {
                if (this.expectState == state) {
                    cancelManualStatusCheck();
                    this.updateControllerState(state);
                }

                if (state != this.currentState) {
                    this.workerHandler.removeMessages(546);
                    Message msg = this.workerHandler.obtainMessage();
                    msg.what = 546;
                    msg.arg1 = state;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Only a disconnect of the active renderer matters: playback is stopped, then the reset to -1
     * runs on the worker thread through RenderDisconnectRunnable.
     */
    @Override
    public final void onRenderConnectStateChanged(MediaRenderer mediaRender,
                                                  boolean isConnect) {
        Log.v(TAG, "onRenderConnectStateChanged, render : " + mediaRender.getName() + ", connected : " + isConnect);
        if (mediaRender.equals(this.renderDevice) && !isConnect) {
            this.stop();
            this.workerHandler.post(new RenderDisconnectRunnable(this));
        }
    }

    @Override
    public final void onRenderAdded(List<MediaRenderer> renders, MediaRenderer added) {

    }

    @Override
    public final void onServerAdded(List<MediaServerDevice> servers, MediaServerDevice added) {

    }

    public final void resume() {
        this.playback.resume();
    }

    /**
     * @param volume 音量
     */
    public final void setVolume(int volume) {
        // Same switching gate as seekTo.
        if (!this.switching) {
            this.playback.setVolume(volume);
        }
    }

    /**
     * Unlike a disconnect, removal does not call stop; it cancels timers and polling and resets to
     * -1 on the calling thread.
     */
    @Override
    public final void onRenderRemoved(List<MediaRenderer> renders, MediaRenderer removed) {
        if (removed.equals(this.renderDevice)) {
            Log.v(TAG, "onRenderRemoved");
            this.cancelControllerUpdateEx();
            setExpectState(-1);
            updateControllerState(-1);
        }
    }

    @Override
    public final void onServerRemoved(List<MediaServerDevice> servers, MediaServerDevice removed) {
        // stop goes through the current controller before the timers are cleared, and no state
        // broadcast is made here.
        if (removed.equals(this.mediaServer)) {
            this.stop();
            this.cancelControllerUpdateEx();
        }
    }

    public final void next() {
        // Same switching gate as seekTo, for both next and previous.
        if (!this.switching) {
            this.playback.next();
        }
    }

    public final void previous() {
        if (!this.switching) {
            this.playback.previous();
        }
    }

    public final void restart() {
        this.playback.pause();
    }

    /**
     * @param mediaServerDevice 多媒体服务器
     * @param mediaRender       渲染设备
     * @param fileItems         播放列表
     * @param playIndex         播放的第几首
     * @param mediaType         多媒体种类
     */
    public final void startPlayback(MediaServerDevice mediaServerDevice, MediaRenderer mediaRender,
                                    List<FileItem> fileItems, int playIndex, MediaType mediaType) {
        Log.v(TAG, "startPlayback, size of playList : " + fileItems.size());

        // Set before any field changes, so calls from other threads see switching for the whole
        // replacement.
        this.switching = true;

        //多媒体服务器
        this.mediaServer = mediaServerDevice;
        //播放列表
        playList = new ArrayList<FileItem>();
        // The list is copied, so later changes to the caller's fileItems do not affect the play
        // list.
        this.playList.addAll(fileItems);
        //播放的多少第几首
        this.playIndex = playIndex;
        //多媒体种类

        this.mediaType = mediaType;

        // stop runs through the previous controller while renderDevice still names the old
        // renderer, so the old renderer is the one stopped.
        if (renderDevice != null) {
            //在切换之前,重置一些 内容
            this.stop();
        }
        //渲染设备
        this.renderDevice = mediaRender;
        PlaybackController playback;

        // Types other than Image, Audio and Video throw UnsupportedOperationException, with the
        // list, index, type and renderer already replaced.
        switch (mediaType) {
            case Image: {
                playback = new SlideShowControl(this);
                break;
            }

            case Audio:
            case Video: {
                playback = new DmcControl(this);
                break;
            }

            default: {
                throw new UnsupportedOperationException();
            }
        }
        this.playback = playback;
        //具体的播放器的启动方法
        this.playback.play();

        this.switching = false;
    }

    public final void stop() {
        Log.v(TAG, "stop()");
        this.playback.stop();
    }

    public final int getPosition() {
        Log.v(TAG, "position(), position = " + this.position);

        // While switching, the cached field is returned instead of asking the controller being
        // replaced; getDuration and getVolume follow the same rule.
        return this.switching ? this.position : this.playback.getPosition();
    }

    public final int getDuration() {
        return this.switching ? this.duration : this.playback.getDuration();
    }

    public final int getVolume() {
        return this.switching ? this.volume : this.playback.getVolume();
    }

    public final int getCurrentState() {
        return this.currentState;
    }

    public final MediaServerDevice getMediaServer() {
        return this.mediaServer;
    }

    public final MediaRenderer getRenderDevice() {
        return this.renderDevice;
    }

    public final FileItem getCurrentItem() {
        // playIndex is not range-checked here, so an index outside playList throws
        // IndexOutOfBoundsException.
        return this.playList.get(this.playIndex);
    }

    public final boolean isPlaybackActive() {
        // True during a slide show whatever the state, otherwise only for state 3.
        return this.slideShowEnabled || this.currentState == 3;
    }

    public final MediaType getMediaType() {
        return this.mediaType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate");

        super.onCreate();

        // The worker thread is started before anything can post to workerHandler, and device
        // callbacks are registered after it exists; onDestroy undoes both.
        this.workerThread = new HandlerThread("PlayService.WorkerThread");
        this.workerThread.start();
        workerHandler = new WorkerHandler(this, this.workerThread.getLooper());
        ((App) getApplication()).getDeviceManager().registerCallback(this);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");

        // Removes the listed worker message codes, then quits the thread; HandlerThread.quit
        // discards any messages still queued.
        this.workerHandler.removeMessages(513);
        this.workerHandler.removeMessages(514);
        this.workerHandler.removeMessages(515);
        this.workerHandler.removeMessages(516);
        this.workerHandler.removeMessages(517);
        this.workerHandler.removeMessages(518);
        this.workerHandler.removeMessages(519);
        this.workerHandler.removeMessages(521);
        this.workerHandler.removeMessages(528);
        this.workerHandler.removeMessages(529);
        this.workerHandler.removeMessages(530);
        this.workerHandler.removeMessages(531);
        this.workerHandler.removeMessages(532);
        this.workerHandler.removeMessages(533);
        this.workerHandler.removeMessages(534);
        this.workerHandler.removeMessages(535);
        this.workerHandler.removeMessages(536);
        this.workerHandler.removeMessages(537);
        this.workerHandler.removeMessages(544);
        this.workerHandler.removeMessages(545);

        if (this.workerThread != null) {
            this.workerThread.quit();
        }

        ((App) getApplication()).getDeviceManager().unregisterCallback(this);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
