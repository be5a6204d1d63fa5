/*
 * Shows and controls playback running in the bound PlayService. onCreate binds the service and
 * registers device callbacks and a broadcast receiver. Once the service connects, the state,
 * current item, position and volume are read from it into the views, and onResume repeats the same
 * reads. Play, previous and next clicks call the service and show a spinner that updatePlayState
 * hides again. While the service reports state 1 or 2, refreshPositionAndVolume queues message 256
 * on the handler one second ahead, and onStop drops it. When the renderer or media server in use
 * is removed, a runnable is posted to the handler.
 */
package cn.dradaria.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.MediaType;
import cn.dradaria.dlna.play.LocalBinder;
import cn.dradaria.dlna.play.PlayService;
import cn.dradaria.dlna.play.PlayServiceManager;
import cn.dradaria.dlna.play.ServiceToken;
import cn.dradaria.dlna.ui.common.NubiaSwitch;
import cn.dradaria.dlna.ui.common.VerticalSeekBar;
import cn.dradaria.dlna.util.DlnaUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Implements ServiceConnection so PlayServiceManager.bind can hand the service back here, and
 * DeviceListener so device removals reach the screen.
 */
public class AVsPlayActivity extends BasePlayActivity implements
        ServiceConnection, View.OnClickListener, DeviceListener {
    static final String TAG = AVsPlayActivity.class.getSimpleName();

    /**
     * May be null if the layout has no such view, so showLoading and hideLoading both check it.
     */
    private ProgressBar mLoadingProgress;

    private ImageButton playButton = null;

    private ImageButton nextButton = null;

    private ImageButton previousButton = null;

    /**
     * Fields without a modifier, such as this one, are package-private, unlike most views here, so
     * other classes in this package can reach them.
     */
    TextView positionView = null;

    private TextView durationView = null;

    private SeekBar seekBar = null;

    ImageView coverView = null;

    private TextView deviceNameView = null;

    private TextView musicNameView = null;

    private TextView artistView = null;

    private TextView albumView = null;

    ImageView muteView = null;

    private VerticalSeekBar volumeSeekBar = null;

    boolean muted = false;

    NubiaSwitch switchView;

    private ServiceToken serviceToken = null;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every method that uses
     * it returns early while it is null.
     */
    PlayService playService = null;

    /**
     * Replaced in onCreate by the launching intent's action; only the value "play" fills the
     * placeholder texts.
     */
    private String action = "play";

    /**
     * Volatile because it is read outside this class; updatePlayState resets it to false on every
     * state update.
     */
    volatile boolean switchTouched = false;

    /**
     * Last volume read from the service by refreshPositionAndVolume, which also sets it as the
     * vertical seek bar's progress.
     */
    int volume = 0;

    private int lastState = 0;

    /**
     * Carries message 256, queued one second ahead while playing, and message 257 from the volume
     * keys, whose obj is true for volume up and false for volume down.
     */
    Handler handler = new AVsPlayHandler(this);

    /**
     * Registered in onCreate for the four play actions and unregistered in onDestroy.
     */
    protected BroadcastReceiver stateReceiver = new PlayStateReceiver(this);

    /**
     * Every state hides the spinner and clears switchTouched first. States 1 and 2 share the pause
     * icon, state 3 gets the play icon, and all three enable the button, check the switch and show
     * the playing title. Any other value, for example 0, disables the play button, unchecks the
     * switch and shows the stopped title.
     */
    void updatePlayState(int state) {
        Log.v(TAG, "Refresh play state.");
        hideLoading();
        switchTouched = false;
        switch (state) {
            case 1:
                /* play activity play state: switch between play and pause */
            case 2:
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setEnabled(true);
                switchView.setChecked(true);
                setTitleText(getString(R.string.remote_playing));
                break;

            case 3:
                playButton.setImageResource(R.drawable.ic_play);
                playButton.setEnabled(true);
                switchView.setChecked(true);
                setTitleText(getString(R.string.remote_playing));
                break;

            // Covers every state other than 1, 2 and 3, so the play button can only be pressed
            // again once the service reports one of those three.
            default:
                playButton.setImageResource(R.drawable.ic_play);
                playButton.setEnabled(false);
                switchView.setChecked(false);
                setTitleText(getString(R.string.remote_play_stopped));
                break;
        }
    }

    /**
     * Reads duration, position, volume and state from the service in one pass and then decides
     * whether another refresh tick is queued.
     */
    final void refreshPositionAndVolume() {
        Log.v(TAG, "Refresh position and volume");
        if (playService == null) {
            return;
        }
        // Removing any pending 256 first keeps calls from onResume, onServiceConnected and the
        // timer from stacking several ticks.
        handler.removeMessages(256);
        int duration = playService.getDuration();
        int position = playService.getPosition();
        Log.v(TAG, "Refresh position : " + position);
        // Zero or negative positions are shown as a fixed 00:00 instead of being formatted.
        if (position <= 0) {
            positionView.setText("00:00");
        } else {
            positionView.setText(DlnaUtils.formatDuration(this, position));
        }
        durationView.setText(DlnaUtils.formatDuration(this, duration));
        seekBar.setProgress(position);
        seekBar.setMax(duration);
        int vol = playService.getVolume();
        Log.v(TAG, "Refresh volume : " + vol);
        volume = vol;
        volumeSeekBar.setProgress(volume);
        int state = playService.getCurrentState();
        // Only states 1 and 2 requeue the tick, 1000 ms ahead; any other state removes it, so the
        // display stops updating until the next call.
        if (state == 1 || state == 2) {
            handler.sendEmptyMessageDelayed(256, 1000L);
        } else {
            handler.removeMessages(256);
        }
    }

    /**
     * Fills the renderer name, title texts and cover from the service's current renderer and item.
     */
    final void refreshPlayInfo() {
        Log.v(TAG, "Refresh play info.");
        if (playService == null) {
            return;
        }
        MediaRenderer render = playService.getRenderDevice();
        // With no renderer there is nothing to control, so the activity closes itself.
        if (render == null) {
            finish();
            return;
        }
        deviceNameView.setText(render.getName());
        FileItem file = playService.getCurrentItem();
        // Video shows only the title, in the larger style of albumView. Audio uses three views:
        // album in the small grey style, plus title and artist.
        if (file.getMediaType() == MediaType.Video) {
            albumView.setVisibility(View.VISIBLE);
            musicNameView.setVisibility(View.INVISIBLE);
            artistView.setVisibility(View.INVISIBLE);
            albumView.setTextAppearance(this,
                    R.style.TextAppearanceMedium42Black);
            albumView.setText(file.getTitle());
        } else {
            albumView.setVisibility(View.VISIBLE);
            musicNameView.setVisibility(View.VISIBLE);
            artistView.setVisibility(View.VISIBLE);
            albumView
                    .setTextAppearance(this, R.style.TextAppearanceSmallGrey);
            albumView.setText(file.getAlbum());
            musicNameView.setText(file.getTitle());
            artistView.setText(file.getArtist());
        }
        String iconUri = file.getThumbnail();
        // Without a thumbnail URI the default drawable for the media type is shown. For a video
        // whose path has the file scheme, a ThumbnailLoader thread is also started with the item
        // id parsed as a long, or -1 when parsing fails.
        if (iconUri == null) {
            int resId = file.getMediaType() == MediaType.Video ? R.drawable.default_video
                    : R.drawable.default_audio_album;
            coverView.setImageResource(resId);
            if (Uri.parse(file.getPath()).getScheme().equals("file") &&
                    file.getMediaType() == MediaType.Video) {
                long videoId = DlnaUtils.parseLongSafe(file.getId(), -1L);
                new Thread(new ThumbnailLoader(this, videoId)).start();
            }
        } else {
            // ImageLoader loads the thumbnail URI asynchronously into coverView.
            ImageLoader.getInstance().displayImage(iconUri, coverView);
        }
    }

    /**
     * Sets the spinner visible only when it is not already visible.
     */
    final void showLoading() {
        if (mLoadingProgress != null
                && mLoadingProgress.getVisibility() != View.VISIBLE) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoading() {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Only removal callbacks affect this screen; the state, connect and add callbacks do nothing.
     */
    @Override
    public final void onRenderStateChanged(MediaRenderer render, int state) {
    }

    @Override
    public final void onRenderConnectStateChanged(MediaRenderer render,
            boolean connected) {
    }

    @Override
    public final void onRenderAdded(List renders,
            MediaRenderer render) {
    }

    @Override
    public final void onServerAdded(List servers,
            MediaServerDevice server) {
    }

    /**
     * Acts only when the removed renderer equals the one the service is playing on; removals of
     * other renderers are ignored.
     */
    @Override
    public final void onRenderRemoved(List renders,
            MediaRenderer render) {
        Log.v(TAG, "onRenderRemoved");
        if (playService != null
                && render.equals(playService.getRenderDevice())) {
            handler.post(new AVsPlayDisconnectRunnable(this, render));
        }
    }

    /**
     * Acts only when the removed server equals the service's media server.
     */
    @Override
    public final void onServerRemoved(List servers,
            MediaServerDevice server) {
        Log.v(TAG, "onServerRemoved");
        if (playService != null
                && server.equals(playService.getMediaServer())) {
            handler.post(new PlayerDisconnectedNotifier(this, server));
        }
    }

    /**
     * Ignored until the service is bound. The state is read once before dispatching, so the play
     * button's action depends on the state at click time.
     */
    @Override
    public void onClick(View v) {
        if (playService == null) {
            return;
        }
        int state = playService.getCurrentState();
        switch (v.getId()) {
            // State 3 resumes and states 1 or 2 restart. In any other state no service call is
            // made, yet the spinner still shows and the button is disabled until updatePlayState
            // runs.
            case R.id.play: {
                switch (state) {
                    case 3:
                        playService.resume();
                        break;
                    case 1:
                    case 2:
                        playService.restart();
                        break;
                }
                showLoading();
                playButton.setEnabled(false);
                break;
            }

            case R.id.previous: {
                playService.previous();
                showLoading();
                break;
            }
            case R.id.next: {
                playService.next();
                showLoading();
                break;
            }
        }
    }


    /**
     * Registrations made here (device callback, service binding, state receiver) are undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_avs_play2);

        App app = (App) getApplication();
        // Paired with unregisterCallback in onDestroy.
        app.getDeviceManager().registerCallback(this);

        playButton = (ImageButton) findViewById(R.id.play);
        previousButton = (ImageButton) findViewById(R.id.previous);
        nextButton = (ImageButton) findViewById(R.id.next);
        mLoadingProgress  = (ProgressBar) findViewById(R.id.play_loading_progress); 
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        positionView = (TextView) findViewById(R.id.position);
        durationView = (TextView) findViewById(R.id.duration);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        coverView = (ImageView) findViewById(R.id.image_music_cover);
        musicNameView = (TextView) findViewById(R.id.tv_music_name);
        artistView = (TextView) findViewById(R.id.tv_music_artist);
        albumView = (TextView) findViewById(R.id.tv_music_album);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
        volumeSeekBar.setProgressListener(new VolumeChangeListener(this));
        muteView = (ImageView) findViewById(R.id.img_mute);
        muteView.setOnClickListener(new PlayMuteClickListener(this));
        switchView = (NubiaSwitch) findViewById(R.id.switch_avs_play);
        switchView.setOnCheckedChangeListener(new PlayCheckedChangeListener(this));
        switchView.setOnTouchListener(new PlayTouchListener(this));
        // The returned token is kept so onDestroy can unbind.
        serviceToken = PlayServiceManager.bind(this, this);
        // These four broadcast actions are the ones stateReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradaria.dlna.play.state_changed");
        filter.addAction("com.dradaria.dlna.play.media_changed");
        filter.addAction("com.dradaria.dlna.play.seek_success");
        filter.addAction("com.dradaria.dlna.play.error");
        registerReceiver(stateReceiver, filter);

        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
            // When started with action "play", as BaseFileActivity does, the renderer and file
            // names from the extras fill the views and the spinner shows until the service
            // connects and reports a state.
            if (action.equals("play")) {
                String renderName = intent
                        .getStringExtra("render-name");
                String fileName = intent
                        .getStringExtra("file-name");
                deviceNameView.setText(renderName);
                musicNameView.setText(fileName);
                showLoading();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy()");
        App app = (App) getApplication();
        app.getDeviceManager().unregisterCallback(this);
        PlayServiceManager.unbind(serviceToken);
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    /**
     * Volume keys are consumed here, which keeps the system from adjusting volume on its own. A
     * pending 257 is removed first, so repeated presses replace the queued step instead of piling
     * up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                handler.removeMessages(257);
                Message msg = handler.obtainMessage(
                        257, true);
                handler.sendMessage(msg);
                break;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                handler.removeMessages(257);
                Message msg = handler.obtainMessage(
                        257, false);
                handler.sendMessage(msg);
                break;
            }

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Key-up for the volume keys is consumed as well, matching onKeyDown; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Before the binding completes, playService is null: the state update is skipped and both
     * refresh methods return early. onServiceConnected later runs the same sequence.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playService != null) {
            int state = playService.getCurrentState();
            updatePlayState(state);
        }
        refreshPlayInfo();
        refreshPositionAndVolume();
    }

    /**
     * The cast to LocalBinder assumes the service runs in this process and returns that binder.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playService = ((LocalBinder) service).getService();
        int state = playService.getCurrentState();
        updatePlayState(state);
        refreshPlayInfo();
        refreshPositionAndVolume();
    }

    /**
     * Without the service this screen cannot work, so it closes.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        playService = null;
        finish();
    }

    /**
     * Stops the refresh tick while the screen is not visible; onResume starts it again through
     * refreshPositionAndVolume.
     */
    @Override
    protected void onStop() {
        handler.removeMessages(256);
        super.onStop();
    }


}
