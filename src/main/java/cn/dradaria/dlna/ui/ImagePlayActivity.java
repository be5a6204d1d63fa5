/*
 * Shows one remote image session: the intent's renderer and file names fill the screen, then the
 * bound PlayService takes over as the source of state, the current item and the renderer. onCreate
 * binds the service, registers this activity with the device manager and registers stateReceiver
 * for three broadcast actions, and onDestroy undoes all three. Button clicks forward to the
 * service and show the spinner, which stays up until the next updatePlayState call hides it.
 * Losing the service, or finding no renderer on refresh, finishes the activity. Removal of the
 * renderer in use is handed to ImagePlayDisconnectRunnable through the handler.
 */
package cn.dradaria.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.play.LocalBinder;
import cn.dradaria.dlna.play.PlayService;
import cn.dradaria.dlna.play.PlayServiceManager;
import cn.dradaria.dlna.play.ServiceToken;
import cn.dradaria.dlna.ui.common.NubiaSwitch;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePlayActivity extends BasePlayActivity implements
		ServiceConnection, View.OnClickListener, DeviceListener {

	static final String TAG = ImagePlayActivity.class.getSimpleName();

	/**
	 * Checked state is set by updatePlayState, and its two listeners get this activity, so they
	 * reach its package-private members.
	 */
	NubiaSwitch avsSwitch;

	ImageButton playButton = null;
	private ImageButton nextButton = null;
	private ImageButton previousButton = null;
	private ImageView thumbnailView = null;

	private TextView deviceNameText = null;
	private TextView imageNameText = null;

	private TextView slideSpeedText = null;

	private ProgressBar loadingProgress;

	/**
	 * Cleared on every updatePlayState call; volatile makes a write on one thread visible to reads
	 * on another.
	 */
	volatile boolean switchTouched = false;

	/**
	 * Starts as "play" and is replaced by the launching intent's action in onCreate.
	 */
	private String action = "play";

	private ServiceToken serviceToken = null;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, so every use outside
	 * onServiceConnected checks it first.
	 */
	PlayService playService = null;

	/**
	 * Bound to the looper of the thread that builds the activity, so runnables posted from device
	 * callbacks run there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_play2);

		((App) getApplication()).getDeviceManager().registerCallback(this);

		playButton = (ImageButton) findViewById(R.id.play);
		previousButton = (ImageButton) findViewById(R.id.previous);
		nextButton = (ImageButton) findViewById(R.id.next);
		loadingProgress = (ProgressBar) findViewById(R.id.play_loading_progress);

		playButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		deviceNameText = (TextView) findViewById(R.id.tv_device_name);

		thumbnailView = (ImageView) findViewById(R.id.image_thumbnail);

		imageNameText = (TextView) findViewById(R.id.txt_image_name);

		slideSpeedText = (TextView) findViewById(R.id.txt_slide_speed);

		Intent intent = getIntent();
		if (intent != null) {
			action = intent.getAction();

			// Only the "play" action fills the names from the extras and shows the spinner; the
			// service replaces these once it connects.
			if (action.equals("play")) {
				String deviceName = intent.getStringExtra("render-name");
				String fileName = intent.getStringExtra("file-name");

				// refresh ui
				deviceNameText.setText(deviceName);
				imageNameText.setText(fileName);

				showLoading();
			}
		}

		avsSwitch = (NubiaSwitch) findViewById(R.id.switch_avs_play);
		avsSwitch.setOnCheckedChangeListener(new ImagePlaySwitchListener(this));
		avsSwitch.setOnTouchListener(new ImagePlayTouchListener(this));
		
		// Binding completes later in onServiceConnected; the token is kept only to unbind in
		// onDestroy.
		serviceToken = PlayServiceManager.bind(this, this);
		
		// These three actions are what stateReceiver is registered for, for the whole life of the
		// activity.
		IntentFilter f = new IntentFilter();
		f.addAction("com.dradaria.dlna.play.state_changed");
		f.addAction("com.dradaria.dlna.play.media_changed");
		f.addAction("com.dradaria.dlna.play.error");
		registerReceiver(stateReceiver, f);

		// the slide speed is shown as a fixed value
		String slideSpeedStringFormat = getString(R.string.slide_show_speed);
		// The fixed value is substituted into the slide_show_speed format string, so the label
		// never follows any real speed.
		String slideSpeed = "5";
		String showSlideSpeedString = String.format(slideSpeedStringFormat,
				slideSpeed);
		slideSpeedText.setText(showSlideSpeedString);
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");
		((App) getApplication()).getDeviceManager().unregisterCallback(this);
		// Unbinds and unregisters in onDestroy, matching each registration made in onCreate.
		PlayServiceManager.unbind(serviceToken);
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	/**
	 * Any state hides the loading spinner and clears switchTouched. States 1 and 2 show the pause icon
	 * and 3 shows the play icon, and all three keep the switch on. Any other value disables the
	 * play button and sets the switch and title from isPlaybackActive. With no service bound it
	 * reads as stopped.
	 */
	void updatePlayState(int playState) {
		hideLoading();
		switchTouched = false;
		switch (playState) {
		case 1:
		case 2:
			playButton.setImageResource(R.drawable.ic_pause);
			playButton.setEnabled(true);
			avsSwitch.setChecked(true);
			setTitleText(getString(R.string.remote_playing));
			break;
		case 3:
			playButton.setImageResource(R.drawable.ic_play);
			playButton.setEnabled(true);
			avsSwitch.setChecked(true);
			setTitleText(getString(R.string.remote_playing));
			break;
		default:
			playButton.setImageResource(R.drawable.ic_play);
			playButton.setEnabled(false);
			
			if (playService != null && playService.isPlaybackActive()) {
				avsSwitch.setChecked(true);
				setTitleText(getString(R.string.remote_playing));
			} else {
				avsSwitch.setChecked(false);
				setTitleText(getString(R.string.remote_play_stopped));
			}
			break;
		}
	}

	final void showLoading() {
		// Skips the call when the spinner is already visible; the null check covers use before the
		// view is found.
		if (loadingProgress != null && loadingProgress.getVisibility() != View.VISIBLE) {
			loadingProgress.setVisibility(View.VISIBLE);
		}
	}

	final void hideLoading() {
		if (loadingProgress != null) {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		if (playService != null) {
			// Re-reads the service state on return to the foreground, so the buttons and switch
			// match it; before binding this is skipped and onServiceConnected does it.
			updatePlayState(playService.getCurrentState()); // synchronize state
		}
		super.onResume();
	}

	final void stopPlayback() {
		if (playService != null) {
			playService.stop();
		}
	}

	final void refreshMediaInfo() {
		if (playService != null) {
			MediaRenderer render = playService.getRenderDevice();
			// A service with no renderer leaves nothing to show, so the screen closes instead of
			// showing stale names.
			if (render == null) {
				finish();
			} else {
				deviceNameText.setText(render.getName());

				FileItem item = playService.getCurrentItem();
				// Assumes the service has a current item whenever it has a renderer.
				imageNameText.setText(item.getTitle());
				String path = item.getPath();
				// The image loader fetches the path and sets it on the thumbnail view.
				ImageLoader.getInstance().displayImage(path, thumbnailView);
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to LocalBinder, so this works only for a service in the same process.
		playService = ((LocalBinder) service).getService();
		// State is applied before media info, so the spinner from onCreate is hidden even if
		// refreshMediaInfo finishes the activity.
		updatePlayState(playService.getCurrentState());
		refreshMediaInfo(); // refresh ui
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared before finish so later callbacks and clicks see no service and do nothing.
		playService = null;
		finish();
	}

	@Override
	public void onClick(View v) {
		// Clicks before the service binds are ignored.
		if (playService != null) {
			int playState = playService.getCurrentState();
			switch (v.getId()) {
			case R.id.play:
				// States 1 and 2 call restart and 3 calls resume. Any other state calls nothing,
				// yet the spinner is still shown and stays until the next state update.
				switch (playState) {
				case 1:
				case 2:
					playService.restart();
					break;
				case 3:
					playService.resume();
					break;
				default:
					break;
				}
				showLoading();
				break;
			case R.id.previous:
				playService.previous();
				showLoading();
				break;
			case R.id.next:
				playService.next();
				showLoading();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		Log.v(TAG,"onStop()");
		super.onStop();
	}
	
	/**
	 * Field initializers run at construction, so the receiver already exists when onCreate
	 * registers it, even though it is declared below onCreate.
	 */
	protected BroadcastReceiver stateReceiver = new ImagePlayStateReceiver(this);

	@Override
	public final void onRenderAdded(List added, MediaRenderer device) {
		//nothing
	}

	@Override
	public final void onServerAdded(List added, MediaServerDevice device) {
		//nothing
	}

	@Override
	public final void onRenderRemoved(List removed, MediaRenderer device) {
		Log.v(TAG, "ImagePlayActivity received render removed notification, removed render : " 
				+ device.toString());
		// Only the removal of the renderer this session plays on matters. The work is posted so it
		// runs on the handler's thread, not the caller's.
		if (playService != null && device.equals(playService.getRenderDevice())) {
			handler.post(new ImagePlayDisconnectRunnable(this, device));
		}
	}

	@Override
	public final void onServerRemoved(List removed, MediaServerDevice device) {
		//nothing
	}

	@Override
	public final void onRenderConnectStateChanged(MediaRenderer render, boolean connected) {
		//nothing
	}

	@Override
	public final void onRenderStateChanged(MediaRenderer device, int playState) {
		//nothing
	}

}
