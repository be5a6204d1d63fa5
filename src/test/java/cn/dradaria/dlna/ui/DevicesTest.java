/*
 * Checks device discovery and renderer choice under Robolectric. Tests add servers and renderers
 * to DlnaNetwork, switch Wi-Fi through Phone, then walk from StartActivity to MainActivity to
 * RenderListActivity and assert on lists, scan menu items, dialogs and DeviceManager.
 * DlnaNetwork.reset() runs before and after each test, so devices never carry over. Devices
 * present when Wi-Fi comes on are listed at once; one added later appears only after a scan, and
 * one removed drops out without one.
 */
package cn.dradaria.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.dradaria.dlna.App;
import cn.dradaria.dlna.DeviceManager;
import cn.dradaria.dlna.R;
import cn.dradaria.dlna.util.DlnaConfig;
import stubs.DlnaNetwork;
import stubs.Phone;

/** Wi-Fi, the stack's life, servers on Main, renderers on RenderList, the scan. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	/**
	 * Device UDNs, used both as DlnaNetwork keys and as DeviceManager lookup ids.
	 */
	static final String NAS = "uuid:nas-1";
	static final String TV = "uuid:tv-1";
	static final String RADIO = "uuid:radio-1";

	final App app = (App) RuntimeEnvironment.getApplication();
	/**
	 * Used as the server's folder in every test; setUp creates it before any server is added over
	 * it.
	 */
	final File folder = new File(DlnaConfig.rootStoragePath);

	@Before
	public void setUp() {
		DlnaNetwork.reset();
		folder.mkdirs();
	}

	@After
	public void tearDown() {
		DlnaNetwork.reset();
	}

	@Test
	public void wifiStartsAndStopsTheStackAndEmptiesTheDeviceLists() {
		DlnaNetwork.addServer(NAS, "Den NAS", folder);
		DlnaNetwork.addRenderer(TV, "Living room TV");
		Phone.wifi(true);
		assertTrue(DlnaNetwork.running());
		// The name the stack serves under is the "local_name" value in the "config" preferences.
		assertEquals(app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("local_name", null),
				DlnaNetwork.serverName());
		DeviceManager devices = app.getDeviceManager();
		assertEquals(1, devices.getServers().size());
		assertEquals(1, devices.getRenders().size());

		// Turning Wi-Fi off stops the stack and empties the lists of the same DeviceManager
		// object.
		Phone.wifi(false);
		assertFalse(DlnaNetwork.running());
		assertTrue(devices.getServers().isEmpty());
		assertTrue(devices.getRenders().isEmpty());
	}

	@Test
	public void mainListsServersAndDropsOneThatLeaves() {
		DlnaNetwork.addServer(NAS, "Den NAS", folder);
		Phone.wifi(true);
		MainActivity main = openMain();
		ListView list = (ListView) main.findViewById(R.id.listview_media_server);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Den NAS", ((TextView) row.findViewById(R.id.media_device_name)).getText().toString());
		assertEquals(R.drawable.local_device_icon, resId(((ImageView) row.findViewById(R.id.media_device_icon)).getDrawable()));

		DlnaNetwork.remove(NAS);
		Phone.settle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void scanOnMainFindsALateServerAndComesBackAfter3s() {
		Phone.wifi(true);
		MainActivity main = openMain();
		ListView list = (ListView) main.findViewById(R.id.listview_media_server);
		DlnaNetwork.addServer(NAS, "Den NAS", folder);
		Phone.settle();
		// Settling alone does not list the late server; only scanAndCheck does.
		assertEquals(0, list.getAdapter().getCount());

		MenuItem scan = scanAndCheck(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Den NAS", ((TextView) row(list, 0).findViewById(R.id.media_device_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scan_progressBar).getVisibility());
		// The scan runs for 3 s: after Phone.pass(3000) the item reads menu_scan again and is
		// enabled, and the progress bar is gone.
		Phone.pass(3000);
		assertScanBack(main, scan);
		assertEquals(View.GONE, main.findViewById(R.id.scan_progressBar).getVisibility());
	}

	@Test
	public void scanOnRenderListFindsALateRenderer() {
		Phone.wifi(true);
		RenderListActivity renders = openRenderList(openMain());
		ListView list = (ListView) renders.findViewById(R.id.listview_media_render);
		DlnaNetwork.addRenderer(TV, "Living room TV");
		Phone.settle();
		assertEquals(0, list.getAdapter().getCount());

		MenuItem scan = scanAndCheck(renders);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Living room TV", ((TextView) row(list, 0).findViewById(R.id.render_item_name)).getText().toString());
		Phone.pass(3000);
		assertScanBack(renders, scan);
	}

	@Test
	public void wifiOffShowsErrorDisablesScanAndOpensWifiSettings() {
		Phone.wifi(true);
		MainActivity main = openMain();
		RenderListActivity renders = openRenderList(main);
		Phone.wifi(false);
		// Both screens get the same checks; each click records its own started activity, which is
		// read back at once.
		for (Activity screen : new Activity[] {main, renders}) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.wlan_error_view).getVisibility());
			assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.action_scan_device).isEnabled());
			screen.findViewById(R.id.btn_setting_wlan).performClick();
			assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void renderListConnectsReplacesOnOkKeepsOnCancelAndDisconnects() {
		DlnaNetwork.addRenderer(TV, "Living room TV");
		DlnaNetwork.addRenderer(RADIO, "Kitchen radio");
		Phone.wifi(true);
		// Main's renderer icon follows the connection only under the Nubia UI (App's theme check)
		DlnaConfig.nubiaUi = true;
		MainActivity main = openMain();
		RenderListActivity renders = openRenderList(main);
		ListView list = (ListView) renders.findViewById(R.id.listview_media_render);
		assertEquals(2, list.getAdapter().getCount());

		// With no renderer connected, a tap connects at once, with no prompt.
		tap(list, 0);
		assertConnected(renders, list, true, false);
		// Menu item 0 on Main carries the renderer icon: ic_renders_2 while a renderer is
		// connected, ic_renders when none is.
		assertEquals(R.drawable.ic_renders_2, resId(shadowOf(main).getOptionsMenu().getItem(0).getIcon()));

		// Tapping a second renderer while one is connected asks first, in a prompt titled
		// connect_anthor_title.
		tap(list, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(renders.getString(R.string.connect_anthor_title),
				((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
		// button2 closes the prompt and the TV stays connected; button1, below, switches to the
		// radio.
		ask.findViewById(R.id.button2).performClick();
		Phone.settle();
		assertFalse(ask.isShowing());
		assertConnected(renders, list, true, false);

		tap(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Phone.settle();
		assertConnected(renders, list, false, true);

		// Disconnecting the radio leaves no renderer connected, and Main's icon goes back to
		// ic_renders.
		row(list, 1).findViewById(R.id.btn_disconnect).performClick();
		Phone.settle();
		assertConnected(renders, list, false, false);
		assertEquals(R.drawable.ic_renders, resId(shadowOf(main).getOptionsMenu().getItem(0).getIcon()));
	}

	/** Start -> Main, as after the first run. */
	MainActivity openMain() {
		// commit() writes at once, so StartActivity reads first_app as false and starts Main.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first_app", false).commit();
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Phone.settle();
		return main;
	}

	/** Main's renderer menu item -> RenderList. */
	RenderListActivity openRenderList(MainActivity main) {
		// The menu item is passed to onOptionsItemSelected directly, and the intent it starts
		// opens RenderList.
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_renders));
		Intent next = shadowOf(main).getNextStartedActivity();
		RenderListActivity renders = Robolectric.buildActivity(RenderListActivity.class, next).setup().get();
		Phone.settle();
		return renders;
	}

	/** Selects the screen's scan item; it shows scanning, disabled, while the search runs. */
	static MenuItem scanAndCheck(Activity screen) {
		MenuItem scan = shadowOf(screen).getOptionsMenu().findItem(R.id.action_scan_device);
		screen.onOptionsItemSelected(scan);
		// The title and enabled state are checked before settling, while the scan is still
		// running.
		assertEquals(screen.getString(R.string.scanning), scan.getTitle().toString());
		assertFalse(scan.isEnabled());
		Phone.settle();
		return scan;
	}

	static void assertScanBack(Activity screen, MenuItem scan) {
		assertEquals(screen.getString(R.string.menu_scan), scan.getTitle().toString());
		assertTrue(scan.isEnabled());
	}

	static void assertConnected(Activity screen, ListView list, boolean first, boolean second) {
		boolean[] expected = {first, second};
		// Only rows 0 and 1 are checked, so callers set up exactly two renderers.
		for (int i = 0; i < 2; i++) {
			assertEquals(screen.getString(expected[i] ? R.string.connected : R.string.disconnected),
					((TextView) row(list, i).findViewById(R.id.render_item_connected)).getText().toString());
		}
	}

	static void tap(ListView list, int position) {
		// performItemClick goes through the ListView's item click listener, with the position also
		// used as the id, unlike PlaybackTest's click on the row view.
		list.performItemClick(row(list, position), position, position);
		Phone.settle();
	}

	/** The row the list shows at position, bound by its current adapter. */
	static View row(ListView list, int position) {
		// Makes a new view on each call, so each assert reads the adapter's data at that moment.
		return list.getAdapter().getView(position, null, list);
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
