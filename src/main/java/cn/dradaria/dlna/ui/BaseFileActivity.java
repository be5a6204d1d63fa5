/*
 * Turns a chosen media item from a list into playback. openFile keeps a copy of the list and the
 * index. It then plays on the renderer that DeviceManager reports as current, or asks
 * ChooseRenderActivity for one with request code 0. The chooser's result either opens the item in
 * another app through ACTION_VIEW or goes on to startPlayback. startPlayback finds the server and
 * renderer, gives the subclass's playItem a files-only list, and starts the image or audio/video
 * play screen. The three fields carry the selection across the round trip to the chooser.
 */
package cn.dradaria.dlna.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.ItemKind;
import cn.dradaria.dlna.item.ItemOrigin;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.item.MediaType;

import com.calladex.bridge.DrmBridge;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileActivity extends BaseActivity {
    private static final String TAG = BaseFileActivity.class.getSimpleName();

    /**
     * Copy of the caller's list, set by openFile and read when the chooser returns.
     */
    private ArrayList fileList = null;

    /**
     * Server udn of the selection, kept for the chooser round trip.
     */
    private String serverUdn = null;

    /**
     * Position in fileList, counted over all entries, including items that are not FileItem.
     */
    private int selectedIndex = 0;

    /**
     * On entry, index counts every entry of mediaList and must point at a FileItem, since it is
     * cast directly.
     */
    private void startPlayback(String serverUdn, String renderUdn,
            String renderName, ArrayList mediaList, int index) {
        FileItem file = (FileItem) mediaList.get(index);

        MediaServerDevice server;
        // Items with Local origin are served by the app's own DLNA service; others are looked up
        // by udn in the DeviceManager.
        if (file.getOrigin() == ItemOrigin.Local) {
            server = ((App) getApplication()).getDlnaService();
        } else {
            server = ((App) getApplication()).getDeviceManager().findServer(
                    serverUdn);
        }
        // Works on a copy holding only the files (a server folder also lists its containers), so
        // next and previous reach files only and later changes to the caller's list do not reach
        // the playing list. The index is counted among the files.
        ArrayList files = new ArrayList();
        // For example, [folder, a, b] with index 2 gives files [a, b] and index 1.
        for (Object item : mediaList) {
            if (item instanceof FileItem) {
                if (item == file) {
                    index = files.size();
                }
                files.add(item);
            }
        }
        mediaList = files;
        MediaRenderer render = ((App) getApplication()).getDeviceManager()
                .findRender(renderUdn);
        // Playback is handed to the subclass before the play screen starts.
        playItem(server, render, mediaList, index, file.getMediaType());
        Intent intent;
        // Images open ImagePlayActivity and every other type opens AVsPlayActivity. Both get
        // action "play", whose render-name and file-name extras AVsPlayActivity shows while
        // loading.
        if (file.getMediaType() == MediaType.Image) {
            intent = new Intent(this, ImagePlayActivity.class);
        } else {
            intent = new Intent(this, AVsPlayActivity.class);
        }
        intent.setAction("play");
        intent.putExtra("server-udn", server.getUdn());
        intent.putExtra("server-name", server.getName());
        intent.putExtra("render-udn", renderUdn);
        intent.putExtra("render-name", renderName);
        intent.putExtra("file-name", file.getTitle());
        startActivity(intent);
    }

    /**
     * Receives the files-only list and the index counted among those files.
     */
    protected abstract void playItem(MediaServerDevice server,
            MediaRenderer render, List fileList, int index,
            MediaType type);

    /**
     * Items whose kind is not File are ignored.
     */
    protected final void openFile(String serverUdn, MediaItem file,
            ArrayList list, int position) {
        if (file.getKind() == ItemKind.File) {
            this.serverUdn = serverUdn;
            // ArrayList.clone is a shallow copy, so adding or removing entries in the caller's
            // list later does not change this one.
            fileList = (ArrayList) list.clone();
            selectedIndex = position;
            App app = (App) getApplication();
            MediaRenderer current = app.getDeviceManager().getCurrentRender();
            // With a current renderer, playback starts at once; otherwise the chooser result
            // continues in onActivityResult.
            if (current != null) {
                startPlayback(serverUdn, current.getUdn(), current.getName(),
                        fileList, selectedIndex);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ChooseRenderActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The play-in-local extra sends the item to any app that handles ACTION_VIEW
                    // for its MIME type, instead of to a renderer.
                    if (data.getBooleanExtra("play-in-local",
                            false)) {
                        FileItem item = (FileItem) fileList
                                .get(selectedIndex);
                        MediaType type = item.getMediaType();
                        Log.v(TAG, "sendPlayIntent(), fileUri : "
                                + item.getPath());
                        Intent playIntent = new Intent();
                        playIntent.setAction(Intent.ACTION_VIEW);
                        Uri fileUri = Uri.parse(item.getPath());
                        Uri.withAppendedPath(
                                MediaStore.Files.getContentUri("external"),
                                item.getId() + "");
                        String mimeType = null;
                        // Only Image, Audio and Video map to a MIME type; any other type throws
                        // UnsupportedOperationException.
                        switch (type) {
                            case Image:
                                mimeType = "image/*";
                                break;
                            case Audio:
                                mimeType = "audio/*";
                                break;
                            case Video:
                                mimeType = "video/*";
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                        playIntent.setDataAndType(fileUri, mimeType);
                        try {
                            Log.v(TAG, "intent : " + playIntent);
                            startActivity(playIntent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "ActivityNotFoundException : " + e.toString());
                            Toast.makeText(this,
                                    R.string.application_not_available,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Leaves the request-code switch, so no renderer playback follows a local
                        // open.
                        break;
                    }
                    FileItem currentItem = (FileItem) fileList.get(selectedIndex);
                    // For file-scheme items, a true result from DrmBridge.isDrmAllowed shows the
                    // fail-to-share toast and stops here without playing.
                    boolean isLocalFile = isLocalFile(Uri.parse(currentItem.getPath()));
                    if (isLocalFile) {
                        getUriPath(Uri.parse(currentItem.getPath()));
                        boolean isAllow = DrmBridge.isDrmAllowed();
                        if (isAllow) {
                            Toast.makeText(this, getString(R.string.fail_to_share), 
                                Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // The chosen renderer comes from the result extras, not from DeviceManager's
                    // current renderer.
                    String renderUdn = data
                            .getStringExtra("render-udn");
                    String renderName = data
                            .getStringExtra("render-name");
                    startPlayback(serverUdn, renderUdn, renderName,
                            fileList, selectedIndex);
                }
                break;
            default:
                break;
        }
        // Called for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Returns the path of a file uri, or null for other schemes.
     */
    private String getUriPath(Uri uri) {
        if (uri.getScheme().contains("file")) {
            Log.v(TAG, "getUriPath, uri : " + uri.getPath());
            return uri.getPath();
        }
        return null;
    }
    
    /**
     * Matches any scheme that contains the text "file".
     */
    private boolean isLocalFile(Uri uri) {
        Log.v(TAG, "isLocalFile, getScheme : " + uri.getScheme());
        return uri.getScheme().contains("file");
    }
}
