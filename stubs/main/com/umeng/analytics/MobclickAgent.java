// Stand-in for the umeng analytics SDK's MobclickAgent: records each page pause/resume in MobclickAgent.calls, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** Every call in order, as "onPause " or "onResume " followed by the context's class name. */
	public static final List<String> calls = new ArrayList<String>();

	public static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getName());
	}
}
