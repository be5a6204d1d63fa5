/*
 * Feedback input screen built on ZUserInputActivity instead of BaseActivity. It repeats the
 * portrait lock and the MobclickAgent pause and resume reporting itself, and sets a blank action
 * bar icon and the feedback title.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.os.Bundle;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.util.DlnaUtils;

import com.umeng.analytics.MobclickAgent;
import com.pribelia.view.ZUserInputActivity;

public class FeedbackActivity extends ZUserInputActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DlnaUtils.setPortraitOrientation(this);
		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.ic_null_icon);
		actionBar.setTitle(R.string.feedback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
