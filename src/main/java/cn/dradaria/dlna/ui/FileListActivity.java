/*
 * Browses media items from a loader (id 0 local, 1 server) and shows them in a grid or a list,
 * with a bottom bar for the connected renderer and playback state. onCreate reads an "args" bundle
 * from the launching intent, pushes it as the root of folderStack and starts the loader.
 * openFolder and onBackPressed push or pop bundles and restart the same loader id with the new
 * top. onLoadFinished copies the result into items and notifies both adapters. Scroll callbacks
 * record the visible range and request thumbnails for it, gated by dataLoaded. The play service
 * binding and a broadcast receiver keep the bottom bar current.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceListener;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.WifiListener;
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
import cn.dradaria.dlna.util.DlnaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import cn.dradaria.dlna.ui.common.NubiaSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileListActivity extends BaseFileActivity implements LoaderManager.LoaderCallbacks, ServiceConnection,
        AbsListView.OnScrollListener, DeviceListener, WifiListener {

    static final String TAG = FileListActivity.class
            .getSimpleName();

    private GridView gridView;

    private ListView listView;

    private ImageView viewModeToggle;

    private EditText searchEdit;

    /**
     * Preference key for the saved grid/list choice; onCreate sets it only for load-what 1 to 4.
     */
    String gridKey = null;

    DeviceManager deviceManager;

    /**
     * Loader argument bundles, one per folder level: the bottom entry is the launch args and the
     * top entry describes the folder on screen, whose "folder-name" becomes the title.
     */
    Stack<Bundle> folderStack = new Stack<Bundle>();

    /**
     * True shows gridView and hides listView; both adapters are still notified on every data
     * change.
     */
    boolean gridMode = true;

    /**
     * Replaced with a copy of each successful loader result and cleared on a failed one; thumbnail
     * indices refer to this list.
     */
    ArrayList<MediaItem> items = new ArrayList<MediaItem>();

    private FileGridAdapter gridAdapter = new FileGridAdapter(this);

    private FileListAdapter listAdapter = new FileListAdapter(this);

    /**
     * Thumbnails are cached in memory and on disc and downsampled by powers of two.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

    /**
     * Returned by the bind in onCreate and handed back to unbind in onDestroy.
     */
    private ServiceToken serviceToken = null;

    /**
     * Null until onServiceConnected and again after a disconnect, so every use checks it first.
     */
    PlayService playService = null;

    NubiaSwitch stopSwitch;

    private TextView noRenderText;

    TextView remotePlayingText;

    private TextView subRemotePlayingText;

    /**
     * Taken from "loader-id"; openFolder and onBackPressed restart this same id, so the new load
     * replaces the old one.
     */
    int loaderId;

    /**
     * Launch load-what 1, 2, 3, 4 maps to 8, 9, 10, 11; any other value gives -1.
     */
    int mappedLoadWhat;

    /**
     * Launch load-what; a value of 4 keeps the error view hidden.
     */
    private int loadWhat;

    private View bottomBar;

    Handler handler = new Handler();

    private View emptyViewNoFile;

    private View emptyViewLoadFailed;

    private View loadingView = null;

    private View errorView = null;

    /**
     * UDN of the browsed server, used to match server-removed notifications and copied into folder
     * arguments in server mode.
     */
    String serverUdn;

    /**
     * Set by a touch on the stop switch, so the next change counts as the user's. Reset to false
     * whenever the bottom bar shows the stop switch (states 0 to 3).
     */
    volatile boolean switchTouched = false;

    protected BroadcastReceiver playStateReceiver = new FileListReceiver(this);

    /**
     * Set by a successful load and cleared by each thumbnail pass, so away from the top of the
     * view onScroll loads thumbnails only once per load; the idle scroll state always loads.
     */
    boolean dataLoaded = false;

    private int firstVisibleItem = 0;

    /**
     * Exclusive end of the visible range: first visible index plus visible count.
     */
    private int lastVisibleItem = 0;

    void updateBottomBar(int state) {
        MediaRenderer renderer = deviceManager.getCurrentRender();
        Log.v(TAG, "Update bottom bar, connected render : " + renderer + ", current play state : " + state);
        // No renderer hides every playback view and shows only the "no render" text.
        if (renderer == null) {
            noRenderText.setVisibility(View.VISIBLE);
            remotePlayingText.setVisibility(View.GONE);
            subRemotePlayingText.setVisibility(View.GONE);
            stopSwitch.setVisibility(View.GONE);
        } else {
            // state: -1 connected without playback, 0 stopped, 1..3 playing
            switch (state) {
                case -1:
                    noRenderText.setVisibility(View.GONE);
                    remotePlayingText.setVisibility(View.VISIBLE);
                    subRemotePlayingText.setVisibility(View.VISIBLE);
                    stopSwitch.setVisibility(View.GONE);
                    remotePlayingText.setText(getString(R.string.render_connected));
                    subRemotePlayingText.setText(renderer.getName());
                    break;
                case 0:
                    noRenderText.setVisibility(View.GONE);
                    remotePlayingText.setVisibility(View.VISIBLE);
                    subRemotePlayingText.setVisibility(View.VISIBLE);
                    stopSwitch.setVisibility(View.VISIBLE);
                    switchTouched = false;
                    // Stopped state still shows the switch as on when the service is showing
                    // images and reports playback active.
                    if (playService != null && playService.getMediaType() == MediaType.Image
                            && playService.isPlaybackActive()) {
                        stopSwitch.setChecked(true);
                        remotePlayingText.setText(getString(R.string.remote_playing));
                        subRemotePlayingText.setText(renderer.getName());
                    } else {
                        stopSwitch.setChecked(false);
                        remotePlayingText.setText(getString(R.string.remote_play_stopped));
                        subRemotePlayingText.setText(renderer.getName());
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    noRenderText.setVisibility(View.GONE);
                    remotePlayingText.setVisibility(View.VISIBLE);
                    subRemotePlayingText.setVisibility(View.VISIBLE);
                    stopSwitch.setVisibility(View.VISIBLE);
                    switchTouched = false;
                    stopSwitch.setChecked(true);
                    remotePlayingText.setText(getString(R.string.remote_playing));
                    subRemotePlayingText.setText(renderer.getName());
                    break;
            }
        }
    }

    private void loadVisibleThumbnails(AbsListView parent, int firstIndex, int lastIndex) {
        dataLoaded = false;
        // lastIndex is exclusive; if items has fewer entries than it, for example after a reload
        // that shrank the list, the whole pass is skipped instead of indexing past the end.
        if (items.size() >= lastIndex) {
            for (int i = firstIndex; i < lastIndex; i++) {
                MediaItem curItem = items.get(i);
                if (curItem.getKind() == ItemKind.File) {
                    FileItem fileItem = (FileItem) curItem;
                    // An AbsListView holds children only for visible rows, so the child index is
                    // relative to the first one: with firstIndex 10 and lastIndex 16, items 10 to
                    // 15 map to children 0 to 5.
                    View view = parent.getChildAt(i - firstIndex);
                    if (!TextUtils.isEmpty(fileItem.getThumbnail()) && view != null) {
                        // Each row view carries a FileItemHolder as its tag; only File items with
                        // a non-empty thumbnail and an existing row get an image.
                        FileItemHolder holder = (FileItemHolder) view.getTag();
                        ImageLoader.getInstance().displayImage(fileItem.getThumbnail(), holder.thumbView,
                                displayOptions);
                    }
                }
            }
        }
    }

    void openFolder(MediaItem item) {
        // Items that are not folders are ignored.
        if (item.getKind() == ItemKind.Folder) {
            Bundle args = new Bundle();
            // Local loader (0) switches to the folder variant of the media type, server loader (1) keeps browsing the server
            if (loaderId == 0) {
                switch (item.getMediaType()) {
                    case Image:
                        args.putInt("load-what", 5);
                        break;
                    case Audio:
                        args.putInt("load-what", 6);
                        break;
                    case Video:
                        args.putInt("load-what", 7);
                        break;
                    // Other media types leave "load-what" unset in the bundle.
                    default:
                        break;
                }
            } else if (loaderId == 1) {
                args.putInt("load-what", 4);
                args.putString("server-udn", serverUdn);
            }
            args.putString("folder-id", item.getId());
            args.putString("folder-name", item.getTitle());
            // Pushed before the restart so that currentFolderName returns this folder's name when
            // the load finishes.
            folderStack.push(args);
            getLoaderManager().restartLoader(loaderId, args, this);
            showLoading();
        }
    }

    /**
     * Redraws both views from items and loads the thumbnails of the visible rows.
     */
    final void refreshListView() {
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        // Uses whichever view gridMode makes visible and the range last recorded by onScroll.
        loadVisibleThumbnails(gridMode ? gridView : listView, firstVisibleItem, lastVisibleItem);
    }

    private void setActionBarTitle(String displayName) {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(displayName);
    }

    final void updateViewMode() {
        if (gridMode) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            viewModeToggle.setImageResource(R.drawable.ic_listview);
        } else {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            viewModeToggle.setImageResource(R.drawable.ic_gridview);
        }
    }

    private String currentFolderName() {
        StringBuilder builder = new StringBuilder();
        // An empty stack gives an empty title.
        if (folderStack.size() > 0) {
            Bundle arg = folderStack.peek();
            builder.append(arg.get("folder-name"));
        }
        return builder.toString();
    }

    final void updateErrorView(boolean isError) {
        // Server browsing (load-what 4) never shows the error view.
        if (isError && loadWhat != 4) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        errorView.invalidate();
    }

    final void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Renderer events and the added-server event are ignored here.
     */
    @Override
    public final void onRenderConnectStateChanged(MediaRenderer render, boolean connect) {
    }

    @Override
    public final void onRenderStateChanged(MediaRenderer render, int state) {
    }

    @Override
    public final void onRenderAdded(List renders, MediaRenderer render) {
    }

    @Override
    public final void onServerAdded(List mediaServers, MediaServerDevice server) {
    }

    @Override
    public final void onRenderRemoved(List renders, MediaRenderer render) {
    }

    @Override
    public final void onServerRemoved(List mediaServers, MediaServerDevice server) {
        Log.v(TAG, "FileListActivity received server removed notification, removed server : "
                + server.toString());
        // Only a server screen whose UDN matches the removed server reacts; the work is posted to
        // the handler so it runs on the thread that created the activity.
        if (!TextUtils.isEmpty(serverUdn)) {
            if (serverUdn.equals(server.getUdn())) {
                handler.post(new DeviceDisconnectRunnable(this, server));
            }
        }
    }

    @Override
    public final void onWifiAvailable(boolean available) {
        // Posted to the handler so it runs on the activity's thread instead of the caller's.
        handler.post(new SdcardStateRunnable(this, available));
    }

    @Override
    public final void onWifiChanged(boolean available) {
    }

    @Override
    protected final void playItem(MediaServerDevice server, MediaRenderer render, List items, int position,
            MediaType mediaType) {
        // Does nothing while the play service is unbound.
        if (playService != null) {
            playService.startPlayback(server, render, items, position, mediaType);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops pending thumbnail requests for the folder being left.
        ImageLoader.getInstance().stop();
        // More than one entry means a subfolder is open; the root entry is never popped, so at the
        // top level the activity closes instead.
        if (folderStack.size() > 1) {
            folderStack.pop();
            Bundle args = folderStack.peek();
            String displayName = currentFolderName();
            setActionBarTitle(displayName);
            Log.v("dev_trace", "onBackPressed, displayName:" + displayName + ", args:" + args.toString());
            // The loader already exists, because onCreate initialised it before any folder could
            // be pushed.
            getLoaderManager().getLoader(loaderId).stopLoading();
            getLoaderManager().restartLoader(loaderId, args, this);
            showLoading();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setIcon(R.drawable.ic_null_icon);
        // The custom action bar area is enabled only on devices without a hardware menu key.
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.setDisplayShowCustomEnabled(true);
        }

        setContentView(R.layout.activity_file_list);
        emptyViewNoFile = findViewById(R.id.empty_view_no_file);
        emptyViewLoadFailed = findViewById(R.id.empty_view_load_failed);

        gridView = (GridView) findViewById(R.id.gridview_entry_list);
        gridView.setOnScrollListener(this);
        gridView.setAdapter(gridAdapter);

        listView = (ListView) findViewById(R.id.listview_entry_list);
        listView.setOnScrollListener(this);
        listView.setAdapter(listAdapter);

        deviceManager = ((App) this.getApplication()).getDeviceManager();
        // Both registrations are removed in onDestroy.
        deviceManager.registerCallback(this);
        ((App) this.getApplication()).getSystemObservable().addObserver(this);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setOnClickListener(new SearchLaunchClickListener(this));
        viewModeToggle = (ImageView) findViewById(R.id.btn_listview);
        viewModeToggle.setOnClickListener(new SortToggleListener(this));
        bottomBar = findViewById(R.id.layout_bottom);
        noRenderText = (TextView) findViewById(R.id.txt_no_render_connected);
        remotePlayingText = (TextView) findViewById(R.id.txt_remote_playing);
        subRemotePlayingText = (TextView) findViewById(R.id.txt_sub_remote_playing);
        stopSwitch = (NubiaSwitch) findViewById(R.id.switch_stop);
        stopSwitch.setOnCheckedChangeListener(new FileListCheckListener(this));
        stopSwitch.setOnTouchListener(new FileListTouchListener(this));
        bottomBar.setOnClickListener(new FileListBottomBarClickListener(this));
        // Binding is asynchronous: playService stays null until onServiceConnected.
        serviceToken = PlayServiceManager.bind(this, this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradaria.dlna.play.state_changed");
        filter.addAction("com.dradaria.dlna.play.error");
        // Receives play state and play error broadcasts; unregistered in onDestroy.
        registerReceiver(playStateReceiver, filter);

        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.sd_error_view);
        Intent intent = getIntent();
        Log.v(TAG, "Create intent : " + intent);

        if (intent != null) {
            Bundle args = intent.getBundleExtra("args");
            Log.v(TAG, "Create args : " + args);
            if (args == null) {
                // Without arguments no loader starts, and the remaining setup, including the view
                // mode, is skipped.
                return;
            }

            loaderId = args.getInt("loader-id");
            loadWhat = args.getInt("load-what");
            int mappedId = -1;
            switch (loadWhat) {
                case 1:
                    mappedId = 8;
                    break;
                case 2:
                    mappedId = 9;
                    break;
                case 3:
                    mappedId = 10;
                    break;
                case 4:
                    mappedId = 11;
                    break;
                default:
                    mappedId = -1;
                    break;
            }
            mappedLoadWhat = mappedId;
            serverUdn = args.getString("server-udn");
            // The launch arguments become the root of the folder stack.
            folderStack.push(args);
            getLoaderManager().initLoader(loaderId, args, this);
            showLoading();

            int placeholderId = 0;
            switch (loadWhat) {
                case 2:
                case 6:
                    placeholderId = R.string.search_hint_audio;
                    break;
                case 1:
                case 5:
                    placeholderId = R.string.search_hint_image;
                    break;
                case 3:
                case 7:
                    placeholderId = R.string.search_hint_video;
                    break;
                case 4:
                    placeholderId = R.string.search_hint_server;
                    break;
                default:
                    // A load-what outside 1 to 7 is rejected here, after the loader has already
                    // started.
                    throw new UnsupportedOperationException();
            }
            searchEdit.setHint(placeholderId);

            switch (loadWhat) {
                case 1:
                    gridKey = "image_grid";
                    break;
                case 2:
                    gridKey = "audio_grid";
                    break;
                case 3:
                    gridKey = "video_grid";
                    break;
                case 4:
                    gridKey = "server_grid";
                    break;
            }
        }

        SharedPreferences config = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Image screens default to grid mode; every other kind defaults to list mode.
        if (gridKey.equalsIgnoreCase("image_grid")) {
            gridMode = config.getBoolean(gridKey, true);
        } else {
            gridMode = config.getBoolean(gridKey, false);
        }
        updateViewMode();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Log.v(TAG, "onCreateLoader(), instance FileLoader(0-Local, 1-Server) : " + id);
        Log.v("dev_trace", "onCreateLoader(), args : " + args.toString());
        // The loader class is chosen from the id: 0 local, 1 server.
        return MediaListLoader.createLoader(id, this, args);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations, binding and receiver set up in onCreate.
        deviceManager.unregisterCallback(this);
        ((App) this.getApplication()).getSystemObservable().removeObserver(this);
        PlayServiceManager.unbind(serviceToken);
        unregisterReceiver(playStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Null data means the load failed; a list, possibly empty, is a successful load.
        List<MediaItem> files = (List<MediaItem>) data;

        Log.v(TAG, "onLoadFinished()");
        hideLoading();
        if (files == null) {
            items.clear();
            String displayName = currentFolderName();
            setActionBarTitle(displayName);
            gridAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            emptyViewLoadFailed.setVisibility(View.VISIBLE);
            Button retryBtn = (Button) emptyViewLoadFailed.findViewById(R.id.btn_retry);
            // Retry button handling is attached on every failure.
            retryBtn.setOnClickListener(new FileListRetryListener(this));
        } else {
            // A shallow copy, so later changes to the loader's list do not touch items; the cast
            // requires the loader to return an ArrayList.
            items = (ArrayList) ((ArrayList) files).clone();
            String displayName = currentFolderName();
            setActionBarTitle(displayName);
            gridAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            boolean isEmpty = files.size() == 0 ? true : false;
            if (isEmpty) {
                emptyViewNoFile.setVisibility(View.VISIBLE);
            } else {
                emptyViewNoFile.setVisibility(View.GONE);
            }
            emptyViewLoadFailed.setVisibility(View.GONE);
            // Allows the next scroll callbacks to request thumbnails for the new items.
            dataLoaded = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.v(TAG, "onLoaderReset()");
        // Only the loading indicator changes; items and the adapters are left as they were.
        hideLoading();
    }

    @Override
    protected void onResume() {
        boolean isSdcardMounted = DlnaUtils.isSdCardMounted();
        Log.v(TAG, "onResume(), is sdcard mounted ? " + isSdcardMounted);

        // The error view follows SD card state on every resume.
        if (isSdcardMounted) {
            updateErrorView(false);
        } else {
            updateErrorView(true);
        }

        // Playback may have changed while the activity was paused, so the bar is redrawn from the
        // service state.
        if (playService != null) {
            updateBottomBar(playService.getCurrentState());
        }
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.v(TAG, "onScroll(), firstItem : " + firstVisibleItem + ", visibleCount : " + visibleItemCount
                + ", total : " + totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        // At the top with visible rows (for example first 0, count 8, end 8) thumbnails always
        // load; elsewhere only after a fresh load. A view with no rows gives end 0 and falls to
        // the dataLoaded check.
        if ((firstVisibleItem == 0) && (lastVisibleItem != 0)) {
            loadVisibleThumbnails(view, firstVisibleItem, lastVisibleItem);
        } else {
            if (dataLoaded) {
                loadVisibleThumbnails(view, firstVisibleItem, lastVisibleItem);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Thumbnails load only when scrolling stops; flinging and touch scrolling skip loading
            // while the view moves.
            case SCROLL_STATE_IDLE:
                loadVisibleThumbnails(view, firstVisibleItem, lastVisibleItem);
                break;
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playService = ((LocalBinder) service).getService();
        // The bar is redrawn as soon as the service state is known.
        updateBottomBar(playService.getCurrentState());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playService = null;
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop()");
        super.onStop();
    }

}
