/*
 * Drives playback end to end under Robolectric. setUp registers renderer tv and server "uuid:nas"
 * with DlnaNetwork, turns Wi-Fi on and connects to tv. Each test writes media files, lists and
 * taps them in a FileListActivity, follows the started player screen, and asserts on both the
 * renderer's recorded path, state, position and volume and on the screen's views. Every helper
 * ends with Phone.settle(), and Phone.pass moves time to drive the clock, track ends and the slide
 * show. In the asserts, renderer state 1 pairs with the pause icon and the playing title, 3 with
 * the play icon, and 0 with the stopped title.
 */
package cn.dradaria.dlna.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.ui.AVsPlayActivity;
import cn.dradaria.dlna.ui.FileListActivity;
import cn.dradaria.dlna.ui.ImagePlayActivity;
import cn.dradaria.dlna.ui.RenderListActivity;
import cn.dradaria.dlna.util.DlnaConfig;
import stubs.DlnaNetwork;
import stubs.MediaStoreProvider;
import stubs.Phone;

/** A file tapped in a list -> PlayService -> the stand-in renderer -> the state broadcast -> the screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private App app;
	private ServiceController<PlayService> service;
	private DlnaNetwork.Renderer tv;
	/**
	 * The folder served by "uuid:nas"; the files media() writes here are what the server lists.
	 */
	private File nas;
	/**
	 * Set by openList; follow() and the bottom-bar test read it.
	 */
	private FileListActivity list;

	@Before
	public void setUp() {
		app = (App) RuntimeEnvironment.getApplication();
		service = Phone.playService();
		tv = DlnaNetwork.addRenderer("uuid:tv", "TV");
		nas = new File(app.getFilesDir(), "nas");
		DlnaNetwork.addServer("uuid:nas", "NAS", nas);
		Phone.wifi(true);
		// The renderer is looked up after Wi-Fi is on, because with Wi-Fi off DeviceManager's
		// lists are empty, as DevicesTest checks.
		app.getDeviceManager().connectRender(app.getDeviceManager().findRender("uuid:tv"));
		Phone.settle();
	}

	@After
	public void tearDown() {
		// Destroying the service and resetting DlnaNetwork keep playback and devices out of the
		// next test.
		service.destroy();
		DlnaNetwork.reset();
	}

	private static File media(File dir, String name, int seconds) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[64]);
		out.close();
		// The play time comes from setDuration, not from the 64 bytes: 30 here gives the player's
		// 00:30, and 0 is used for images.
		DlnaNetwork.setDuration(f, seconds);
		return f;
	}

	private void openList(Bundle args) {
		// The Bundle travels as the "args" extra, and setup() takes the activity through create,
		// start and resume.
		list = Robolectric.buildActivity(FileListActivity.class,
				new Intent(app, FileListActivity.class).putExtra("args", args)).setup().get();
		Phone.settle();
	}

	private void tapRow(int position) {
		ListView rows = (ListView) list.findViewById(R.id.listview_entry_list);
		// A fresh row from getView is clicked, so the click listener the adapter puts on the row
		// runs, not the ListView's item click.
		rows.getAdapter().getView(position, null, rows).performClick();
		Phone.settle();
	}

	private <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Takes the next intent the shadow recorded from the screen "from", so each call consumes
		// one start; the new screen gets that exact intent, action and extras included.
		T next = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
		Phone.settle();
		return next;
	}

	/** The media server's root listed, a row tapped: the player it opens. */
	private <T extends Activity> T playFromServer(int row, Class<T> player) {
		// Rows count all entries, folders included, so a folder listed first shifts the first file
		// to row 1.
		Bundle args = new Bundle();
		args.putInt("loader-id", 1);
		args.putInt("load-what", 4);
		args.putString("server-udn", "uuid:nas");
		args.putString("folder-id", "0");
		args.putString("folder-name", "NAS");
		openList(args);
		tapRow(row);
		return follow(list, player);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Phone.settle();
	}

	private static void touch(View v, float x, float y) {
		// Down and up at the same time and point make a tap, which on a SeekBar moves the thumb to
		// where it lands.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Phone.settle();
	}

	/** The switch's thumb dragged to its other end, as a user slides it. */
	private static void slide(Activity a, int id) {
		View v = a.findViewById(id);
		// An unchecked switch is dragged from 2 px in on the left to 2 px in on the right, and a
		// checked one the other way; with a width of 100 that is 2 to 98 or 98 to 2, passing 50.
		float from = checked(a, id) ? v.getWidth() - 2 : 2;
		float to = v.getWidth() - from;
		float y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Two moves 50 ms apart make this a drag rather than a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
		Phone.settle();
	}

	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Phone.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private String toast() {
		// Only the latest toast is seen, so a toast shown earlier and not replaced by another
		// would still be returned.
		return ShadowToast.getTextOfLatestToast();
	}

	private List<Integer> reportedStates() {
		List<Integer> states = new ArrayList<Integer>();
		// Every broadcast the app has sent since the test began, in the order sent, filtered to
		// the state action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.dradaria.dlna.play.state_changed".equals(i.getAction())) {
				// -2 marks an intent without the extra, a value no test expects.
				states.add(i.getIntExtra("state", -2));
			}
		}
		return states;
	}

	@Test
	public void localAudioPlaysWithItsInfoAndTime() throws IOException {
		MediaStoreProvider.install();
		File a = media(new File(DlnaConfig.rootStoragePath, "Music"), "a.mp3", 30);
		// 30000 here and 30 in media() both describe the same 30 s track.
		MediaStoreProvider.addFile(a, "audio/mpeg", 30000, "Singer", "Songs");
		Bundle args = new Bundle();
		args.putInt("loader-id", 0);
		args.putInt("load-what", 2);
		args.putString("folder-name", "Audio");
		openList(args);
		tapRow(0); // the folder
		tapRow(0); // its file, not in the phone server's index yet
		AVsPlayActivity player = follow(list, AVsPlayActivity.class);

		assertEquals(a.getPath(), tv.path());
		assertEquals(1, tv.state());
		assertEquals("a.mp3", text(player, R.id.tv_music_name));
		assertEquals("Singer", text(player, R.id.tv_music_artist));
		assertEquals("Songs", text(player, R.id.tv_music_album));
		assertEquals(R.drawable.ic_pause, icon(player, R.id.play));
		// Each second of Phone.pass adds one to the shown mm:ss position: 1000 ms gives 00:01, and
		// another 1000 gives 00:02.
		Phone.pass(1000);
		assertEquals("00:01", text(player, R.id.position));
		Phone.pass(1000);
		assertEquals("00:02", text(player, R.id.position));
		assertEquals("00:30", text(player, R.id.duration));
	}

	@Test
	public void playButtonPausesAndResumes() throws IOException {
		media(nas, "a.mp3", 30);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		// The button shows the action it will take next: while playing it shows pause, and a click
		// pauses (state 3) and switches it to play.
		click(player, R.id.play);
		assertEquals(3, tv.state());
		assertEquals(R.drawable.ic_play, icon(player, R.id.play));
		click(player, R.id.play);
		assertEquals(1, tv.state());
		assertEquals(R.drawable.ic_pause, icon(player, R.id.play));
	}

	@Test
	public void switchStopsAndPlaysAgain() throws IOException {
		media(nas, "a.mp3", 30);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		slide(player, R.id.switch_avs_play);
		assertEquals(0, tv.state());
		assertEquals(app.getString(R.string.remote_play_stopped), text(player, R.id.title));
		assertFalse(player.findViewById(R.id.play).isEnabled());
		slide(player, R.id.switch_avs_play);
		assertEquals(1, tv.state());
		assertEquals(app.getString(R.string.remote_playing), text(player, R.id.title));

		// Next on the only track unchecks the switch from code; switched on by hand it sends
		// nothing, and the next uncheck from code stops nothing either.
		click(player, R.id.next);
		assertFalse(checked(player, R.id.switch_avs_play));
		slide(player, R.id.switch_avs_play);
		click(player, R.id.next);
		assertEquals(1, tv.state());
	}

	@Test
	public void nextAndPreviousStopAtTheEndsAndTracksGoOn() throws IOException {
		new File(nas, "folder").mkdirs(); // listed first: the playlist holds the files only
		File a = media(nas, "a.mp3", 20);
		File b = media(nas, "b.mp3", 20);
		// Row 1 is a.mp3, the first file.
		AVsPlayActivity player = playFromServer(1, AVsPlayActivity.class);
		// Previous on the first track only shows a toast and leaves a playing; next on the last
		// track does the same.
		click(player, R.id.previous);
		assertEquals(app.getString(R.string.already_first_one), toast());
		assertEquals(a.getPath(), tv.path());
		click(player, R.id.next);
		assertEquals(b.getPath(), tv.path());
		assertEquals("b.mp3", text(player, R.id.tv_music_name));
		click(player, R.id.next);
		assertEquals(app.getString(R.string.already_last_one), toast());
		assertEquals(b.getPath(), tv.path());
		assertEquals(1, tv.state());
		click(player, R.id.previous);
		assertEquals(a.getPath(), tv.path());
		assertEquals("a.mp3", text(player, R.id.tv_music_name));

		// 21 s passes a's 20 s length, so b starts on its own; after another 21 s, b ends with
		// nothing after it and the renderer stops (state 0).
		Phone.pass(21000);
		assertEquals(b.getPath(), tv.path());
		assertEquals(1, tv.state());
		Phone.pass(21000);
		assertEquals(b.getPath(), tv.path());
		assertEquals(0, tv.state());
	}

	@Test
	public void seekVolumeAndMute() throws IOException {
		media(nas, "a.mp3", 100);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		View seek = player.findViewById(R.id.seekbar);
		// A tap at half the bar's width on a 100 s track seeks to 50.
		touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
		assertEquals(50, tv.position());
		View volume = player.findViewById(R.id.volume_seekbar);
		// A tap a quarter of the height down from the top sets 75, so the bar's value grows
		// upward.
		touch(volume, volume.getWidth() / 2f, volume.getHeight() / 4f);
		assertEquals(75, tv.volume());
		Phone.pass(1000);
		key(player, KeyEvent.KEYCODE_VOLUME_UP);
		// Each volume key moves four steps: 75 up to 79, then two downs to 71.
		assertEquals(79, tv.volume());
		key(player, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(player, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(71, tv.volume());
		click(player, R.id.img_mute);
		assertTrue(tv.muted());
		assertEquals(R.drawable.ic_mute, icon(player, R.id.img_mute));
		click(player, R.id.img_mute);
		assertFalse(tv.muted());
		assertEquals(R.drawable.ic_unmute, icon(player, R.id.img_mute));
	}

	@Test
	public void imageSlideShow() throws IOException {
		media(nas, "a.jpg", 0);
		media(nas, "b.jpg", 0);
		media(nas, "c.jpg", 0);
		ImagePlayActivity player = playFromServer(0, ImagePlayActivity.class);
		assertEquals("a.jpg", text(player, R.id.txt_image_name));
		assertEquals("a.jpg", tv.title());
		// Each image stays four seconds before the next one is sent to the renderer.
		Phone.pass(4000);
		assertEquals("b.jpg", tv.title());
		assertEquals("b.jpg", text(player, R.id.txt_image_name));
		click(player, R.id.previous);
		assertEquals("a.jpg", tv.title());
		click(player, R.id.next);
		assertEquals("b.jpg", tv.title());

		// Pausing stops the advance, so eight seconds later b is still shown; after resuming, the
		// show moves on to c four seconds later.
		click(player, R.id.play);
		assertEquals(R.drawable.ic_play, icon(player, R.id.play));
		Phone.pass(8000);
		assertEquals("b.jpg", tv.title());
		click(player, R.id.play);
		assertEquals(R.drawable.ic_pause, icon(player, R.id.play));
		Phone.pass(4000);
		assertEquals("c.jpg", tv.title());

		slide(player, R.id.switch_avs_play);
		Phone.pass(8000);
		assertEquals(1, tv.state());
		click(player, R.id.play);
		Phone.pass(4000);
		// c is the last image, so the next advance shows a toast, stops the renderer and unchecks
		// the switch; sliding the switch on shows c again.
		assertEquals(app.getString(R.string.already_last_one), toast());
		assertEquals(0, tv.state());
		assertFalse(checked(player, R.id.switch_avs_play));
		slide(player, R.id.switch_avs_play);
		assertEquals(1, tv.state());
		assertEquals("c.jpg", tv.title());
	}

	@Test
	public void rendererLeavingClosesThePlayer() throws IOException {
		media(nas, "a.mp3", 30);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		// The renderer leaving the network, not a user disconnect, reports -1, shows a toast with
		// its name and finishes the player.
		DlnaNetwork.remove("uuid:tv");
		Phone.settle();
		List<Integer> states = reportedStates();
		assertEquals(-1, (int) states.get(states.size() - 1));
		assertEquals(String.format(app.getString(R.string.device_disconnected), "TV"), toast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void rendererDisconnectedStopsPlayback() throws IOException {
		media(nas, "a.mp3", 30);
		playFromServer(0, AVsPlayActivity.class);
		RenderListActivity renders = Robolectric.buildActivity(RenderListActivity.class).setup().get();
		Phone.settle();
		ListView rows = (ListView) renders.findViewById(R.id.listview_media_render);
		// The disconnect button in row 0 of the renderer list stops playback on tv and reports -1.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_disconnect).performClick();
		Phone.settle();
		assertEquals(0, tv.state());
		assertTrue(reportedStates().contains(-1));
	}

	@Test
	public void serverLeavingStopsAndClosesThePlayer() throws IOException {
		media(nas, "a.mp3", 30);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		DlnaNetwork.remove("uuid:nas");
		Phone.settle();
		assertEquals(0, tv.state());
		assertTrue(player.isFinishing());
	}

	@Test
	public void fileListBottomBar() throws IOException {
		media(nas, "a.mp3", 10);
		playFromServer(0, AVsPlayActivity.class);
		// The list screen behind the player shows the playing text and the renderer's name in its
		// bottom bar.
		assertEquals(app.getString(R.string.remote_playing), text(list, R.id.txt_remote_playing));
		assertEquals("TV", text(list, R.id.txt_sub_remote_playing));
		// 11 s passes the end of the 10 s track, so playback ends and the bar shows stopped.
		Phone.pass(11000);
		assertEquals(0, tv.state());
		assertEquals(app.getString(R.string.remote_play_stopped), text(list, R.id.txt_remote_playing));
		slide(list, R.id.switch_stop);
		assertEquals(1, tv.state());
		assertEquals(app.getString(R.string.remote_playing), text(list, R.id.txt_remote_playing));
		// The bar's switch starts playback from stopped (1), and from playing it pauses (3) rather
		// than stopping.
		slide(list, R.id.switch_stop);
		assertEquals(3, tv.state());
		// Paused audio sends FileListBottomBarClickListener to AVsPlayActivity with the action
		// "view".
		list.findViewById(R.id.layout_bottom).performClick();
		AVsPlayActivity player = follow(list, AVsPlayActivity.class);
		assertEquals("view", player.getIntent().getAction());
		assertEquals("a.mp3", text(player, R.id.tv_music_name));
	}

	@Test
	public void refusedPlayFromTheList() throws IOException {
		media(nas, "a.mp3", 30);
		// With refuse set, tv turns down requests: the player still opens, but it shows stopped,
		// with the switch off and a play_failed toast naming the file.
		tv.refuse = true;
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		assertEquals(String.format(app.getString(R.string.play_failed), "a.mp3"), toast());
		assertEquals(app.getString(R.string.remote_play_stopped), text(player, R.id.title));
		assertFalse(checked(player, R.id.switch_avs_play));
	}

	@Test
	public void refusedResumeAndVolume() throws IOException {
		media(nas, "a.mp3", 30);
		AVsPlayActivity player = playFromServer(0, AVsPlayActivity.class);
		click(player, R.id.play);
		tv.refuse = true;
		// A refused resume while paused makes the title show stopped, though tv stays in state 3;
		// a refused volume key shows an unknown_error toast.
		click(player, R.id.play);
		assertEquals(String.format(app.getString(R.string.play_failed), "a.mp3"), toast());
		assertEquals(app.getString(R.string.remote_play_stopped), text(player, R.id.title));
		key(player, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(app.getString(R.string.unknown_error), toast());
		assertEquals(3, tv.state());
	}
}
