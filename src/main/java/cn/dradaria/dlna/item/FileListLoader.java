/*
 * Loads the children of one media-server folder, or the results of a search in it, through the
 * native DLNA interface, and turns them into list items. loadItems reads its request from the
 * Bundle given to the constructor, then fetches children in pages of 30 while holding
 * DLNAInterface.LOCK. Each page goes through buildItems, which makes a FolderItem for each
 * container child and a FileItem for each file child, with parseMediaType picking the media type
 * from the item class string. Within each page, folders come before files, and pages are appended
 * in index order.
 */
package cn.dradaria.dlna.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.interfaces.model.ContainerInfo;
import cn.dradaria.dlna.util.DlnaUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListLoader extends MediaListLoader
{    
    private final static String TAG = FileListLoader.class.getSimpleName();
    
    /**
     * Request parameters read by loadItems: "load-what", "search-filter", "server-udn",
     * "folder-id" and "folder-name".
     */
    private Bundle args;
    /**
     * Kept for reading localized strings while building file items.
     */
    private Context context;
    
    public FileListLoader(Context context, Bundle args){
        super(context);
        this.args = args;
        this.context = context;
    }
    
    /**
     * Matches case-insensitively by substring, checking audio before video and image, so a class
     * mentioning both audio and video counts as Audio. A null class gives Unknown.
     */
    private static MediaType parseMediaType(final String itemClass)
    {
        MediaType type;
        
        if (null == itemClass) {
            type = MediaType.Unknown;
        } else {
            String lowerCase = itemClass.toLowerCase();
            if (lowerCase.contains("audio")) {
                type = MediaType.Audio;
            } else if (lowerCase.contains("video")) {
                type = MediaType.Video;
            } else if (lowerCase.contains("image")) {
                type = MediaType.Image;
            } else {
                type = MediaType.Unknown;
            }
        }
        
        return type;
    }

    /**
     * Returns the container children first, then the file children, in the order ContainerInfo
     * reports them.
     */
    private List buildItems(ContainerInfo info)
    {
        List items = new ArrayList();

        for (int i = 0; i < info.getContainerChildenSize(); i++) {
            String itemClass = info.getContainerChildenItem(i).itemClass;
            String name = info.getContainerChildenItem(i).name;
            String objectId = info.getContainerChildenItem(i).objectid;
            
            // Folders get a media type from their class string, a fixed "Net folder" description
            // and the MediaServer origin.
            items.add(new FolderItem(objectId, name, parseMediaType(itemClass), "Net folder", ItemOrigin.MediaServer));
        }

        for (int i = 0; i < info.getFileChildenSize(); i++) {
            MediaType type = parseMediaType(info.getFileChilenItem(i).itemClass);
            String fileName = info.getFileChilenItem(i).name;
            String fileUrl = info.getFileChilenItem(i).getValidFileUrl();
            String objectId = info.getFileChilenItem(i).objectid;
            // An unparseable or missing size becomes 0.
            long fileSize = DlnaUtils.parseLongSafe(info.getFileChilenItem(i).mediaSize, 0L);
            // The server duration is taken as whole seconds and stored in milliseconds: "125"
            // gives 125000, and anything unparseable gives 0.
            int duration = DlnaUtils.parseIntSafe(info.getFileChilenItem(i).duration) * 1000;
            String artist = info.getFileChilenItem(i).artist;
            // Any artist containing "unknown", in any case, is replaced by the localized
            // unknown-artist string. A missing artist stays null.
            if (artist != null && artist.toLowerCase().contains("unknown")) {
                artist = context.getString(R.string.unknown_artist);
            }
            String date = info.getFileChilenItem(i).date;
            String album = info.getFileChilenItem(i).album;
            String thumbnailUrl = null;
            
            // Only Audio, Video and Image items get a thumbnail URL; Unknown items keep null.
            switch (type)
            {
            case Audio:
                thumbnailUrl = info.getFileChilenItem(i).getAudioThumbnailUrl();
                break;

            case Video:
                thumbnailUrl = info.getFileChilenItem(i).getVideoThumbnailUrl();
                break;
                
            case Image:
                thumbnailUrl = info.getFileChilenItem(i).getImageThumbnailUrl();
                break;
                
            default:
                break;
            }
            
            items.add(new FileItem(objectId, fileName, fileUrl, thumbnailUrl, type,
                        fileSize, duration, ItemOrigin.MediaServer, date, artist, album));
        }
        return items;
    }

    @Override
    protected final List loadItems()
    {
        List itemList = new ArrayList();

        // Only 4 and 11 are accepted; a missing key reads as 0 and so throws.
        int loadWhat = args.getInt("load-what");
        if (loadWhat == 4 ||
            loadWhat == 11) {
            // permitted
        } else {
            throw new UnsupportedOperationException("load wrong thing");
        }

    	String searchFilter = args.getString("search-filter");
    	// A search request (11) with a null or empty filter returns an empty list without
    	// contacting the server.
    	if (11 == loadWhat) {
        	if (TextUtils.isEmpty(searchFilter)) {
        		return itemList;
        	}
    	}

        String udn = args.getString("server-udn");
        String folderId = args.getString("folder-id");
        String folderName = args.getString("folder-name");
        
        Log.v("DlnaDebug", "load, mArgs : " + args.toString());
        Log.e(TAG, "Load files from " + folderName + "(" + udn + ") begin.");
        
        // Every native call below, including the paging requests, happens inside this one lock.
        synchronized (DLNAInterface.LOCK) {

        // children are requested in pages of 30
        DLNAInterface dlnaPlugin = DLNAInterface.getInstance();        
        ContainerInfo info = dlnaPlugin.getContainerInfo(udn, folderId, folderName, 0, 30, searchFilter);
        if (null == info) {
            Log.e(TAG, "Load files from " + folderName + "(" + udn + ") failed.");
            // A failure on the first page returns null rather than an empty list; callers must
            // handle both.
            return null;
        }

        int totalNum = info.getTotalNum();
        // With totalNum 75: loadTimes 2 and rest 15, so requests start at 0, 30 and 60. With
        // totalNum 60: rest 0, so requests start at 0 and 30 only. With 25: loadTimes 0, and the
        // first page is returned alone.
        int loadTimes = totalNum / 30;
        int rest = totalNum % 30;
        int startIndex = 0;
        
        Log.d(TAG, "Load server files, total num : " + totalNum + ", load times : " + loadTimes + ", rest : " + rest);
        itemList = buildItems(info);
        
        // The first page already covers the first 30 items; no further request is needed when the
        // total is below 30.
        if (0 == loadTimes) {
            return itemList;
        }

        // Runs loadTimes - 1 times because the first full page was already fetched; i = 0 requests
        // from index 30.
        for (int i = 0; i < loadTimes - 1; i++) {
            info = dlnaPlugin.getContainerInfo(udn, folderId, folderName, startIndex + (i + 1) * 30, 30, searchFilter);
            if (null == info) {
                // A failed later page ends loading and returns the items gathered so far.
                return itemList;
            }
            
            Log.d(TAG, "Load server files, start index : " + (startIndex + (i + 1) * 30) + ", count : 30");
            itemList.addAll(buildItems(info));
        }

        if (0 == rest) {
            return itemList;
        }
        
        // Fetches the partial last page starting right after the full pages; a count of 30 is
        // still requested.
        info = dlnaPlugin.getContainerInfo(udn, folderId, folderName, startIndex + loadTimes * 30, 30, searchFilter);
        if (null == info) {
            return itemList;
        }

        Log.d(TAG, "Load server files, start index : " + (startIndex + loadTimes * 30) + ", rest : " + rest);
        itemList.addAll(buildItems(info));

        return itemList;
        }
    }
}
