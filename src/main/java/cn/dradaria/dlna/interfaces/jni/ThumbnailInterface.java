/*
 * Answers thumbnail requests for local image and video files from the Android MediaStore,
 * returning a ThumbnailInfo with sizes and a thumbnail path. One instance, built from a Context's
 * ContentResolver, is handed to native code by thumbnailInit. getThumbnailInfo then picks the
 * image or the video path by type. Both paths first map the file path to a MediaStore id, then
 * look up the stored thumbnail row by that id. Images also read their original size from the file
 * header, and videos with no stored thumbnail get one generated and written as a JPEG.
 */
package cn.dradaria.dlna.interfaces.jni;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import cn.dradaria.dlna.interfaces.model.ThumbnailInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ThumbnailInterface {

    private static final String TAG = ThumbnailInterface.class.getSimpleName();
    private static ThumbnailInterface mInstance = null;
    private ContentResolver mContentResolver = null;

    /**
     * Type codes checked by getThumbnailInfo: 0 selects images and 1 selects videos.
     */
    private final int IMAGE = 0;
    private final int VIDEO = 1;

    /**
     * Synchronized, so concurrent first calls still create a single instance. The Context is used
     * only on that first call, and later calls ignore their ctx argument.
     */
    public synchronized static ThumbnailInterface getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ThumbnailInterface(ctx);
        }
        return mInstance;
    }

    private ThumbnailInterface(Context ctx) {
        // Only the ContentResolver is kept; every lookup below runs through it.
        mContentResolver = ctx.getContentResolver();
    }


    public final void thumbnailInit() {
        regThumbnailCallBack(this);
    }

    private native void regThumbnailCallBack(Object object);

    //回调函数----------------------------------------------------------------------
    protected final Object getThumbnailInfo(String filePath, int type) {
        // A null path, or a type other than 0 or 1, leaves info null, so the caller gets null.
        ThumbnailInfo info = null;
        if (filePath != null) {
            switch (type) {
                case IMAGE:
                    info = getImageThumbnailUrl(filePath);
                    break;
                case VIDEO:
                    info = getVideoThumbnailUrl(filePath);
                    break;
            }
        }
        return info;
    }

    private ThumbnailInfo getImageThumbnailUrl(String filePath) {
        if (mContentResolver == null) {
            return null;
        }
        ThumbnailInfo info = new ThumbnailInfo();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header to fill outWidth and
        // outHeight and returns no pixels. If the file cannot be decoded, both sizes come back as
        // -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;

        info.originalWidth = w;
        info.originalHeight = h;

        // A file unknown to MediaStore gives a null id, and the returned info then carries only
        // the original size, with the thumbnail fields left unset.
        String id = getImageId(filePath);
        int width = 0;
        int height = 0;
        String imgPath = null;
        if (id != null) {
            String widthStr = null;
            String heightStr = null;
            try {

                // Matches thumbnail rows whose image_id equals the id; only the first row is read.
                Cursor cursor = mContentResolver.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
                        "image_id=" + "'" + id + "'", null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Columns are read in order, so if the width column is missing,
                        // getColumnIndexOrThrow throws after imgPath is set. The path is kept and
                        // both sizes stay 0.
                        imgPath = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                        widthStr = cursor.getString(cursor
                                .getColumnIndexOrThrow("width"));
                        heightStr = cursor.getString(cursor
                                .getColumnIndexOrThrow("height"));

                    }
                    cursor.close();
                }
                // a missing size fails to parse and leaves both sizes at 0
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
            } catch (Exception e) {

            }
            // Set even when the lookup found nothing, so a caller can get a null path with a 0 by
            // 0 size.
            info.thumbnailWidth = width;
            info.thumbnailHeight = height;
            info.thumbnailPath = imgPath;
        }

        return info;
    }

    private ThumbnailInfo getVideoThumbnailUrl(String filePath) {
        if (mContentResolver == null) {
            return null;
        }
        Log.d(TAG, "getVideoThumbnailUrl(" + filePath + ")");
        String id = getVideoId(filePath);
        Log.d(TAG, "getVideoThumbnailUrl(" + filePath + "), id = " + id);
        // Without an id no thumbnail is generated either, since the generated file is named after
        // the id.
        if (id == null) {
            return null;
        }
        ThumbnailInfo info = new ThumbnailInfo();
        // Becomes true once the row's columns are read, before the sizes are parsed. A stored row
        // with unparsable sizes therefore still counts as found and returns its path with 0 by 0.
        boolean isfound = false;
        int width = 0;
        int height = 0;
        String videoPath = null;
        try {
            Cursor cursor = mContentResolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    "video_id=" + "'" + id + "'", null, null);
            if (cursor != null) {
                String widthStr = null;
                String heightStr = null;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    videoPath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    widthStr = cursor.getString(cursor
                            .getColumnIndexOrThrow("width"));
                    heightStr = cursor.getString(cursor
                            .getColumnIndexOrThrow("height"));
                    isfound = true;
                }
                cursor.close();
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
            }
        } catch (Exception e) {
            Log.d(TAG, "exception");
        }
        if (!isfound) {
            // Fallback: a full-screen frame is taken from the video, then scaled and
            // center-cropped to 250 by 250, and the larger frame is recycled. A null from either
            // step ends up here as null.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 250, 250,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (bitmap == null) {
                return null;
            }
            // After the crop both sizes are 250.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The file is named after the MediaStore id, so id 42 gives /sdcard/share/42.jpg, and
            // later calls for the same video overwrite it.
            videoPath = "/sdcard/share/" + id + ".jpg";
            FileOutputStream fOut = null;
            try {
                File f = new File(videoPath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                fOut = new FileOutputStream(f);
                // Written as JPEG at quality 100; a write error is only printed, and the path is
                // still returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Recycled only after writing; width and height were read earlier, so they stay
                // valid.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        // For videos the original size is set to the thumbnail size; the video's own dimensions
        // are never looked up.
        info.originalWidth = width;
        info.originalHeight = height;
        info.thumbnailWidth = width;
        info.thumbnailHeight = height;
        info.thumbnailPath = videoPath;

        return info;
    }

    private String getImageId(String filePath) {
        if (mContentResolver == null) {
            return null;
        }
        // Maps a file path to its MediaStore _ID through the _data column. It returns null when
        // there is no resolver, no matching row, or any exception.
        String id = null;
        try {
            // The path is placed inside a quoted literal in the selection string, so each single
            // quote is doubled, e.g. it's.jpg becomes it''s.jpg. getVideoId does the same.
            Cursor cursor = mContentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    "_data=" + "'" + filePath.replaceAll("'", "''") + "'", null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return id;
    }

    private String getVideoId(String filePath) {
        if (mContentResolver == null) {
            return null;
        }
        // Same lookup as getImageId, but against the video table, giving the id that
        // getVideoThumbnailUrl uses for both the thumbnail query and the generated file name.
        String id = null;
        try {
            Cursor cursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    "_data=" + "'" + filePath.replaceAll("'", "''") + "'", null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return id;
    }
}
