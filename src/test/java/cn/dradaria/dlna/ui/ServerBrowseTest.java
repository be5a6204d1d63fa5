/*
 * Exercises a media server reached through DlnaNetwork from the app's start. setUp builds a tree
 * of WAV, PNG and MP4 files in a temporary folder and registers it as server "Den". openServer()
 * taps that server on MainActivity to open FileListActivity, and tests then browse, search, pick a
 * renderer or watch the server leave. row() and texts() find views by their visible text and see
 * only child views currently laid out, so layout() runs after each step that changes the screen.
 */
package cn.dradaria.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.play.PlayService;
import stubs.DlnaNetwork;
import stubs.Phone;

/** Browsing, searching and opening the files of a media server, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ServerBrowseTest {

	/**
	 * The server's UDN; serverLeavingClosesItsFolder removes the server by it.
	 */
	static final String SERVER = "uuid:den-server";

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files added
	 * or moved by one test don't reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The served folder; the retry step moves Photos beside it, outside the served tree.
	 */
	File root;
	/**
	 * Play service started in setUp; the renderer test reads its playList field.
	 */
	PlayService service;

	@Before
	public void setUp() throws IOException {
		// Reset before building the server, so no device from an earlier test is listed.
		DlnaNetwork.reset();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first_app", false).commit();
		service = Phone.playService().get();
		root = tmp.newFolder("den");
		// song.wav of 2 s is 44 + 8000 * 2 = 16044 bytes, which the list shows as "15 KB" and
		// "00:02".
		wav(new File(root, "song.wav"), 2);
		wav(new File(root, "Music/tune.wav"), 3);
		wav(new File(root, "Music/Live/live song.wav"), 1);
		png(new File(root, "pic.png"));
		png(new File(root, "Photos/beach.png"));
		// clip.mp4 is 4096 zero bytes, shown as "4 KB"; its 95 s duration comes from
		// DlnaNetwork.setDuration and shows as "01:35".
		File clip = new File(root, "clip.mp4");
		write(clip, new byte[4096]);
		DlnaNetwork.setDuration(clip, 95);
		DlnaNetwork.addServer(SERVER, "Den", root);
	}

	@After
	public void tearDown() {
		DlnaNetwork.reset();
	}

	@Test
	public void browsesFoldersPagesAndRetries() throws IOException {
		// %02d gives f00 to f74, so name order matches creation order.
		for (int i = 0; i < 75; i++) {
			write(new File(root, String.format("Many/f%02d.mp3", i)), new byte[16]);
		}
		FileListActivity list = openServer();
		assertEquals("Den", list.getActionBar().getTitle());
		// Folders come first, then files, each group in name order.
		assertEquals(Arrays.asList("Many", "Music", "Photos", "clip.mp4", "pic.png", "song.wav"), titles(list));
		View song = row(list, "song.wav");
		// song.wav shows title, artist placeholder, size and duration; clip.mp4 shows no artist
		// text, so texts() returns only three entries.
		assertEquals(Arrays.asList("song.wav", "Unknown artist", "15 KB", "00:02"), texts(song));
		assertEquals(Arrays.asList("clip.mp4", "4 KB", "01:35"), texts(row(list, "clip.mp4")));
		// pic.png's third visible text is its last-modified date as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new File(root, "pic.png").lastModified())),
				texts(row(list, "pic.png")).get(2));
		// A folder row shows its path below the server name.
		assertEquals("/Den/Music", ((TextView) row(list, "Music").findViewById(R.id.list_folder_info)).getText());

		row(list, "Music").performClick();
		Phone.settle();
		assertEquals("Music", list.getActionBar().getTitle());
		assertEquals(Arrays.asList("Live", "tune.wav"), titles(list));
		list.onBackPressed();
		Phone.settle();
		assertEquals(Arrays.asList("Many", "Music", "Photos", "clip.mp4", "pic.png", "song.wav"), titles(list));

		// 75 entries come in pages of 30 and all show as the list scrolls to its end.
		row(list, "Many").performClick();
		Phone.settle();
		List<String> many = titles(list);
		assertEquals(75, many.size());
		for (int i = 0; i < 75; i++) {
			assertEquals(String.format("f%02d.mp3", i), many.get(i));
		}
		ListView listView = list.findViewById(R.id.listview_entry_list);
		// Selecting the last index and laying out brings the final row into the attached children,
		// proving the last page arrived and is shown.
		listView.setSelection(74);
		layout();
		assertTrue(texts(listView.getChildAt(listView.getChildCount() - 1)).contains("f74.mp3"));
		list.onBackPressed();
		Phone.settle();

		// The server cannot answer for a folder that is gone; retry loads it once it is back.
		File photos = new File(root, "Photos");
		// Moving Photos beside root rather than deleting it takes it out of the server's tree
		// while keeping its file to move back.
		File moved = new File(root.getParentFile(), "Photos.away");
		assertTrue(photos.renameTo(moved));
		row(list, "Photos").performClick();
		Phone.settle();
		View failed = list.findViewById(R.id.empty_view_load_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(0, titles(list).size());
		assertTrue(moved.renameTo(photos));
		// After Photos is back, retry reloads the same folder and hides the failure view.
		list.findViewById(R.id.btn_retry).performClick();
		Phone.settle();
		assertEquals(View.GONE, failed.getVisibility());
		assertEquals(Arrays.asList("beach.png"), titles(list));
		list.onBackPressed();
		Phone.settle();
		// Back returns to the root's six entries.
		assertEquals(6, titles(list).size());
	}

	@Test
	public void searchesBelowTheOpenFolderOrTheRoot() {
		FileListActivity list = openServer();
		// Matching ignores case and reaches below the open folder: at the root "SONG" finds
		// song.wav and Music/Live/live song.wav, inside Music only the latter.
		assertEquals(Arrays.asList("live song.wav", "song.wav"), search(list, "SONG"));
		row(list, "Music").performClick();
		Phone.settle();
		assertEquals(Arrays.asList("live song.wav"), search(list, "song"));
		// Search leaves the open folder open.
		list.onBackPressed();
		Phone.settle();
		// The root holds five entries here because this test adds no Many folder.
		assertEquals(5, titles(list).size());

		// A folder found on a row that showed a file shows only its title, and a tap starts nothing.
		list.findViewById(R.id.edit_search).performClick();
		// Built by hand instead of through search() so SearchActivity stays open and its row views
		// can be checked.
		SearchActivity search = start(SearchActivity.class, shadowOf(list).getNextStartedActivity());
		EditText edit = search.findViewById(R.id.edit_search);
		edit.setText("song");
		layout();
		ListView results = search.findViewById(R.id.listview_search);
		View first = results.getChildAt(0);
		// For "song", the first result row shows a file's four texts.
		assertEquals(4, texts(first).size());
		edit.setText("live");
		layout();
		// After "live" the same row view is reused for folder Live: it must show only the title,
		// no thumbnail, and start nothing when tapped, while the next row still shows four file
		// texts.
		assertSame(first, results.getChildAt(0));
		assertEquals(Arrays.asList("Live"), texts(first));
		assertNull(((ImageView) first.findViewById(R.id.list_file_thumbnail)).getDrawable());
		first.performClick();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(4, texts(results.getChildAt(1)).size());

		// opened with no search arguments, the screen still closes
		Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
	}

	@Test
	public void opensOnChosenRendererThenStraightOnIt() {
		// Both renderers are known before the server opens, so the chooser can list them.
		DlnaNetwork.Renderer tv = DlnaNetwork.addRenderer("uuid:tv", "TV");
		DlnaNetwork.addRenderer("uuid:radio", "Radio");
		FileListActivity list = openServer();
		row(list, "song.wav").performClick();
		Intent choose = shadowOf(list).getNextStartedActivity();
		ChooseRenderActivity chooser = start(ChooseRenderActivity.class, choose);
		ListView renders = ShadowDialog.getLatestDialog().findViewById(R.id.render_dialog_listview);
		layout();
		// The chooser lists "This phone" first, then the renderers in the order added.
		assertEquals(Arrays.asList("This phone", "TV", "Radio"), Arrays.asList(
				texts(renders.getChildAt(0)).get(0), texts(renders.getChildAt(1)).get(0), texts(renders.getChildAt(2)).get(0)));
		renders.performItemClick(renders.getChildAt(1), 1, 1);
		Phone.settle();
		assertTrue(chooser.isFinishing());
		// Robolectric does not hand activity results back by itself, so the chooser's result code
		// and intent are passed to the list through receiveResult.
		shadowOf(list).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Phone.settle();
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(AVsPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("TV", player.getStringExtra("render-name"));
		assertEquals("uuid:tv", list.deviceManager.getCurrentRender().getUdn());
		// Only the three files of the folder, the tapped one at its index among them.
		List<String> files = new ArrayList<String>();
		// The play list holds only the folder's files in list order, without its folders, and the
		// current item is the tapped song.wav.
		for (MediaItem item : ReflectionHelpers.<List<MediaItem>>getField(service, "playList")) {
			files.add(item.getTitle());
		}
		assertEquals(Arrays.asList("clip.mp4", "pic.png", "song.wav"), files);
		assertEquals("song.wav", service.getCurrentItem().getTitle());
		// TV has been sent song.wav, and its state() must read 1.
		assertEquals("song.wav", tv.objectId());
		assertEquals(1, tv.state());
		// The player opens; Back closes it.
		Robolectric.buildActivity(AVsPlayActivity.class, player).setup().pause().stop().destroy();

		// With TV now current, pic.png opens ImagePlayActivity directly without a chooser, and TV
		// receives pic.png.
		row(list, "pic.png").performClick();
		Phone.settle();
		player = shadowOf(list).getNextStartedActivity();
		assertEquals(ImagePlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("pic.png", tv.objectId());
		start(ImagePlayActivity.class, player);
	}

	@Test
	public void opensInLocalPlayerOrCancels() {
		DlnaNetwork.addRenderer("uuid:tv", "TV");
		FileListActivity list = openServer();
		row(list, "clip.mp4").performClick();
		Intent choose = shadowOf(list).getNextStartedActivity();
		ChooseRenderActivity chooser = start(ChooseRenderActivity.class, choose);
		ListView renders = ShadowDialog.getLatestDialog().findViewById(R.id.render_dialog_listview);
		layout();
		renders.performItemClick(renders.getChildAt(0), 0, 0);
		shadowOf(list).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(root, "clip.mp4")), view.getData());
		assertEquals("video/*", view.getType());
		assertNull(list.deviceManager.getCurrentRender());

		row(list, "pic.png").performClick();
		chooser = start(ChooseRenderActivity.class, shadowOf(list).getNextStartedActivity());
		// The dialog's button2 closes the dialog and finishes the chooser with RESULT_CANCELED.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Phone.settle();
		assertTrue(chooser.isFinishing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
	}

	@Test
	public void serverLeavingClosesItsFolder() {
		FileListActivity list = openServer();
		// Removing the server while its folder is open must show a toast naming it and finish the
		// list.
		DlnaNetwork.remove(SERVER);
		Phone.settle();
		assertEquals("Den is disconnected", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}

	/** Starts the app, taps the server on the main screen and opens its root. */
	FileListActivity openServer() {
		// Wi-Fi is on before StartActivity, and layout() runs before the search, so MainActivity's
		// server list holds the "Den" row.
		Phone.wifi(true);
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		MainActivity main = start(MainActivity.class, shadowOf(start).getNextStartedActivity());
		layout();
		row((ListView) main.findViewById(R.id.listview_media_server), "Den").performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return start(FileListActivity.class, intent);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails early if the intent targets another screen; layout() afterwards gives its lists
		// child rows to search.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		layout();
		return activity;
	}

	static List<String> search(FileListActivity list, String text) {
		// Opens search from the list, types the text and collects the result titles, then finishes
		// SearchActivity so the list stays on top with its folder open.
		list.findViewById(R.id.edit_search).performClick();
		SearchActivity search = start(SearchActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) search.findViewById(R.id.edit_search)).setText(text);
		Phone.settle();
		List<String> found = new ArrayList<String>();
		for (MediaItem item : search.items) {
			found.add(item.getTitle());
		}
		search.finish();
		return found;
	}

	static void layout() {
		// Every helper that reads views runs this first, so rows reflect the latest loaded data.
		Phone.settle();
		Phone.pass(100);
	}

	static List<String> titles(FileListActivity list) {
		layout();
		List<String> titles = new ArrayList<String>();
		for (MediaItem item : list.items) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	static View row(FileListActivity list, String name) {
		return row((ListView) list.findViewById(R.id.listview_entry_list), name);
	}

	/**
	 * Only attached children are scanned; a row scrolled off screen is not found and raises
	 * AssertionError naming it.
	 */
	static View row(AbsListView listView, String name) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (texts(listView.getChildAt(i)).contains(name)) {
				return listView.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The texts of the visible text views under view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Depth-first: a visible TextView adds its text, and a ViewGroup is descended even when
		// hidden, so only each text view's own visibility decides.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static void write(File file, byte[] data) throws IOException {
		// Parent folders are created first so nested paths such as Many/f00.mp3 can be written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	static void png(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 4x4 ARGB bitmap compressed as PNG at quality 100 gives a small valid image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A silent 8 kHz 8-bit mono WAV file of the given seconds. */
	static void wav(File file, int seconds) throws IOException {
		// The file is first filled with zeros: a 44-byte header plus 8000 one-byte samples per
		// second. The header is then written over its start.
		write(file, new byte[44 + 8000 * seconds]);
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		f.writeBytes("RIFF");
		// WAV fields are little-endian while RandomAccessFile writes big-endian, hence
		// reverseBytes; the RIFF size is 36 plus the data size, 16036 for 2 s.
		f.writeInt(Integer.reverseBytes(36 + 8000 * seconds));
		f.writeBytes("WAVEfmt ");
		// A 16-byte fmt chunk, format 1 (PCM), one channel.
		f.writeInt(Integer.reverseBytes(16));
		f.writeShort(Short.reverseBytes((short) 1));
		f.writeShort(Short.reverseBytes((short) 1));
		// 8000 samples per second and 8000 bytes per second, one byte per frame of 8 bits.
		f.writeInt(Integer.reverseBytes(8000));
		f.writeInt(Integer.reverseBytes(8000));
		f.writeShort(Short.reverseBytes((short) 1));
		f.writeShort(Short.reverseBytes((short) 8));
		f.writeBytes("data");
		// Data chunk length: 8000 bytes per second of audio.
		f.writeInt(Integer.reverseBytes(8000 * seconds));
		f.close();
	}
}
