// The start: does the phone's part (storage with a few media files, Wi-Fi, a stand-in renderer and
// media server on the network), launches StartActivity as the launcher does, follows the screens it
// opens and prints what each shows. Run by name: mvn -B test -Dtest=Start
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.ui.StartActivity;
import cn.dradaria.dlna.util.DlnaConfig;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws IOException {
		// The phone: storage with media the scanner has seen, Wi-Fi, and two devices on the network.
		Phone.storage(true);
		MediaStoreProvider.install();
		File camera = new File(DlnaConfig.rootStoragePath, "DCIM/Camera");
		File music = new File(DlnaConfig.rootStoragePath, "Music");
		MediaStoreProvider.addFile(write(new File(camera, "beach.png"), png()), "image/png", 0, null, null);
		MediaStoreProvider.addFile(write(new File(music, "song.wav"), wav(30)), "audio/x-wav", 30000, "Band", "Album");
		File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nas");
		write(new File(shared, "Photos/lake.png"), png());
		write(new File(shared, "Music/tune.wav"), wav(20));
		DlnaNetwork.addRenderer("uuid:stand-in-tv", "Living room TV");
		DlnaNetwork.addServer("uuid:stand-in-nas", "Home NAS", shared);
		Phone.wifi(true);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		for (int shown = 0; shown < 5; shown++) {
			Phone.settle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null && screen.findViewById(R.id.guide_viewpager) != null) {
				swipeLeft(screen.findViewById(R.id.guide_viewpager));
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
			Phone.settle();
			System.out.println("== " + screen.getClass().getSimpleName()
					+ (screen.getActionBar() != null && screen.getActionBar().getTitle() != null
							? " \"" + screen.getActionBar().getTitle() + "\"" : ""));
			print(screen.getWindow().getDecorView(), "  ");
		}
	}

	/** Swipes from right to left, as a user does, on each page of the guide and past its last one. */
	private static void swipeLeft(View pager) {
		for (int page = 0; page < 3; page++) {
			long now = SystemClock.uptimeMillis();
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300, 0));
			Phone.pass(500);
		}
	}

	/** Prints the texts a person sees on the screen, the rows of its lists included. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 1x1 PNG image. */
	private static byte[] png() {
		return android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
	}

	/** A WAV file of the given seconds of silence, 8 kHz mono 8-bit. */
	private static byte[] wav(int seconds) {
		int size = seconds * 8000;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(size);
		return b.array();
	}

	private static File write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}
}
