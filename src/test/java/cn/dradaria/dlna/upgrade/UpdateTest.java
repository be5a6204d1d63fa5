/*
 * Drives the app's update flow under Robolectric. Each test writes ver.info and DLNA.apk into a
 * fresh folder that UpdateServer serves and points the proxy at that server. It then starts the
 * app or the download screen and lets Phone.settle run queued work before checking dialogs,
 * toasts, files and the next started intent. The helpers build on one another: acceptOffer uses
 * serveVersion and startMain to reach DownNewVersionActivity's intent. The signing tests first
 * give the installed package a certificate with installedSignedBy, then serve an APK signed by the
 * same or another key from key. tearDown stops the server, restores the proxy port and resets
 * DlnaNetwork so no state reaches the next test.
 */
package cn.dradaria.dlna.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.ui.MainActivity;
import cn.dradaria.dlna.ui.MoreActivity;
import cn.dradaria.dlna.ui.StartActivity;
import cn.dradaria.dlna.util.DlnaUtils;
import stubs.DlnaNetwork;
import stubs.Phone;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Store and key password for the PKCS12 file that key builds; it is also passed to keytool as
	 * -storepass, so both uses must stay the same.
	 */
	private static final char[] PASSWORD = "secret".toCharArray();
	/**
	 * Null until key first runs; static, so keytool runs at most once while this class stays
	 * loaded, and every test shares the keys.
	 */
	private static File keystore;
	/**
	 * Read when JUnit constructs the test instance, which is before setUp switches the proxy to
	 * the update server. tearDown switches back to this port, and
	 * unreachableServerClosesTheDownload uses it as the server nobody reaches.
	 */
	private final String closedPort = System.getProperty("http.proxyPort");
	private File served;
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		// A new folder per test, so files served by one test are never seen by the next.
		served = Files.createTempDirectory("update").toFile();
		server = UpdateServer.start(served);
		UpdateServer.useAsProxy(server.port());
	}

	@After
	public void tearDown() {
		server.stop();
		// Runs whatever port the cancel or unreachable test left behind, since both change the
		// proxy mid-test.
		UpdateServer.useAsProxy(Integer.parseInt(closedPort));
		DlnaNetwork.reset();
	}

	@Test
	public void newerVersionIsOfferedAtStartAndOnCheck() throws Exception {
		// One above the installed versionCode, so the served version is newer; e.g. installed 5
		// serves verCode 6 with verName "6.0".
		serveVersion(installedVersion() + 1);
		MainActivity main = startMain(true);
		// startMain has already settled, so the silent check's offer is the latest dialog.
		Dialog atStart = ShadowDialog.getLatestDialog();
		assertOffer(atStart);
		// button2 is the "no" button, as assertOffer checks; the dialog must be closed before the
		// manual check opens a second one.
		atStart.findViewById(R.id.button2).performClick();
		Phone.settle();
		assertFalse(atStart.isShowing());
		checkFromMore(main);
		// The manual check must show a new dialog, not the dismissed one again.
		assertNotSame(atStart, ShadowDialog.getLatestDialog());
		assertOffer(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sameVersionToastsOnManualCheckOnly() throws Exception {
		serveVersion(installedVersion());
		MainActivity main = startMain(true);
		// The silent check at start shows no toast when nothing is newer; only the manual check
		// from More does.
		assertNull(ShadowToast.getLatestToast());
		checkFromMore(main);
		assertEquals(text(R.string.update_version_alreadyrefresh), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void malformedVerInfoIsNoUpdate() throws Exception {
		// The JSON lacks its closing brace as well as apkname and verName; the app must answer as
		// for an up-to-date version, with the same toast and no dialog.
		serve("ver.info", "{\"appname\":\"DLNA\",\"verCode\":99".getBytes("UTF-8"));
		checkFromMore(startMain(true));
		assertEquals(text(R.string.update_version_alreadyrefresh), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noNetworkToastsOnManualCheckOnly() throws Exception {
		serveVersion(installedVersion() + 1);
		// Started without wifi: the silent check must stay quiet, while the manual check toasts
		// the no-network text and still shows no dialog.
		MainActivity main = startMain(false);
		assertNull(ShadowToast.getLatestToast());
		checkFromMore(main);
		assertEquals(text(R.string.update_version_nonet), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void yesDownloadsAndHandsApkSignedAsTheAppToInstaller() throws Exception {
		// The installed package must carry the app key's certificate before the download, because
		// the tests expect the downloaded APK's signer to be checked against it.
		installedSignedBy("app");
		byte[] apk = signedApk("app");
		serve("DLNA.apk", apk);
		// setup runs onCreate through onResume, so the progress dialog already exists; its
		// progress is read only after Phone.settle lets the download run to the end.
		DownNewVersionActivity down = Robolectric.buildActivity(DownNewVersionActivity.class, acceptOffer()).setup().get();
		ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.updateProgress);
		Phone.settle();
		assertEquals(100, bar.getProgress());
		File file = downloaded();
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The expected installer intent is ACTION_VIEW on a file Uri of the downloaded APK with
		// the package-archive MIME type, after which the download screen finishes.
		Intent install = shadowOf(down).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(down.isFinishing());
	}

	@Test
	public void apkSignedByAnotherIsDeleted() throws Exception {
		installedSignedBy("app");
		serve("DLNA.apk", signedApk("other"));
		DownNewVersionActivity down = Robolectric.buildActivity(DownNewVersionActivity.class, acceptOffer()).setup().get();
		Phone.settle();
		// A signer mismatch must leave no file behind and start no installer, yet the screen still
		// finishes.
		assertFalse(downloaded().exists());
		assertNull(shadowOf(down).getNextStartedActivity());
		assertTrue(down.isFinishing());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		installedSignedBy("app");
		final byte[] apk = signedApk("app");
		Intent intent = acceptOffer();
		// the APK's first half, then the rest only once Cancel was pressed
		final CountDownLatch cancelled = new CountDownLatch(1);
		// Port 0 lets the OS pick a free port; backlog 1 on loopback, since only the download's
		// single connection is expected.
		final ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Acts as a minimal HTTP server: it skips the request headers up to the blank line,
		// declares the full length and sends half. It then blocks on the latch, so the app holds a
		// partly received download when Cancel is pressed.
		Thread halves = new Thread(() -> {
			try (Socket socket = slow.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				// If the app closes before the blank line, readLine returns null; the resulting
				// NullPointerException ends in the catch below like any other hang-up.
				while (!request.readLine().isEmpty()) {
				}
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes("UTF-8"));
				out.write(apk, 0, apk.length / 2);
				out.flush();
				// Holds back the second half until Cancel; the write after it may fail once the
				// app has closed the connection, and the catch absorbs that.
				cancelled.await();
				out.write(apk, apk.length / 2, apk.length - apk.length / 2);
			} catch (Exception e) {
				// the app hung up
			}
		});
		halves.start();
		// Sends the app's request to this socket instead of UpdateServer; tearDown restores the
		// proxy afterwards.
		UpdateServer.useAsProxy(slow.getLocalPort());
		try {
			DownNewVersionActivity down = Robolectric.buildActivity(DownNewVersionActivity.class, intent).setup().get();
			// button2 on the progress dialog is Cancel; idleMainLooper runs the posted work so the
			// activity is finishing before the second half is released.
			ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(down.isFinishing());
			cancelled.countDown();
			// Waits at most 10 seconds for the server thread, so a download that never reads the
			// rest cannot hang the test.
			halves.join(10000);
			Phone.settle();
			// No installer may start even though the whole APK was eventually sent.
			assertNull(shadowOf(down).getNextStartedActivity());
		} finally {
			// Closing the listening socket in finally frees the port even when an assertion fails.
			slow.close();
		}
	}

	@Test
	public void tooLittleSpaceToastsAndCloses() throws Exception {
		serve("DLNA.apk", signedApk("app"));
		Intent intent = acceptOffer();
		// Replaces acceptOffer's numbers for the same path with 10000 blocks in total, 100 free
		// and 100 available. At ShadowStatFs's 4096-byte blocks that is 409,600 bytes, less than
		// the signed APK needs.
		ShadowStatFs.registerStats(DlnaUtils.getStoragePath(), 10000, 100, 100);
		DownNewVersionActivity down = Robolectric.buildActivity(DownNewVersionActivity.class, intent).setup().get();
		Phone.settle();
		assertEquals(text(R.string.update_version_no_storage), ShadowToast.getTextOfLatestToast());
		assertTrue(down.isFinishing());
		assertFalse(downloaded().exists());
	}

	@Test
	public void unreachableServerClosesTheDownload() throws Exception {
		Intent intent = acceptOffer();
		// acceptOffer needed the update server for ver.info, so the proxy is moved to closedPort
		// only now, just before the download starts.
		UpdateServer.useAsProxy(Integer.parseInt(closedPort));
		DownNewVersionActivity down = Robolectric.buildActivity(DownNewVersionActivity.class, intent).setup().get();
		Phone.settle();
		assertTrue(down.isFinishing());
		assertNull(shadowOf(down).getNextStartedActivity());
	}

	/** The app as a user starts it after the first run; Main's silent check has run. */
	private static MainActivity startMain(boolean wifi) {
		// Storing first_app as false makes StartActivity go to MainActivity instead of the guide,
		// as StartTest checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("first_app", false).commit();
		Phone.wifi(wifi);
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// Main is built from the exact intent Start fired, because Robolectric only records
		// started activities.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		// Lets the silent update check finish, so callers see its dialog or its absence.
		Phone.settle();
		return main;
	}

	/** Main's menu "more", then its row 0. */
	private static void checkFromMore(MainActivity main) {
		// The menu click only records MoreActivity's intent; the activity is built from it by
		// hand.
		shadowOf(main).clickMenuItem(R.id.action_more);
		Intent intent = shadowOf(main).getNextStartedActivity();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		// Row 0 of More's list starts the manual update check; settling afterwards lets its toast
		// or dialog appear.
		shadowOf((ListView) more.findViewById(R.id.list_more)).performItemClick(0);
		Phone.settle();
	}

	/** "yes" on the offer at start, with 40 MB free on mounted storage: the download screen's intent. */
	private Intent acceptOffer() throws Exception {
		// Storage mounted with 10000 free blocks, 10000 × 4096 = 40,960,000 bytes, so the download
		// has room unless a test registers less afterwards.
		Phone.storage(true);
		ShadowStatFs.registerStats(DlnaUtils.getStoragePath(), 10000, 10000, 10000);
		serveVersion(installedVersion() + 1);
		MainActivity main = startMain(true);
		// button1 is "yes", as assertOffer checks. The intent is returned without building
		// DownNewVersionActivity, so each test can change storage or proxy before building it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Phone.settle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DownNewVersionActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertOffer(Dialog dialog) {
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.update_version_title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(text(R.string.update_version_yes), ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
		assertEquals(text(R.string.update_version_no), ((TextView) dialog.findViewById(R.id.button2)).getText().toString());
	}

	private void serveVersion(int verCode) throws Exception {
		// e.g. verCode 7 gives
		// {"appname":"DLNA","apkname":"DLNA.apk","verName":"7.0","verCode":7}; apkname matches the
		// DLNA.apk the download tests serve.
		serve("ver.info", ("{\"appname\":\"DLNA\",\"apkname\":\"DLNA.apk\",\"verName\":\"" + verCode + ".0\",\"verCode\":"
				+ verCode + "}").getBytes("UTF-8"));
	}

	private void serve(String name, byte[] content) throws Exception {
		// Overwrites any earlier file of the same name, so each call replaces just that one served
		// file.
		Files.write(new File(served, name).toPath(), content);
	}

	private static File downloaded() {
		// Where the tests expect the APK to land: the download folder under DlnaUtils' storage
		// path, under this fixed file name.
		return new File(DlnaUtils.getStoragePath() + "/download/nubia_DLNA.apk");
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int installedVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// versionCode comes from Robolectric's package manager, which reads it from the app's
		// manifest.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	private static void installedSignedBy(String alias) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Writes into Robolectric's stored package info itself, so the app's later package lookups
		// see this single certificate as the installed signature.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(key(alias).getCertificate().getEncoded()) };
	}

	/** The app's own packaged manifest and resources (aapt's target/resources.ap_), JAR-signed with alias's key. */
	private static byte[] signedApk(String alias) throws Exception {
		KeyStore.PrivateKeyEntry key = key(alias);
		// JarSigner takes the chain as a CertPath; keytool's self-signed entry gives a chain of
		// one certificate.
		CertPath chain = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(key.getCertificateChain()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The path is relative, so it resolves against the working directory the tests run in.
		try (ZipFile apk = new ZipFile("target/resources.ap_")) {
			// Writes a signed copy into out and leaves the file on disk unchanged, so both aliases
			// sign the same content.
			new JarSigner.Builder(key.getPrivateKey(), chain).build().sign(apk, out);
		}
		return out.toByteArray();
	}

	/** Keys "app" and "other", made once by the JDK's keytool. */
	private static KeyStore.PrivateKeyEntry key(String alias) throws Exception {
		// Both aliases are made together on first use, so asking for "other" first still finds
		// "app" later.
		if (keystore == null) {
			File file = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
			for (String name : new String[] { "app", "other" }) {
				// Runs keytool from the running JDK's java.home with EC keys valid for 3650 days;
				// inheritIO puts its output in the test log.
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
						"-alias", name, "-keyalg", "EC", "-dname", "CN=" + name, "-validity", "3650").inheritIO().start();
				// A non-zero exit fails at once; keystore is set only after both keys were made,
				// so a half-made file is never reused.
				assertEquals(0, keytool.waitFor());
			}
			keystore = file;
		}
		// Loaded from the file on every call. getEntry gives null for an unknown alias, and the
		// cast passes that null on to the caller.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, PASSWORD);
		}
		return (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection(PASSWORD));
	}
}
