/*
 * Checks where StartActivity sends the user. With no first_app value stored it opens
 * GuideActivity. Once first_app is stored as false it opens MainActivity, whose local-name field
 * must show the device's brand and model.
 */
package cn.dradaria.dlna.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dradaria.dlna.R;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensGuide() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// Robolectric records started intents without launching them, so the next started intent
		// shows where Start went.
		Intent next = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterStartOpensMainWithLocalName() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, unlike apply, so the flag is stored before StartActivity
		// reads it.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first_app", false).commit();
		Phone.wifi(true);
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		Intent next = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Main is built from the very intent Start fired, as a real launch would deliver it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(Build.BRAND + " " + Build.MODEL,
				((TextView) main.findViewById(R.id.txt_local_name)).getText().toString());
	}
}
