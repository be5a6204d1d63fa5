/*
 * Routes the app at launch. It reads the first_app flag from the private config preferences, which
 * defaults to true. On a first run it opens the guide screen with a start.from.boot source extra;
 * otherwise it opens the main screen. It finishes itself either way and never writes the flag.
 */
package cn.dradaria.dlna.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

public class StartActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first_app", true);
        if (first) {
        	Intent intent = new Intent(this, GuideActivity.class);
        	// SINGLE_TOP reuses the target activity if it is already at the top of the task.
        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        	intent.putExtra("source", "start.from.boot");
			startActivity(intent);
			this.finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			startActivity(intent);
			this.finish();
        }
	}

	 @Override
	 protected void onDestroy() {
        super.onDestroy();
	}
}
