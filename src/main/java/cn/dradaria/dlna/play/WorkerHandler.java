/*
 * Runs on the worker looper and carries out each numbered message queued by DmcControl,
 * SlideShowControl and the handler itself, calling DLNAInterface for the renderer identified by
 * renderDevice's UDN. A dmc result of 0 counts as success; other results go to handleError with
 * the device name and arguments, or are only logged. Some cases reschedule themselves: 529
 * rechecks transport state until it matches, 532 tracks the playback position and queues 536 near
 * the end of a track, and 535 rereads the volume. Fields such as position, duration, volume,
 * ticksBetweenReads and retryCount live on the PlayService and are shared with the controllers.
 */
package cn.dradaria.dlna.play;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cn.dradaria.dlna.util.DlnaException;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.item.FileItem;

/**
 * Every case reads or writes the service given to the constructor; the looper decides which thread
 * runs them.
 */
final class WorkerHandler extends Handler {

        private final PlayService mInternalRef;

        public WorkerHandler(PlayService service, Looper looper) {
            super(looper);
            mInternalRef = service;
        }

        @Override
        public final void handleMessage(Message msg) {

            super.handleMessage(msg);

            Log.d(PlayService.TAG, "Worker handleMessage msg.what:"+msg.what);

            switch (msg.what) {

                // Queued by DmcControl.resume.
                case 408:
                    mInternalRef.doResume();
                    break;

                // Queued by DmcControl.play.
                case 409:
                    mInternalRef.setAvtUriAndPlay();
                    break;

                // Queued by DmcControl.stop; a DlnaException is only printed.
                case 512:
                    try {
                        mInternalRef.doStop();
                    } catch (DlnaException e) {
                        e.printStackTrace();
                    }
                    break;

                // If the play request throws, the service's previous() is called instead.
                case 513:
                    try {
                        mInternalRef.doPlay();
                    } catch (DlnaException e) {
                        e.printStackTrace();
                        mInternalRef.previous();
                    }
                    break;

                // DmcControl has already moved playIndex, so both step directions only need
                // replay.
                case 514:
                    mInternalRef.replay();
                    break;

                case 515:
                    mInternalRef.replay();
                    break;

                // On failure the error names the current item's path plus server and renderer;
                // each playList entry at playIndex must be a FileItem for the cast.
                case 516:
                    try {
                        mInternalRef.doSetAvtUri();
                    } catch (DlnaException e) {
                        e.printStackTrace();
                        FileItem item = (FileItem) mInternalRef.playList.get(mInternalRef.playIndex);
                        mInternalRef.handleError(DmcCommand.DMC_SET_AVT_URI, new Object[] {
                            item.getPath(), mInternalRef.mediaServer.getName(),
                            mInternalRef.renderDevice.getName()
                        });
                    }
                    break;

                case 517:
                    // Sent by DmcControl.pause.
                    int result = DLNAInterface.getInstance().dmcPause(mInternalRef.renderDevice.getUdn());
                    if (result != 0) {
                        mInternalRef.handleError(DmcCommand.DMC_PAUSE,
                                new Object[] { mInternalRef.renderDevice.getName()});
                    } else {
                        // After a successful pause, the transport state is polled until it reads
                        // 3, and a pending end-of-track message is dropped.
                        mInternalRef.schedulePlayStatusCheck(3, 0);
                        mInternalRef.setExpectState(3);
                        mInternalRef.cancelCompletionTimer();
                    }
                    break;

                case 518: {
                    // obj holds the Integer seek queued, in milliseconds; the device gets whole
                    // seconds, e.g. 95500 becomes 95.
                    int milliSeconds = (int) msg.obj;
                    Message restartUpdate = mInternalRef.workerHandler.obtainMessage();
                    restartUpdate.what = 531;
                    // restartUpdate is sent only on success, re-enabling controller updates 1 s
                    // later; on failure they are re-enabled at once.
                    int ret = DLNAInterface.getInstance().dmcSeek(mInternalRef.renderDevice.getUdn(),
                            milliSeconds / 1000);
                    Log.v(PlayService.TAG, "CMD_SEEK------------" + ret);
                    if (ret != 0) {
                        mInternalRef.enableControllerUpdate();
                        mInternalRef.handleError(DmcCommand.DMC_SEEK,
                                new Object[] { mInternalRef.renderDevice.getName(), milliSeconds / 1000 });
                    } else {
                        mInternalRef.workerHandler.sendMessageDelayed(restartUpdate, 1000);
                        // After a successful seek the state is polled until it reads 1 and a
                        // seek_success broadcast is sent.
                        mInternalRef.schedulePlayStatusCheck(1, 0);
                        mInternalRef.setExpectState(1);
                        final Intent intent = new Intent();
                        intent.setAction("com.dradaria.dlna.play.seek_success");
                        mInternalRef.sendBroadcast(intent);
                    }
                    break;
                }

                case 519: {
                    // volume already holds this value from setVolume; on failure it keeps it until
                    // the 535 poll reads the device's value.
                    int volume = (int) msg.obj;
                    if (DLNAInterface.getInstance().dmcSetVolume(
                            mInternalRef.renderDevice.getUdn(), volume) == 0) {
                        mInternalRef.volume = volume;
                    } else {
                        mInternalRef.handleError(DmcCommand.DMC_SET_VOLUME, new Object[] {
                                mInternalRef.renderDevice.getName(), volume
                        });
                    }
                    break;
                }

                case 521:
                    // The outcome is only logged.
                    if (DLNAInterface.getInstance().dmcMute(mInternalRef.renderDevice.getUdn()) == 0) {
                        Log.v(PlayService.TAG, "mute success");
                    } else {
                        Log.v(PlayService.TAG, "mute fail");
                    }
                    break;

                case 528:
                    if (DLNAInterface.getInstance().dmcUnMute(mInternalRef.renderDevice.getUdn()) == 0) {
                        Log.v(PlayService.TAG, "un-mute success");
                    } else {
                        Log.v(PlayService.TAG, "un-mute fail");
                    }
                    break;

                case 529: {
                    boolean matched = false;
                    // transportInfo[0] receives the state; arg1 is the expected state and arg2 the
                    // retry count carried between checks.
                    if (DLNAInterface.getInstance().dmcGetTransportInfo(
                            mInternalRef.renderDevice.getUdn(), mInternalRef.transportInfo) == 0) {
                        int transportState = mInternalRef.transportInfo[0];
                        Log.d("DLNA", "STATE manual got state:"+mInternalRef.transportInfo[0]+" expect state:"+msg.arg1 +" pre state:"+ mInternalRef.currentState);
                        // The controller is updated on every successful read, even when the state
                        // does not match yet.
                        mInternalRef.updateControllerState(transportState);
                        if (transportState == msg.arg1)
                            matched = true;
                    }
                    // retry until the expected state is reached, at most 15 times
                    if (!matched && msg.arg2 < 15) {
                        mInternalRef.schedulePlayStatusCheck(msg.arg1, msg.arg2 + 1);
                    }
                    break;
                }

                case 530:
                    mInternalRef.renderDevice.getUdn();
                    // Controller updates are enabled only when supportsMediaInfo reports true;
                    // otherwise nothing further is scheduled.
                    if (mInternalRef.supportsMediaInfo()) {
                        mInternalRef.enableControllerUpdate();
                        Log.v(PlayService.TAG, "has duration, update controller");
                    } else {
                        Log.v(PlayService.TAG, "has not duration, don't update controller");
                    }
                    break;

                case 531:
                    // Sent 1 s after a successful seek.
                    mInternalRef.enableControllerUpdate();
                    break;

                case 532: {
                    // arg1 534: retrieve the position from the device, 533: only advance it locally
                    int lastPosition = mInternalRef.timeInfo[0];
                    long delay = 1000;
                    boolean doUpdate = false;
                    boolean doRetrieve;
                    int ticks;
                    int position;

                    Message nextUpdate = mInternalRef.workerHandler.obtainMessage();
                    nextUpdate.what = 532;

                    // ticks 0 marks a read that was not reached by local ticking, which picks the
                    // branch after a successful read.
                    if (msg.arg1 == 534) {
                        Log.d("DLNA","UPDATE_POS  POS_RETRIEVE");
                        ticks = 0;
                        doRetrieve = true;
                        position = lastPosition;
                    } else {
                        Log.d("DLNA","UPDATE_POS  POS_UPDATE_ONLY");
                        // e.g. lastPosition 40 and arg2 2 give ticks 3 and position 43.
                        ticks = msg.arg2 + 1;
                        position = lastPosition + ticks;
                        if (msg.arg2 < mInternalRef.ticksBetweenReads) {
                            Log.d("DLNA","UPDATE_POS  POS_UPDATE_ONLY current tick:"+ msg.arg2+" ticksBetweenReads:"+mInternalRef.ticksBetweenReads);
                            nextUpdate.arg1 = 533;
                            nextUpdate.arg2 = ticks;
                            // getWhen is when this message was due, so lateness is subtracted to
                            // keep ticks on a 1 s grid; e.g. due at 5000 and run at 5030 gives a
                            // 970 ms delay.
                            delay = 1000 + (msg.getWhen() - SystemClock.uptimeMillis());
                            doUpdate = true;
                            doRetrieve = false;
                        } else {
                            Log.d("DLNA","UPDATE_POS  POS_UPDATE_ONLY reach ticksBetweenReads:"+mInternalRef.ticksBetweenReads+" Retrieve real POS");
                            doRetrieve = true;
                        }
                    }
                    if (doRetrieve) {
                        // The real position is read after ticksBetweenReads local ticks, or whenever 534
                        // was posted.
                        int ret = DLNAInterface.getInstance().dmcGetPlayPos(mInternalRef.renderDevice.getUdn(), mInternalRef.timeInfo);
                        Log.d("DLNA","UPDATE_POS  dmcGetPlayPos ret:"+ret);
                        // A read reporting the same position, or 0, is treated as no change.
                        if (ret == 0) {
                            position = mInternalRef.timeInfo[0];
                            mInternalRef.duration = mInternalRef.timeInfo[1];
                            if (position != lastPosition && position != 0) {
                                mInternalRef.resetControllerUpdate();
                                if (ticks > 0) {
                                    // diff is how far the local estimate ran ahead. Example: last
                                    // 40 plus 4 ticks gives 44; the device says 41, so diff is 3.
                                    // With 1 < diff < ticksBetweenReads, the next read waits 3 s and
                                    // ticksBetweenReads is halved. If the estimate was not ahead,
                                    // ticksBetweenReads grows, at most to 4, and local ticking resumes.
                                    int diff = lastPosition + ticks - position;
                                    Log.d("DLNA","UPDATE_POS  pos change, retrieve trig by reach ticksBetweenReads, diffVal:"+diff);
                                    // A diff of exactly 1, or at least ticksBetweenReads, falls to
                                    // the else branch, which accepts the device position and
                                    // resumes local ticks; ticksBetweenReads changes there only
                                    // when diff is 0 or less.
                                    if (diff > 1 && diff < mInternalRef.ticksBetweenReads) {
                                        delay = diff * 1000;
                                        nextUpdate.arg1 = 534;
                                        if (mInternalRef.ticksBetweenReads > 0) {
                                            mInternalRef.ticksBetweenReads = mInternalRef.ticksBetweenReads / 2;
                                            Log.d("DLNA","UPDATE_POS  change ticksBetweenReads to:" +mInternalRef.ticksBetweenReads);
                                        }
                                    } else {
                                        if (diff <= 0 && mInternalRef.ticksBetweenReads < 4) {
                                            mInternalRef.ticksBetweenReads++;
                                            Log.d("DLNA","UPDATE_POS  change ticksBetweenReads to:" +mInternalRef.ticksBetweenReads);
                                        }
                                        doUpdate = true;
                                        nextUpdate.arg1 = 533;
                                        nextUpdate.arg2 = 0;
                                    }
                                } else {
                                    Log.d("DLNA","UPDATE_POS  pos change, retrieve trig by :POS_RETRIEVE");
                                    // When the shown position is ahead of the device by at most
                                    // ticksBetweenReads seconds, the next read waits out that gap without
                                    // overwriting it, so the display never jumps back. Example:
                                    // shown 50, device 48 gives a 2 s wait.
                                    if (mInternalRef.position >= position && mInternalRef.position <= mInternalRef.ticksBetweenReads + position) {
                                        delay = (mInternalRef.position - position) * 1000;
                                        nextUpdate.arg1 = 534;
                                    } else {
                                        doUpdate = true;
                                        nextUpdate.arg1 = 533;
                                        nextUpdate.arg2 = 0;
                                    }
                                }
                            } else {
                                // delay stays at 1 s, so an unchanged position is read again a
                                // second later.
                                Log.d("DLNA","UPDATE_POS  pos not change, POS_RETRIEVE at next msg");
                                nextUpdate.arg1 = 534;
                                // Up to five unchanged reads are accepted quietly; after that each
                                // further one also checks the transport state.
                                if (mInternalRef.retryCount < 5) {
                                    mInternalRef.retryCount++;
                                } else if (DLNAInterface.getInstance().dmcGetTransportInfo(mInternalRef.renderDevice.getUdn(), mInternalRef.transportInfo) == 0) {
                                    Log.d("DLNA","UPDATE_POS  pos not change, check play status:"+mInternalRef.transportInfo[0]);
                                    mInternalRef.resetControllerUpdate();
                                    // States 0 and 3 end polling, because the break skips
                                    // rescheduling nextUpdate.
                                    if (mInternalRef.transportInfo[0] == 0 ||
                                            mInternalRef.transportInfo[0] == 3) {
                                        mInternalRef.updateControllerState(mInternalRef.transportInfo[0]);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A failed read is retried after 100 ms.
                            nextUpdate.arg1 = 534;
                            delay = 100;
                        }
                    }

                    // A queued seek ends the chain here: neither position nor the next update is
                    // written, since the seek sets its own position.
                    if (mInternalRef.workerHandler.hasMessages(518)) {
                        Log.d("DLNA","got CMD_SEEK, so ignore pos update");
                        break;
                    }

                    // Only ticked or accepted positions are written; a waiting read leaves the
                    // shown position alone.
                    if (doUpdate) {
                        Log.d("DLNA","Update position : " + position + " duration : " + mInternalRef.duration);
                        mInternalRef.position = position;
                    } else {
                        Log.d("DLNA","position : " + position + " duration : " + mInternalRef.duration);
                    }

                    final int POS_AHEAD_ENDING = 3;// seconds
                    Log.v(PlayService.TAG,"lu will duration = " + mInternalRef.duration + ", curPos = " + position);
                    Log.v(PlayService.TAG,"lu will POS_AHEAD_ENDING = " + POS_AHEAD_ENDING + ", duration - curPos = " + (mInternalRef.duration - position));
                    // Within 3 s of the end, 536 is scheduled for the remaining time, e.g.
                    // duration 200 and position 198 give 2000 ms; hasMessages keeps it to one
                    // pending message.
                    if (mInternalRef.duration > 0 && mInternalRef.duration - position < POS_AHEAD_ENDING) {
                        Log.d("DLNA","UPDATE_POS  POS_UPDATE_ONLY song will finished");
                        Log.v(PlayService.TAG," will has SONG_COMPLETE : " + mInternalRef.workerHandler.hasMessages(536));
                        if (!mInternalRef.workerHandler.hasMessages(536)) {
                            final Message message = mInternalRef.workerHandler.obtainMessage();
                            message.what = 536;
                            mInternalRef.workerHandler.sendMessageDelayed(message, (mInternalRef.duration - position) * 1000);
                        }
                    }
                    mInternalRef.workerHandler.sendMessageDelayed(nextUpdate, delay);
                    break;
                }

                case 535: {
                    // volumeInfo[0] receives the device volume; the field is replaced only on a
                    // successful read that differs.
                    int ret = DLNAInterface.getInstance().dmcGetVolume(mInternalRef.renderDevice.getUdn(), mInternalRef.volumeInfo);
                    Log.v(PlayService.TAG, "UPDATE_VOL, volumeInfo[0] = " + mInternalRef.volumeInfo[0]);
                    if (ret == 0 && mInternalRef.volume != mInternalRef.volumeInfo[0]) {
                        mInternalRef.volume = mInternalRef.volumeInfo[0];
                        Log.v(PlayService.TAG, "UPDATE_VOL, volume = " + mInternalRef.volume);
                    }
                    // poll the volume again in 10 seconds
                    Message nextPoll = mInternalRef.workerHandler.obtainMessage();
                    nextPoll.what = 535;
                    mInternalRef.workerHandler.sendMessageDelayed(nextPoll, 10000);
                    break;
                }

                case 536:
                    // At the last item playback stops; otherwise the service moves to the next
                    // item.
                    if (mInternalRef.playIndex == mInternalRef.playList.size() - 1) {
                        try {
                            mInternalRef.doStop();
                        } catch (DlnaException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mInternalRef.next();
                    }
                    break;

                case 537:
                    // Queued by SlideShowControl for each slide step.
                    mInternalRef.playSlide();
                    break;

                case 544:
                    // Calls the service's next.
                    mInternalRef.next();
                    break;

                case 545:
                    // Queued by SlideShowControl.stop; on success the state is polled until it
                    // reads 0.
                    if (DLNAInterface.getInstance().dmcStop(mInternalRef.renderDevice.getUdn()) != 0) {
                        mInternalRef.handleError(DmcCommand.DMC_STOP,
                                new Object[] { mInternalRef.renderDevice.getName() });
                    } else {
                        mInternalRef.schedulePlayStatusCheck(0, 0);
                        mInternalRef.setExpectState(0);
                    }
                    break;

                case 546:
                    // A single read without retry; arg1 is only logged, and the controller gets
                    // whatever state the device reports.
                    if (DLNAInterface.getInstance().dmcGetTransportInfo(mInternalRef.renderDevice.getUdn(), mInternalRef.transportInfo) == 0) {
                        Log.d("DLNA", "STATE manual check  state: notify state:" + msg.arg1 + " check state:" + mInternalRef.transportInfo[0]);
                        mInternalRef.updateControllerState(mInternalRef.transportInfo[0]);
                    }
                    break;

                default:
                    break;
            } // end switch
        }
    }
