/*
 * Drives the share screens for the phone's own media from the app's start. Each test creates real
 * files below DlnaConfig.rootStoragePath and registers them with MediaStoreProvider through
 * media(). It then opens FileListActivity from one of MainActivity's share buttons through
 * share(). Finally it taps rows, searches or switches views, and checks the loaded MediaItem
 * titles and which empty or error view is visible. Phone.settle() follows every action before its
 * results are read, and tearDown resets DlnaNetwork so no test sees devices left by another.
 */
package cn.dradaria.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.interfaces.jni.ThumbnailInterface;
import cn.dradaria.dlna.interfaces.model.ThumbnailInfo;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.util.DlnaConfig;
import stubs.DlnaNetwork;
import stubs.MediaStoreProvider;
import stubs.Phone;

/** The share screens on the phone's own media: Main's buttons -> FileList -> MediaLoader -> the media provider. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	/**
	 * Storage root set in setUp; media() and thumbnail() place every file below it, so paths in
	 * the tests are relative to it.
	 */
	private File root;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		MediaStoreProvider.install();
		// Clearing "first_app" makes StartActivity forward to MainActivity instead of the
		// first-run guide, which the intent chain in share() depends on.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first_app", false).commit();
		Phone.wifi(true);
		Phone.storage(true);
		Phone.playService();
		root = new File(DlnaConfig.rootStoragePath);
	}

	@After
	public void tearDown() {
		DlnaNetwork.reset();
	}

	/** A real file under the storage path, modified at the given second, known to the media provider. */
	private Uri media(String path, long modified, String mime, int durationMs, String artist, String album)
			throws IOException {
		// The file's content is its own path in UTF-8, so every file is non-empty; the provider
		// row added below is what the screens list.
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(path.getBytes("UTF-8"));
		out.close();
		// File.setLastModified takes milliseconds, so the seconds argument is scaled: 3000 becomes
		// 3,000,000.
		f.setLastModified(modified * 1000);
		// The returned row Uri is what thumbnail() needs, since its last path segment is the media
		// id.
		return MediaStoreProvider.addFile(f, mime, durationMs, artist, album);
	}

	/** Start -> Main -> one of its share buttons -> the file list it opens, loaded. */
	private static ActivityController<FileListActivity> share(int button) {
		// Each screen is built from the intent the previous one started, so the chain breaks if
		// any step starts a different screen first.
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
		main.findViewById(button).performClick();
		ActivityController<FileListActivity> list = Robolectric.buildActivity(FileListActivity.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup();
		// Settling after setup lets the list finish loading before callers read list.items.
		Phone.settle();
		return list;
	}

	/** Taps the row at the position in whichever of grid and list is shown. */
	private static void tap(FileListActivity list, int position) {
		View grid = list.findViewById(R.id.gridview_entry_list);
		// Only one of grid and list is visible at a time, and which one depends on the
		// per-category preference, so the tap goes to the visible view.
		AbsListView shown = (AbsListView) (grid.getVisibility() == View.VISIBLE ? grid
				: list.findViewById(R.id.listview_entry_list));
		// getChildAt indexes attached row views, so position matches the item position only while
		// the view is scrolled to its top.
		shown.getChildAt(position).performClick();
		Phone.settle();
	}

	private static String titles(Iterable<MediaItem> items) {
		// Titles joined by commas without spaces, e.g. folders Pics and DCIM give "Pics,DCIM", the
		// form the tests compare against.
		StringBuilder b = new StringBuilder();
		for (MediaItem item : items) {
			b.append(b.length() > 0 ? "," : "").append(item.getTitle());
		}
		return b.toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list's search box -> SearchActivity -> the text typed into its own search box. */
	private static SearchActivity search(FileListActivity list, String text) {
		// Tapping the list's search box starts SearchActivity; that intent is built into a real
		// screen, and the query is typed into the new screen's own edit_search.
		list.findViewById(R.id.edit_search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		type(search, text);
		return search;
	}

	private static void type(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.edit_search)).setText(text);
		// Settling lets the search run on the new text before items are read.
		Phone.settle();
	}

	@Test
	public void imagesFoldersThenFilesThenBackTwice() throws IOException {
		// Modification times 1000, 2000 and 3000 s set the expected order, newest first: Pics
		// holds c.png at 3000 so it precedes DCIM at 1000, and inside Pics c.png precedes b.png.
		media("DCIM/a.jpg", 1000, "image/jpeg", 0, null, null);
		media("Pics/b.png", 2000, "image/png", 0, null, null);
		media("Pics/c.png", 3000, "image/png", 0, null, null);
		FileListActivity list = share(R.id.layout_share_image).get();
		assertEquals("Pics,DCIM", titles(list.items));
		tap(list, 0);
		assertEquals("c.png,b.png", titles(list.items));
		assertEquals("Pics", list.getActionBar().getTitle());
		// The first Back closes the folder and returns to the folder list without finishing; only
		// a second Back, with no folder open, finishes the screen.
		list.onBackPressed();
		Phone.settle();
		assertEquals("Pics,DCIM", titles(list.items));
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void musicByNameWithoutUnplayableRows() throws IOException {
		// All four share a folder and time; the expected "a.m4a,b.mp3" is in name order and leaves
		// out c.mp3, whose duration is 0, and d.ogg.
		media("Music/b.mp3", 1000, "audio/mpeg", 3000, null, null);
		media("Music/a.m4a", 1000, "audio/mp4", 3000, null, null);
		media("Music/c.mp3", 1000, "audio/mpeg", 0, null, null);
		media("Music/d.ogg", 1000, "audio/ogg", 3000, null, null);
		FileListActivity list = share(R.id.layout_share_audio).get();
		tap(list, 0);
		assertEquals("a.m4a,b.mp3", titles(list.items));
	}

	@Test
	public void noVideosShowsNoFileView() {
		// No media exists, so the list loads nothing and must show empty_view_no_file.
		FileListActivity list = share(R.id.layout_share_viedo).get();
		assertTrue(list.items.isEmpty());
		assertTrue(shown(list, R.id.empty_view_no_file));
	}

	@Test
	public void gridOrListKeptPerCategoryAcrossRestarts() {
		// Images start as a grid and audio as a list; btn_listview switches the current one, and
		// each choice is stored under its own key.
		FileListActivity images = share(R.id.layout_share_image).get();
		assertTrue(shown(images, R.id.gridview_entry_list));
		images.findViewById(R.id.btn_listview).performClick();
		Phone.settle();
		assertTrue(shown(images, R.id.listview_entry_list));
		assertFalse(shown(images, R.id.gridview_entry_list));

		FileListActivity music = share(R.id.layout_share_audio).get();
		assertTrue(shown(music, R.id.listview_entry_list));
		music.findViewById(R.id.btn_listview).performClick();
		Phone.settle();

		// The getBoolean defaults are the opposite of the expected values, so these pass only if
		// the keys were really written.
		SharedPreferences config = images.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertFalse(config.getBoolean("image_grid", true));
		assertTrue(config.getBoolean("audio_grid", false));
		// Newly started screens read the stored choice back.
		assertTrue(shown(share(R.id.layout_share_image).get(), R.id.listview_entry_list));
		assertTrue(shown(share(R.id.layout_share_audio).get(), R.id.gridview_entry_list));
	}

	@Test
	public void searchMusicByNameAlbumArtistInOpenFolder() throws IOException {
		// "rain" must match regardless of case on name (Rain.mp3), artist (Rainer on Song.mp3) or
		// album (Rainbow on Other.mp3). Zed.mp3 matches on none of these and Rainy.mp3 lies
		// outside the open Music folder, so both are left out, and results come in name order.
		media("Music/Rain.mp3", 1000, "audio/mpeg", 3000, "Ann", "Sun");
		media("Music/Song.mp3", 1000, "audio/mpeg", 3000, "Rainer", "Sun");
		media("Music/Other.mp3", 1000, "audio/mpeg", 3000, "Ann", "Rainbow");
		media("Music/Zed.mp3", 1000, "audio/mpeg", 3000, "Ann", "Sun");
		media("Podcasts/Rainy.mp3", 500, "audio/mpeg", 3000, "Ann", "Sun");
		FileListActivity list = share(R.id.layout_share_audio).get();
		tap(list, 0);
		SearchActivity search = search(list, "rain");
		assertEquals("Other.mp3,Rain.mp3,Song.mp3", titles(search.items));

		// With no match, empty_view_no_search shows error_no_search formatted with the query.
		type(search, "nothing");
		assertTrue(shown(search, R.id.empty_view_no_search));
		assertEquals(search.getString(R.string.error_no_search, "nothing"),
				((TextView) search.findViewById(R.id.empty_search_tip)).getText().toString());

		// the folder the search started in is still open behind it
		assertEquals("Music", list.folderStack.peek().getString("folder-name"));
		// Back leaves Music for the folder list, where Music precedes Podcasts because its files
		// are newer (1000 s against 500 s).
		list.onBackPressed();
		Phone.settle();
		assertEquals("Music,Podcasts", titles(list.items));
		assertFalse(list.isFinishing());
	}

	@Test
	public void blankSearchDoesNotQuery() throws IOException {
		media("Pics/b.png", 1000, "image/png", 0, null, null);
		FileListActivity list = share(R.id.layout_share_image).get();
		// "b" finds b.png, then a query of spaces only empties the results without showing the
		// no-search view, so blank input clears rather than searches.
		SearchActivity search = search(list, "b");
		assertEquals("b.png", titles(search.items));
		type(search, "   ");
		assertTrue(search.items.isEmpty());
		assertFalse(shown(search, R.id.empty_view_no_search));
	}

	@Test
	public void sdCardErrorOnResumeAndOnBroadcast() {
		// Storage is missing before the screen starts, so sd_error_view shows at once; later
		// storage changes must hide and show it while the screen stays open.
		Phone.storage(false);
		FileListActivity list = share(R.id.layout_share_image).get();
		assertTrue(shown(list, R.id.sd_error_view));
		Phone.storage(true);
		assertFalse(shown(list, R.id.sd_error_view));
		Phone.storage(false);
		assertTrue(shown(list, R.id.sd_error_view));
	}

	@Test
	public void thumbnailsFromMediaStoreOnListAndPhoneServer() throws IOException {
		Uri image = media("Pics/b.png", 1000, "image/png", 0, null, null);
		Uri video = media("Movies/v.mp4", 1000, "video/mp4", 5000, null, null);
		String imageThumb = thumbnail(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id", image, "b");
		String videoThumb = thumbnail(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "video_id", video, "v");

		FileListActivity list = share(R.id.layout_share_image).get();
		tap(list, 0);
		assertEquals("file://" + imageThumb, ((FileItem) list.items.get(0)).getThumbnail());

		// the phone's own server describes its files with ThumbnailInterface's answer
		DLNAInterface dlna = DLNAInterface.getInstance();
		String imagePath = new File(root, "Pics/b.png").getAbsolutePath();
		String videoPath = new File(root, "Movies/v.mp4").getAbsolutePath();
		// fileChanged must return a non-negative value for each path before getItemInfoByPath
		// reports the thumbnail path as albumUri.
		assertTrue(dlna.fileChanged(imagePath, 2) >= 0);
		assertTrue(dlna.fileChanged(videoPath, 2) >= 0);
		assertEquals(imageThumb, dlna.getItemInfoByPath(imagePath).albumUri);
		assertEquals(videoThumb, dlna.getItemInfoByPath(videoPath).albumUri);

		// a name with a quote: its row and thumbnail are found, and its size is read from the file
		Uri quoted = media("Pics/it's.png", 1000, "image/png", 0, null, null);
		String quotedThumb = thumbnail(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id", quoted, "q");
		File quotedFile = new File(root, "Pics/it's.png");
		// ImageIO replaces the text written by media() with a real 3x2 PNG, so the width read from
		// the file, 3, differs from the 96 stored in the thumbnail row.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", quotedFile);
		// getThumbnailInfo is reached through ReflectionHelpers with the file's absolute path and
		// 0.
		ThumbnailInfo info = ReflectionHelpers.callInstanceMethod(ThumbnailInterface.getInstance(list), "getThumbnailInfo",
				ClassParameter.from(String.class, quotedFile.getAbsolutePath()), ClassParameter.from(int.class, 0));
		assertEquals(quotedThumb, info.thumbnailPath);
		assertEquals(3, info.originalWidth);
	}

	/** The thumbnail row the media scanner makes for a row: its own file, 96x96. */
	private String thumbnail(Uri table, String idColumn, Uri row, String name) throws IOException {
		// Creates an empty file under .thumbnails named from name, then inserts a row linking it
		// to the media row: idColumn gets the media id from the row Uri's last segment, _data the
		// thumbnail's path.
		File thumb = new File(root, ".thumbnails/" + name + ".jpg");
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		ContentValues values = new ContentValues();
		values.put(idColumn, row.getLastPathSegment());
		values.put("_data", thumb.getAbsolutePath());
		// Kind 1 is MediaStore's MINI_KIND.
		values.put("kind", 1);
		values.put("width", 96);
		values.put("height", 96);
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
		// The absolute path is returned so callers can compare it with what the app reports.
		return thumb.getAbsolutePath();
	}
}
