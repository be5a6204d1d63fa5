/*
 * Search screen for media items. Each text change restarts a media list loader with the trimmed
 * text as a filter, plus the folder, server and load kind from the launch intent's args bundle.
 * Results replace the items list. Thumbnails load only for rows on screen: when scrolling stops,
 * or on the next scroll after new data or a configuration change sets needsRefresh. The activity
 * also binds the play service to start playback, and posts a disconnect notice when its own server
 * is removed.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.ItemKind;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.item.MediaListLoader;
import cn.dradaria.dlna.item.MediaType;
import cn.dradaria.dlna.play.LocalBinder;
import cn.dradaria.dlna.play.PlayService;
import cn.dradaria.dlna.play.PlayServiceManager;
import cn.dradaria.dlna.play.ServiceToken;
import cn.dradaria.dlna.util.DlnaConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFileActivity implements LoaderManager.LoaderCallbacks,
		ServiceConnection, TextWatcher, AbsListView.OnScrollListener, SearchView.OnQueryTextListener,DeviceListener {

	private static final String tag = SearchActivity.class.getSimpleName();

	private EditText searchEdit;

	private ListView listView;

	private ActionBar actionBar;

	/**
	 * Package-visible. It is replaced by new results or an empty query, and cleared when a load
	 * returns nothing.
	 */
	ArrayList<MediaItem> items = new ArrayList<MediaItem>();

	private SearchAdapter adapter = new SearchAdapter(this);

	private ServiceToken serviceToken = null;

	/**
	 * Non-null only while the service is connected. playItem does nothing while it is null.
	 */
	private PlayService playService = null;

	/**
	 * Created together with the activity, on its thread. Server removal callbacks post to it.
	 */
	private Handler handler = new Handler();

	private View loadingView = null;

	private View emptyView = null;

	/**
	 * Last text typed, formatted into the no-results tip.
	 */
	private String filter = null;

	/**
	 * Thumbnails are cached in memory and on disc, and decoded at a power-of-two sample size.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

	/**
	 * Set when results arrive or the configuration changes, so that the next onScroll reloads
	 * visible thumbnails. loadVisibleThumbnails clears it.
	 */
	private boolean needsRefresh = false;

	private int firstVisible = 0;

	/**
	 * Exclusive end of the visible range: first position plus visible count.
	 */
	private int lastVisible = 0;

	/**
	 * loaderId, loadWhat, folderId, serverUdn and folderName are copied from the args bundle in
	 * onCreate and reused in every search request.
	 */
	private int loaderId;

	private int loadWhat;

	private String folderId;

	String serverUdn;
	
	private String folderName;
	
	private DeviceManager deviceManager;

	private void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Loads thumbnails only for file rows in the range from firstVisibleItem up to, but not
	 * including, lastVisibleItem that have a non-empty thumbnail URL. Child views are indexed
	 * relative to the first visible row: with first 5, item 7 is child 2. Rows with no child view
	 * are skipped.
	 */
	private void loadVisibleThumbnails(AbsListView l, int firstVisibleItem,
			int lastVisibleItem) {

		// Cleared first, so later scroll events do not reload again until something sets it.
		needsRefresh = false;

		SearchItemViewHolder viewHolder = null;
		View view;
		MediaItem item;
		FileItem fileItem;
		if (items.size() <= 0) {
			return;

		} else {
			for (int i = firstVisibleItem; i < lastVisibleItem; ++i) {
				item = items.get(i);
				if (item.getKind() == ItemKind.File) {
					fileItem = (FileItem) item;
					if (!TextUtils.isEmpty(fileItem.getThumbnail())) {
						view = l.getChildAt(i - firstVisibleItem);
						if (view != null) {
							viewHolder = (SearchItemViewHolder) view.getTag();
							ImageLoader.getInstance().displayImage(fileItem.getThumbnail(),
									viewHolder.thumbnail, imageOptions);
						}
					}
				}
			}
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renderer events and server additions are ignored here; only server removal is handled.
	 */
	@Override
	public final void onRenderStateChanged(MediaRenderer device, int state) {

	}

	@Override
	public final void onRenderConnectStateChanged(MediaRenderer device, boolean connected) {

	}

	/**
	 * Playback requests are dropped until the service connection supplies playService.
	 */
	@Override
	protected final void playItem(MediaServerDevice serverDevice, MediaRenderer renderDevice,
			List items, int startIndex, MediaType mediaType) {
		if (playService != null) {
			playService.startPlayback(serverDevice, renderDevice, items, startIndex, mediaType);
		}
	}

	@Override
	public final void onRenderAdded(List<MediaRenderer> devices, MediaRenderer device) {

	}

	@Override
	public final void onServerAdded(List<MediaServerDevice> devices, MediaServerDevice device) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public final void onRenderRemoved(List<MediaRenderer> devices, MediaRenderer device) {

	}

	@Override
	public final void onServerRemoved(List<MediaServerDevice> devices, MediaServerDevice device) {
		// Only removal of the server this search runs against triggers the notice. The notifier is
		// posted to the handler, so it runs on that handler's thread rather than on the caller's.
		if (!TextUtils.isEmpty(serverUdn) && serverUdn.equals(device.getUdn())) {
			handler.post(new DisconnectedNotifier(this, device));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Makes the next onScroll reload thumbnails for the visible rows.
		needsRefresh = true;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setIcon(R.drawable.ic_null_icon);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// setDisplayOptions replaces every display flag at once, leaving only the custom view
		// shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The config flag chooses which of two custom search bar layouts is used.
		if(DlnaConfig.nubiaUi){
			actionBar.setCustomView(R.layout.actionbar_search_ark);
		}else{
			actionBar.setCustomView(R.layout.actionbar_search);
		}
		searchEdit = (EditText) findViewById(R.id.edit_search);
		// Each change to this field starts a search through onTextChanged.
		searchEdit.addTextChangedListener(this);
		loadingView = findViewById(R.id.loading_view);
		emptyView = findViewById(R.id.empty_view_no_search);
		ViewConfiguration config = ViewConfiguration.get(this);
		if (!config.hasPermanentMenuKey()) {
			actionBar.setDisplayShowCustomEnabled(true);
		}

		listView = (ListView) findViewById(R.id.listview_search);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getBundleExtra("args");
			// Without args, setup stops here: no loader, no service binding and no device
			// callback.
			if (args == null) {
				return;
			}

			loaderId = args.getInt("loader-id");

			folderId = args.getString("folder-id");

			loadWhat = args.getInt("load-what");

			serverUdn = args.getString("server-udn");
			
			folderName = args.getString("folder-name");

			// The first load uses the launch bundle as it is. Later searches restart the same
			// loader id with a new bundle.
			getLoaderManager().initLoader(loaderId, args, this);

			// load-what only sets the hint: 10 video, 9 audio, 8 image and 11 server. Any other
			// value throws and aborts onCreate.
			switch (loadWhat) {
			case 10:
				searchEdit.setHint(getString(R.string.search_hint_video));
				break;
			case 9:
				searchEdit.setHint(getString(R.string.search_hint_audio));
				break;
			case 8:
				searchEdit.setHint(getString(R.string.search_hint_image));
				break;
			case 11:
				searchEdit.setHint(getString(R.string.search_hint_server));
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}
		// playService stays null until onServiceConnected runs.
		serviceToken = PlayServiceManager.bind(this, this);
		deviceManager = ((App) getApplication()).getDeviceManager();
		deviceManager.registerCallback(this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Log.v(tag, "onCreateLoader()");
		// Loader creation is delegated to MediaListLoader with the id and args.
		Loader loader = MediaListLoader.createLoader(id, this, args);
		return loader;
	}

	@Override
	protected void onDestroy() {
		// Without an "args" bundle onCreate returned before registering.
		if (deviceManager != null) {
			deviceManager.unregisterCallback(this);
		}
		PlayServiceManager.unbind(serviceToken);
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The unchecked cast expects a List of MediaItem or null.
		List<MediaItem> mediaItems = (List<MediaItem>) data;
		Log.v(tag, "onLoadFinished(), size of data : " + (data == null ? "null" : mediaItems.size()));
		hideLoading();

		// When there are no results, items is cleared. The no-results tip is shown only when a
		// filter is set, with the filter text put into error_no_search.
		if (mediaItems == null || mediaItems.size() == 0) {

			String key = filter;
			items.clear();
			adapter.notifyDataSetChanged();

			if (TextUtils.isEmpty(filter)) {
				items.clear();
				adapter.notifyDataSetChanged();
			} else if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				TextView tipView = (TextView) emptyView.findViewById(R.id.empty_search_tip);
				tipView.setText(String.format(getString(R.string.error_no_search), key));
			}

		} else {
			hideEmptyView();
			// ArrayList.clone makes a shallow copy, so items does not share the list object the
			// loader returned. The cast requires that result to be an ArrayList.
			items = (ArrayList<MediaItem>) ((ArrayList<MediaItem>) mediaItems).clone();
			adapter.notifyDataSetChanged();
			// Lets the next onScroll load thumbnails for the new rows.
			needsRefresh = true;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.v(tag, "onLoaderReset()");
		hideLoading();
		hideEmptyView();
	}

	/**
	 * Runs the same steps as onTextChanged for the SearchView listener. Blank or whitespace-only
	 * text drops the results without loading; otherwise the trimmed text restarts the loader.
	 */
	@Override
	public boolean onQueryTextChange(String key) {
		Log.v(tag, "onQueryTextChange(), filter = " + key);
		filter = key;

		if (TextUtils.isEmpty(key.trim())) {

			hideEmptyView();
			items = new ArrayList<MediaItem>();
			adapter.notifyDataSetChanged();

		} else {

			// The bundle repeats the launch values and adds search-filter. The same loader id
			// replaces any search still running.
			Bundle args = new Bundle();
			args.putInt("load-what", loadWhat);
			args.putString("folder-id", folderId);
			args.putString("search-filter", key.trim());
			args.putString("server-udn", serverUdn);
			args.putString("folder-name", folderName);
			getLoaderManager().restartLoader(loaderId, args, this);
			showLoading();
		}

		return true;
	}

	/**
	 * Returning false lets SearchView carry out its default submit action.
	 */
	@Override
	public boolean onQueryTextSubmit(String key) {
		return false;
	}

	@Override
	public void onScroll(AbsListView l, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		Log.v(tag, "onScroll(), firstItem : " + firstVisibleItem + ", visibleCount : "
				+ visibleItemCount + ", total : " + totalItemCount);

		this.firstVisible = firstVisibleItem;
		this.lastVisible = this.firstVisible + visibleItemCount;

		// While scrolling, thumbnails load only when the list sits at the top with rows visible,
		// or when needsRefresh is set. Otherwise they wait for the idle state.
		if ((this.firstVisible == 0 && this.lastVisible != 0) || needsRefresh) {
			loadVisibleThumbnails(l, this.firstVisible, this.lastVisible);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView l, int scrollState) {
		Log.v(tag, "onScrollStateChanged(), state : " + scrollState);

		switch (scrollState) {
		// When scrolling stops, thumbnails load for the last range recorded by onScroll.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			loadVisibleThumbnails(l, firstVisible, lastVisible);
			break;
		default:
			break;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the binder to be a LocalBinder, which returns the service object
		// directly.
		playService = ((LocalBinder) service).getService();

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		playService = null;

	}

	/**
	 * Each keystroke restarts the loader with the whole trimmed text. The log line reuses
	 * onQueryTextChange's name.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key = s.toString();
		Log.v(tag, "onQueryTextChange(), filter = " + key);
		filter = key;

		// Whitespace-only text counts as empty, so the list is emptied and no load starts.
		if (TextUtils.isEmpty(key.trim())) {

			hideEmptyView();
			items = new ArrayList<MediaItem>();
			adapter.notifyDataSetChanged();

		} else {

			Bundle args = new Bundle();
			args.putInt("load-what", loadWhat);
			args.putString("folder-id", folderId);
			args.putString("search-filter", key.trim());
			args.putString("server-udn", serverUdn);
			args.putString("folder-name", folderName);
			getLoaderManager().restartLoader(loaderId, args, this);
			showLoading();
		}

	}

}
