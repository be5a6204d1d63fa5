// Stand-in for Android's media provider (MediaStore, authority "media"), part of the phone and not of Robolectric: an in-memory SQLite database answering files/images/audio/video, image and video thumbnails and albums with the real column names, filled by insert as the media scanner would.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
	// a URI's code is its index in paths below (images/audio/video media = the media_type), plus ITEM for a row's URI
	private static final int IMAGES = 1, AUDIO = 2, VIDEO = 3, ITEM = 10;
	private static final String[] TABLES = {"files", "files", "files", "files", "thumbnails", "videothumbnails", "albums"};
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String[] paths = {"*/file", "*/images/media", "*/audio/media", "*/video/media", "*/images/thumbnails",
				"*/video/thumbnails", "*/audio/albums"};
		for (int i = 0; i < paths.length; i++) {
			MATCHER.addURI("media", paths[i], i);
			MATCHER.addURI("media", paths[i] + "/#", ITEM + i);
		}
	}

	private SQLiteDatabase db;

	/** Registers the provider for authority "media" in the running Robolectric application. */
	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Inserts the row the media scanner would make for a real file: type from the MIME type, bucket from its
	 * folder, size and dates from the file; duration (ms), artist and album as given (images: ignored; a
	 * missing tag is stored as the scanner does: artist "<unknown>", album the folder's name). Returns the row's URI.
	 */
	public static Uri addFile(File file, String mimeType, int duration, String artist, String album) {
		File folder = file.getAbsoluteFile().getParentFile();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		values.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
		values.put("bucket_display_name", folder.getName());
		Uri uri;
		if (mimeType.startsWith("image/")) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			uri = mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			values.put("duration", duration);
			values.put("artist", artist == null ? "<unknown>" : artist);
			values.put("album", album == null ? folder.getName() : album);
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	@Override
	public boolean onCreate() {
		// The database lives in memory, so each new provider starts empty, while the phone's media
		// database keeps its rows from one run to the next.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
				+ " mime_type TEXT, media_type INTEGER DEFAULT 0, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
				+ " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, artist TEXT, artist_id INTEGER,"
				+ " album TEXT, album_id INTEGER, width INTEGER, height INTEGER)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER,"
				+ " kind INTEGER, width INTEGER, height INTEGER)");
		db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER,"
				+ " kind INTEGER, width INTEGER, height INTEGER)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT, album_art TEXT)");
		return true;
	}

	/** The URI's own restriction (media type, row id) AND the caller's selection in parentheses, as the platform does. */
	private static String where(Uri uri, int code, String selection) {
		StringBuilder where = new StringBuilder();
		if (code % ITEM >= IMAGES && code % ITEM <= VIDEO) {
			where.append("media_type = ").append(code % ITEM);
		}
		if (code >= ITEM) {
			where.append(where.length() > 0 ? " AND " : "").append("_id = ").append(ContentUris.parseId(uri));
		}
		if (!TextUtils.isEmpty(selection)) {
			where.append(where.length() > 0 ? " AND " : "").append("(").append(selection).append(")");
		}
		return where.toString();
	}

	private static int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		String sql = SQLiteQueryBuilder.buildQueryString(false, TABLES[code % ITEM], projection,
				where(uri, code, selection), null, null, sortOrder, null);
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		values = new ContentValues(values);
		if (code >= IMAGES && code <= VIDEO) {
			values.put("media_type", code);
		}
		if (code == AUDIO && values.containsKey("album") && !values.containsKey("album_id")) {
			values.put("album_id", albumId(values.getAsString("album"), values.getAsString("artist")));
		}
		Uri row = ContentUris.withAppendedId(uri, db.insert(TABLES[code], null, values));
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	/** The album's row, made on its first song as the scanner does. */
	private long albumId(String album, String artist) {
		Cursor cursor = db.rawQuery("SELECT _id FROM albums WHERE album = ?", new String[]{album});
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("album", album);
		values.put("artist", artist);
		return db.insert("albums", null, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Update always throws here, unlike the phone's media provider, which updates the matching
		// rows and returns how many it changed.
		throw new UnsupportedOperationException("the app does not update media rows");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Delete always throws here, unlike the phone's media provider, which deletes the matching
		// rows and returns how many it removed.
		throw new UnsupportedOperationException("the app does not delete media rows");
	}

	@Override
	public String getType(Uri uri) {
		// This always gives null, while the phone's media provider gives each of these URIs a MIME
		// type: a directory type for a table and an item type for a single row.
		return null;
	}
}
