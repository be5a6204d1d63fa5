// Stand-in for the phone around the app: its Wi-Fi and its external storage, changed the way the
// system does it (the state, then the broadcast), and a wait for the app's own threads to finish.
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import cn.dradaria.dlna.play.PlayService;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

	/** AsyncTasks started and not yet done. */
	private static final AtomicInteger tasks = new AtomicInteger();

	/** Runs each AsyncTask on a thread of its own, counted while it runs. */
	private static final Executor BACKGROUND = new Executor() {
		@Override
		public void execute(final Runnable task) {
			tasks.incrementAndGet();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						tasks.decrementAndGet();
					}
				}
			}).start();
		}
	};

	private Phone() {
	}

	/** Starts the app's PlayService as the system does, so the app's binds reach it. */
	public static ServiceController<PlayService> playService() {
		Context app = RuntimeEnvironment.getApplication();
		ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
		shadowOf((Application) app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PlayService.class), service.get().onBind(null));
		return service;
	}

	/** Connects or drops Wi-Fi and sends the system's broadcast. */
	@SuppressWarnings("deprecation")
	public static void wifi(boolean connected) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
		// Only the Wi-Fi state broadcast is sent here, while the phone also sends
		// ConnectivityManager.CONNECTIVITY_ACTION on such a change, so receivers of that action
		// hear nothing.
		context.sendBroadcast(intent);
		settle();
	}

	/** Mounts or unmounts the external storage and sends the system's broadcast. */
	public static void storage(boolean mounted) {
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
		// Only MEDIA_MOUNTED or MEDIA_UNMOUNTED is sent here, while on a real unmount the phone
		// first sends ACTION_MEDIA_EJECT, so receivers of that action are never reached.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
				mounted ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_UNMOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		settle();
	}

	/** Lets the given time pass on the phone's clock, in small steps, running what falls due. */
	public static void pass(long millis) {
		for (long step = 0; step < millis; step += 100) {
			// The clock jumps in steps of at most 100 ms and the loopers run after each step,
			// while the phone's clock runs on without steps; passing 250 ms makes steps of 100,
			// 100 and 50.
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(100, millis - step)));
			settle();
		}
	}

	/** Runs the loopers until the app's own threads have finished and nothing is left to do now. */
	public static void settle() {
		// from now on the app's AsyncTasks (its loaders) run where they can be waited for
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
		for (int round = 0; round < 20; round++) {
			idleLoopers();
			boolean waited = false;
			for (int ms = 0; ms < 5000 && tasks.get() > 0; ms++) {
				waited = true;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
				Thread thread = entry.getKey();
				if (thread != Thread.currentThread() && thread.isAlive() && appThread(thread, entry.getValue())) {
					try {
						thread.join(5000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					waited = true;
				}
			}
			if (!waited) {
				idleLoopers();
				return;
			}
		}
	}

	/**
	 * The app's own threads: its Thread classes, plain threads running its code, and plain threads
	 * just started (no frame yet), as the app starts its Runnables on new Thread(runnable).
	 */
	private static boolean appThread(Thread thread, StackTraceElement[] stack) {
		if (thread.getClass().getName().startsWith("cn.dradaria.dlna")) {
			return true;
		}
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith("cn.dradaria.dlna")) {
				return true;
			}
		}
		return stack.length == 0 && thread.getName().startsWith("Thread-");
	}

	private static void idleLoopers() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
