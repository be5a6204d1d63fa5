/*
 * Marks on the activity that the user touched the view, which the check listener requires before
 * it acts; returning false lets the view still handle the touch.
 */
package cn.dradaria.dlna.ui;

import android.view.MotionEvent;
import android.view.View;

final class FileListTouchListener implements View.OnTouchListener {
	
	final FileListActivity activity;
	
	FileListTouchListener(FileListActivity a) {
		activity = a;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent evt) {
		
		activity.switchTouched = true;
		return false;
	}
}
