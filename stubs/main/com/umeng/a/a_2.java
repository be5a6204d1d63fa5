// Stand-in for the umeng SDK class App.onCreate calls at start-up: counts the calls in a_2.calls, sends nothing.
package com.umeng.a;

import android.content.Context;

public class a_2 {
	/** How many times c(Context) was called. */
	public static int calls;

	public static void c(Context context) {
		calls++;
	}
}
