/*
 * Reads the device's MediaStore and turns its rows into FolderItem and FileItem lists for browsing
 * local images, audio and video. loadItems reads a request code, a folder id and a search keyword
 * from the Bundle given to the constructor, then dispatches to one of three kinds of method:
 * folder listing, loading one folder's files, or searching by keyword. Each load or search method
 * builds a SQL selection string, queries the external content URI for its media type, passes the
 * cursor to the matching read method and closes the cursor in a finally block. The read methods
 * drop rows whose MIME type is not in the DlnaConfig tables, or whose duration is not positive for
 * audio and video. For each row they keep, they run one more query for album art or a thumbnail.
 */
package cn.dradaria.dlna.item;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Produces its list only through the loadItems override. What it loads is decided entirely by the
 * Bundle passed to the constructor.
 */
public class MediaLoader extends MediaListLoader {
    private static final String TAG = MediaLoader.class.getSimpleName();

    private static final String fileUriPrefix = "file://";

    /**
     * One row per bucket. DATA holds the path of a file in that bucket, and loadFolders cuts it
     * back to the directory.
     */
    private static final String[] FOLDER_PROJECTION = new String[]{
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DATE_MODIFIED
    };

    /**
     * readAudios reads these columns by name, but buildSearchSelection picks entries by position,
     * so the order of this array is part of the search logic.
     */
    private static final String[] AUDIO_PROJECTION = new String[]{
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.MIME_TYPE,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_MODIFIED,
        MediaStore.Audio.Media.ARTIST_ID,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.ALBUM
    };

    private static final String[] IMAGE_PROJECTION = new String[]{
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DATE_MODIFIED
    };

    private static final String[] VIDEO_PROJECTION = new String[]{
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATE_MODIFIED,
        MediaStore.Video.Media.ARTIST,
        MediaStore.Video.Media.ALBUM
    };

    /**
     * Used for content resolver queries, localized strings and date formatting.
     */
    private Context context;
    /**
     * Read only in loadItems, so the request it holds is fixed for the life of this loader.
     */
    private Bundle arguments;

    public MediaLoader(Context context, Bundle arguments) {
        super(context);
        this.context = context;
        this.arguments = arguments;
    }
    
