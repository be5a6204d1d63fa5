/*
 * Seek bar shown upright by turning a horizontal one. Measuring swaps the width and height specs,
 * size changes swap dimensions, and drawing rotates the canvas. Touches map the finger's height to
 * progress and pass it to an optional listener.
 */
package cn.dradaria.dlna.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	private ProgressListener progressListener = null;

	public VerticalSeekBar(final Context context) {
		super(context);
	}
	
	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating -90 degrees and then shifting by the height brings the horizontal bar into view
		// with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as a horizontal bar with the specs swapped, then swaps the results back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		int measuredWidth = getMeasuredHeight();
		int measuredHeight = getMeasuredWidth();
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class is given swapped sizes so it lays out its horizontal track along the
		// view's height.
		super.onSizeChanged(h, w , oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled the event is not consumed, so it can reach other views.
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The top maps to max and the bottom to 0: max 100, height 200 and y 50 give 100 - 25
			// = 75.
			int progress = this.getMax() - (int) (getMax() * event.getY() / this.getHeight());
			this.setProgress(progress);
			if(this.progressListener != null){
				this.progressListener.notifyProgress(progress);
			}
			Log.v("VerSeekBar", "progress : " + this.getProgress());
			// Re-running onSizeChanged with the current size makes the base class place the track
			// and thumb again for the new progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// All events are consumed while enabled.
		return true;
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
	}

}