    /**
     * Returns the album_art column of the first matching album row, or null when no row matches.
     * The cursor is closed in finally even if the column lookup throws; that exception reaches the
     * caller of readAudios.
     */
    private String getAlbumArt(int album_id) {
        Cursor cur = null;
        String albumArt = null;
        try {
            cur = context.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
                    "_id='" + album_id + "'", null, null);
            if (cur != null && cur.moveToFirst()) {
                albumArt = cur.getString(cur.getColumnIndexOrThrow("album_art"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return albumArt;
    }

    /**
     * For audio with bucket "42" this yields "_id IN ( SELECT _id FROM files WHERE bucket_id =
     * '42' AND media_type = 2 )". A null bucketId yields "bucket_id = NULL", which SQL never
     * treats as true, so no rows are returned.
     */
    private static String selectionForFolder(MediaType mediaType, String bucketId) {
        StringBuilder builder = new StringBuilder();
        builder.append(MediaStore.Files.FileColumns._ID + " IN ( ");
        builder.append("SELECT " + MediaStore.Files.FileColumns._ID);
        builder.append(" FROM files");
        builder.append(" WHERE " + MediaStore.Files.FileColumns.BUCKET_ID + " = ");
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it.
        builder.append(bucketId == null ? "NULL" : DatabaseUtils.sqlEscapeString(bucketId));
        builder.append(" AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ");
        builder.append(String.valueOf(getMediaTypeCode(mediaType)));
        builder.append(" )");
        return builder.toString();
    }
    
    /**
     * Builds a LIKE filter, optionally limited to one bucket. For Image, keyword "cat" and folder
     * "7" the result is "(_display_name LIKE '%cat%') AND _id IN  ( SELECT _id FROM files WHERE
     * bucket_id = '7' AND media_type = '1')". The keyword must be non-null; every caller checks it
     * first.
     */
    private static String buildSearchSelection(MediaType type, String keyword, String folderId) {
        StringBuilder builder = new StringBuilder();
        String key = keyword;
        // Apostrophes are removed rather than escaped, so "don't" searches for "dont".
        if(key.contains("'")) {
            key = key.replaceAll("'", "");
        }
        // Columns are picked by index into AUDIO_PROJECTION ([2] display name, [10] album, [8]
        // artist), so reordering that array changes what is searched. The display-name column has
        // the same name in the image and video tables, which is why it is used for every type.
        // The name, album and artist terms are grouped, so a folder limit applies to all of them.
        builder.append("(");
        builder.append(AUDIO_PROJECTION[2]);
        builder.append(" LIKE '%");
        builder.append(key);
        builder.append("%'");
        if(type == MediaType.Audio) {
            builder.append(" OR ");
            builder.append(AUDIO_PROJECTION[10]);
            builder.append(" LIKE '%");
            builder.append(key);
            builder.append("%'");
            builder.append(" OR ");
            builder.append(AUDIO_PROJECTION[8]);
            builder.append(" LIKE '%");
            builder.append(key);
            builder.append("%'");
        }
        builder.append(")");
        // A null or empty folderId leaves the search across every bucket of the media type.
        if(!TextUtils.isEmpty(folderId)) {
            builder.append(" AND " + MediaStore.Files.FileColumns._ID + " IN ");
            builder.append(" ( SELECT " + MediaStore.Files.FileColumns._ID);
            builder.append(" FROM files WHERE " + MediaStore.Files.FileColumns.BUCKET_ID);
            builder.append(" = ");
            builder.append(DatabaseUtils.sqlEscapeString(folderId));
            builder.append(" AND ");
            builder.append(MediaStore.Files.FileColumns.MEDIA_TYPE + " = '");
            // Unlike selectionForFolder, the type code is compared here as a quoted string.
            builder.append(getMediaTypeCode(type));
            builder.append("')");
        }
        return builder.toString();
    }

    /**
     * Walks every row from the first and keeps a row only if its duration is positive and its MIME
     * type is supported. Each kept row costs one extra album-art query. Any exception thrown here
     * discards the whole list, because callers add the rows only after this method returns.
     */
    private List readAudios(Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives the milliseconds passed
                // to formatDateTime, e.g. 1000 becomes 1000000.
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)) * 1000l;
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                if (duration > 0 && isSupportedMimeType(mimeType)) {
                    String imageUri = getAlbumArt(albumId);
                    String thumbnailUri = null;
                    if(!TextUtils.isEmpty(imageUri)) {
                        thumbnailUri = toFileUri(imageUri);
                    }
                    String artistName = null;
                    // A null or empty artist stays null. MediaStore's "<unknown>" placeholder is
                    // swapped for the localized unknown_artist string.
                    if(!TextUtils.isEmpty(artist)) {
                        artistName = artist;
                        if(artistName.equals("<unknown>")) {
                            artistName = context.getString(R.string.unknown_artist);
                        }
                    }
                    list.add(new FileItem(id, displayName, toFileUri(filePath), thumbnailUri, MediaType.Audio, size,
                            duration, ItemOrigin.Local, DlnaUtils.formatDateTime(context, date), artistName, albumName));
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Lists one FolderItem per bucket holding media of the given type. Unlike the file loaders, it
     * does not catch exceptions, so a failed query reaches loadItems' caller.
     */
    private List loadFolders(MediaType type) {
        Log.v(TAG, "Load folders, media type : " + type);
        Uri uri = MediaStore.Files.getContentUri("external");
        // Closes the provider's WHERE clause early so the rows are grouped by bucket
        StringBuilder selection = new StringBuilder();
        // The selection ends with "GROUP BY ( bucket_id" left unclosed; the parenthesis the
        // provider adds around the selection completes it, so the rows group by bucket.
        selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE
                + " = " + getMediaTypeCode(type) + "  ) GROUP BY ( ");
        selection.append(MediaStore.Files.FileColumns.BUCKET_ID);
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            // Rows are ordered by modification time, newest first.
            cursor = context.getContentResolver().query(uri, FOLDER_PROJECTION,
                    selection.toString(), null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    // Strips the file name, so "/sdcard/Music/a.mp3" gives "/sdcard/Music". A path
                    // with no separator is kept whole.
                    if (filePath.contains(File.separator)) {
                        filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                    }
                    list.add(new FolderItem(bucketId, bucketName, type, filePath, ItemOrigin.Local));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists the audio files of one bucket, sorted by display name in ascending order. A failure is
     * logged and yields an empty list instead of propagating.
     */
    private List loadAudioFiles(String folderId) {
        Log.v(TAG, "Load audio files, folderId : " + folderId);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = selectionForFolder(MediaType.Audio, folderId);
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, AUDIO_PROJECTION,
                    selection, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            list.addAll(readAudios(cursor));
        } catch (Exception e) {
            Log.e(TAG, "Load audio files catch exception : " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * A null or empty keyword returns an empty list without any query. Otherwise it matches the
     * display name, album or artist, within the bucket when folderId is set.
     */
    private List searchAudioFiles(String keyword, String folderId) {
        Log.v(TAG, "Search audio files, keyword : " + keyword + ", folderId : " + folderId);
        List list = new ArrayList();
        if(!TextUtils.isEmpty(keyword)) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = buildSearchSelection(MediaType.Audio, keyword, folderId);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, AUDIO_PROJECTION,
                        selection, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
                list.addAll(readAudios(cursor));
            } catch (Exception e) {
                Log.e(TAG, "Search audio files catch exception : " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Maps the three media types to MediaStore's integer MEDIA_TYPE codes. Any other MediaType
     * throws UnsupportedOperationException.
     */
    private static int getMediaTypeCode(MediaType type) {
        switch (type) {
            case Image:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case Audio:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case Video:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Images have no duration filter; the duration is passed as 0 and the artist and album as
     * null. Each kept row costs one thumbnail query.
     */
    private List readImages(Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000l;
                if (isSupportedMimeType(mimeType)) {
                    String thumbnailUri = getImageThumbnail(id);
                    // Only a non-empty thumbnail path gets the file prefix, so an image without a
                    // thumbnail keeps null.
                    if(!TextUtils.isEmpty(thumbnailUri)) {
                        thumbnailUri = toFileUri(thumbnailUri);
                    }
                    list.add(new FileItem(id, displayName, toFileUri(filePath), thumbnailUri, MediaType.Image, size, 0,
                            ItemOrigin.Local, DlnaUtils.formatDateTime(context, date), null, null));
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Lists one bucket's images, newest first. Exceptions are logged and give an empty list.
     */
    private List loadImageFiles(String folderId) {
        Log.v(TAG, "Load image files, folderId : " + folderId);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = selectionForFolder(MediaType.Image, folderId);
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, IMAGE_PROJECTION,
                    selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            list.addAll(readImages(cursor));
        } catch (Exception e) {
            Log.e(TAG, "Load image files catch exception : " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    
    /**
     * Matches the display name only, since buildSearchSelection adds album and artist terms just
     * for audio. Results are ordered newest first.
     */
    private List searchImageFiles(String keyword, String folderId) {
        Log.v(TAG, "Search image files, keyword : " + keyword + ", folderId : " + folderId);
        List list = new ArrayList();
        if(!TextUtils.isEmpty(keyword)) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String selection = buildSearchSelection(MediaType.Image, keyword, folderId);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, IMAGE_PROJECTION,
                        selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                list.addAll(readImages(cursor));
            } catch (Exception e) {
                Log.e(TAG, "Search image files catch exception : " + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    /**
     * Same filter as readAudios: positive duration and a supported MIME type. The artist is passed
     * unchanged, with no replacement of an unknown placeholder.
     */
    private List readVideos(Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) * 1000l;
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM));
                if (duration > 0 && isSupportedMimeType(mimeType)) {
                    String imageUri = getVideoThumbnail(id);
                    Log.v(TAG, "Load video files, displayName : " + displayName + ", thumbnailUri : " + imageUri);
                    if(!TextUtils.isEmpty(imageUri)) {
                        imageUri = toFileUri(imageUri);
                    }
                    list.add(new FileItem(id, displayName, toFileUri(filePath), imageUri, MediaType.Video, size,
                            duration, ItemOrigin.Local, DlnaUtils.formatDateTime(context, date), artist, albumName));
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Lists one bucket's videos, newest first. Exceptions are logged and give an empty list.
     */
    private List loadVideoFiles(String folderId) {
        Log.v(TAG, "Load video files, folderId : " + folderId);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = selectionForFolder(MediaType.Video, folderId);
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, VIDEO_PROJECTION,
                    selection, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            list.addAll(readVideos(cursor));
        } catch (Exception e) {
            Log.e(TAG, "Load video files catch exception : " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    
    /**
     * A null or empty keyword returns an empty list. Otherwise it matches the display name within
     * the optional bucket.
     */
    private List searchVideoFiles(String keyword, String folderId) {
        Log.v(TAG, "Search video files, keyword : " + keyword + ", folderId : " + folderId);
        List list = new ArrayList();
        if(!TextUtils.isEmpty(keyword)) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String selection = buildSearchSelection(MediaType.Video, keyword, folderId);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, VIDEO_PROJECTION,
                        selection, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                list.addAll(readVideos(cursor));
            } catch (Exception e) {
                Log.e(TAG, "Search video files catch exception : " + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    private static String toFileUri(String filePath) {
        return fileUriPrefix + filePath;
    }

    /**
     * Returns the DATA path of the first thumbnail row for this image id, or null if there is
     * none. The caller adds the file prefix.
     */
    private String getImageThumbnail(String imageId) {
        Cursor cur = null;
        String uri = null;
        try {
            cur = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "='" + imageId + "'",
                    null, null);
            if (cur != null && cur.moveToFirst()) {
                uri = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return uri;
    }

    /**
     * Looks up the first thumbnail row for this video id and returns its path column, or null when
     * there is none.
     */
    private String getVideoThumbnail(String videoId) {
        Cursor cur = null;
        String uri = null;
        try {
            cur = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "='" + videoId + "'",
                    null, null);
            if (cur != null && cur.moveToFirst()) {
                uri = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return uri;
    }

    /**
     * Accepts a type that matches the first element of any row in any of the three DlnaConfig
     * tables, regardless of which reader calls it. For example, "Audio/MPEG" is lowercased to
     * "audio/mpeg" before comparing. A null or empty type is rejected.
     */
    private static boolean isSupportedMimeType(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            String fixedType = mimeType.toLowerCase(Locale.getDefault());
            for (int i = 0; i < DlnaConfig.imageMimeTypes.length; i++) {
                if (fixedType.equals(DlnaConfig.imageMimeTypes[i][0])) {
                    return true;
                }
            }
            for (int i = 0; i < DlnaConfig.audioMimeTypes.length; i++) {
                if (fixedType.equals(DlnaConfig.audioMimeTypes[i][0])) {
                    return true;
                }
            }
            for (int i = 0; i < DlnaConfig.videoMimeTypes.length; i++) {
                if (fixedType.equals(DlnaConfig.videoMimeTypes[i][0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes 1–3 list folders, 5–7 load one folder's files and 8–10 search, each in image, audio,
     * video order. Any other code, including 4 and the 0 that getInt returns when "load-what" is
     * absent, throws UnsupportedOperationException. A missing "folder-id" makes loads return
     * nothing but leaves searches unrestricted.
     */
    @Override
    protected final List loadItems() {
        int loadItem = this.arguments.getInt("load-what");
        String folderId = this.arguments.getString("folder-id");
        String searchFilter = this.arguments.getString("search-filter");
        switch (loadItem) {
            case 1:
                return loadFolders(MediaType.Image);
            case 2:
                return loadFolders(MediaType.Audio);
            case 3:
                return loadFolders(MediaType.Video);
            case 5:
                return loadImageFiles(folderId);
            case 6:
                return loadAudioFiles(folderId);
            case 7:
                return loadVideoFiles(folderId);
            case 8:
                return searchImageFiles(searchFilter, folderId);
            case 9:
                return searchAudioFiles(searchFilter, folderId);
            case 10:
                return searchVideoFiles(searchFilter, folderId);
            default:
                throw new UnsupportedOperationException("load wrong thing");
        }
    }
}
