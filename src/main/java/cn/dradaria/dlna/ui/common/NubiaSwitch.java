/*
 * Custom on/off switch drawn from a track image and a thumb image, with the on or off label drawn
 * over the thumb. onMeasure sizes the switch from the wider label plus padding, onLayout pins it
 * to the right edge and places it vertically by gravity, and onDraw puts the thumb thumbPosition
 * pixels along the track. A touch that starts on the thumb and moves past the touch slop becomes a
 * drag that changes thumbPosition. On release, a fast fling or the half of the track the thumb is
 * in decides the checked state, and setChecked snaps the thumb to the matching end.
 */
package cn.dradaria.dlna.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import cn.dradaria.dlna.R;

public class NubiaSwitch extends CompoundButton {
	private static final String TAG = NubiaSwitch.class.getSimpleName();

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	/**
	 * Extra gap added to the right compound padding when the button has its own text.
	 */
	private int textSpace;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;

	/**
	 * Switch bounds in view coordinates, set by onLayout and read by drawing and hit testing.
	 */
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	/**
	 * Thumb offset in pixels from the start of its travel: 0 when off, getThumbScrollRange() when
	 * on, and values in between during a drag.
	 */
	private float thumbPosition;

	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int touchSlop;
	private float touchX;
	private float touchY;
	/**
	 * 0 means idle, 1 means a touch landed on the thumb but has not yet moved past the slop, and 2
	 * means a drag is under way.
	 */
	private int touchMode;
	private int minFlingVelocity;
	/**
	 * Scratch rectangle for drawable paddings; each getPadding call overwrites it, so read it
	 * right after that call.
	 */
	private final Rect tempRect = new Rect();
	private CharSequence textOn;
	private CharSequence textOff;
	/**
	 * Built lazily on the first measure from textOn and textOff, then reused.
	 */
	private Layout onLayoutText;
	private Layout offLayoutText;

	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList textColors;

	public NubiaSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NubiaSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gives the text paint the screen density so the label text scales with the display.
		textPaint.density = getResources().getDisplayMetrics().density;
		thumbDrawable = context.getResources().getDrawable(
				R.drawable.nubia_res_switch_thumb);
		trackDrawable = context.getResources().getDrawable(
				R.drawable.nubia_res_switch_bg);
		textOn = context.getResources().getString(R.string.switch_on);
		textOff = context.getResources().getString(R.string.switch_off);
		thumbTextPadding = (int) context.getResources().getDimension(
				R.dimen.ark_common_nubia_res_switch_text_padding);
		switchMinWidth = (int) context.getResources().getDimension(
				R.dimen.ark_common_nubia_res_switch_min_width);
		textSpace = (int) context.getResources().getDimension(
				R.dimen.ark_font_size_small);
		ColorStateList textColor = context
				.getResources()
				.getColorStateList(
						R.color.nubia_res_primary_text_holo_dark);
		// Falls back to the button's own text colors when the resource yields none.
		if (textColor != null) {
			textColors = textColor;
		} else {
			textColors = getTextColors();
		}

		int textSize = context.getResources().getDimensionPixelSize(
				R.dimen.ark_font_size_small);
		// A zero size leaves the paint's default size unchanged.
		if (textSize != 0) {
			if (textSize != textPaint.getTextSize()) {
				textPaint.setTextSize(textSize);
				requestLayout();
			}
		}
		textPaint.setFakeBoldText(false);
		textPaint.setTextSkewX(0);
		// Resets any typeface to the default and asks for a new layout and redraw, because the
		// text metrics can change.
		if (textPaint.getTypeface() != null) {
			textPaint.setTypeface(null);
			requestLayout();
			invalidate();
		}

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		refreshDrawableState();
		// Puts thumbPosition at the end matching the current state; onLayout sets it again once
		// sizes are known.
		setChecked(isChecked());
	}

	/**
	 * Lays the label out as a single line exactly as wide as its measured width, rounded up, so
	 * getWidth() gives the width used for sizing and centring.
	 */
	private Layout createLayout(CharSequence text) {
		int w = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
		return new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
	}

	/**
	 * True at or past the middle of the travel: with a range of 60, positions 30 and above count
	 * as on.
	 */
	private boolean isThumbOnRight() {
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * Travel left for the thumb: switch width minus thumb width minus the track's left and right
	 * padding; width 100, thumb 40 and padding 5 on each side give 50.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(tempRect);
		return switchWidth - thumbWidth - tempRect.left - tempRect.right;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	@Override
	public int getCompoundPaddingRight() {
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += textSpace;
		}
		return padding;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		thumbDrawable.jumpToCurrentState();
		trackDrawable.jumpToCurrentState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so the checked state can be merged in.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);
		// The save is undone by the restore at the end, which drops both the clip and the label
		// translation.
		canvas.save();

		trackDrawable.getPadding(tempRect);
		// The inner area is the track minus its padding, inset a further 10 pixels on each side;
		// the clip uses that width but keeps the full switch height.
		int switchInnerLeft = switchLeft + tempRect.left + 10;
		int switchInnerTop = switchTop + tempRect.top;
		int switchInnerRight = switchRight - tempRect.right - 10;
		int switchInnerBottom = switchBottom - tempRect.bottom;
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(tempRect);
		// Rounds thumbPosition to the nearest pixel.
		int thumbPos = (int) (thumbPosition + 0.5f);
		int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
		// Any offset from the start moves the thumb 20 pixels further left.
		if(thumbPos > 0)thumbLeft-=20;
		// thumbRight is used only to centre the label over the thumb.
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;
		int thumbTop = switchTop;
		int thumbBottom = switchBottom;
		int thumbIntrinsicHeight = 0;
		thumbIntrinsicHeight = thumbDrawable.getIntrinsicHeight();
		int thumbDrawHeight=thumbBottom - thumbTop;
		// The thumb is scaled to the switch height and keeps its aspect ratio: an 80x40 image in a
		// switch 60 tall is drawn 120 wide. This requires a nonzero intrinsic height.
		int thumbDrawWidth =thumbDrawHeight * thumbDrawable.getIntrinsicWidth()/thumbIntrinsicHeight;
		
		thumbDrawable.setBounds(thumbLeft, thumbTop, thumbLeft+ thumbDrawWidth, thumbBottom);

		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(),
					textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();
		// The label follows the thumb's half rather than isChecked(), so it flips partway through
		// a drag.
		Layout switchText = isThumbOnRight() ? onLayoutText : offLayoutText;
		// Centres the label over the thumb's span horizontally and inside the inner track area
		// vertically.
		canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth()
				/ 2, (switchInnerBottom + switchInnerTop) / 2
				- switchText.getHeight() / 2);
		switchText.draw(canvas);
		canvas.restore();
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(NubiaSwitch.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(NubiaSwitch.class.getName());
		// Adds the on or off label to any existing text, separated by a space, so both are
		// announced.
		CharSequence switchText = isChecked() ? textOn : textOff;
		if (TextUtils.isEmpty(switchText)) {
			return;
		}
		CharSequence oldText = info.getText();
		if (TextUtils.isEmpty(oldText)) {
			info.setText(switchText);
		} else {
			StringBuilder newText = new StringBuilder();
			newText.append(oldText).append(' ').append(switchText);
			info.setText(newText);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int switchRight;
		int switchLeft;
		int switchTop = 0;
		int switchBottom = 0;

		// Snaps the thumb to the end for the checked state, which drops any partial drag position.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		// Uses switchWidth and switchHeight from onMeasure, so layout depends on measuring having
		// run.
		switchRight = getWidth() - getPaddingRight();
		switchLeft = switchRight - switchWidth;

		// Gravity other than center or bottom falls to the default branch and is treated as top.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// Padding 0, height 100 and switchHeight 40 give a top of 50 - 20 = 30 and a bottom of
			// 70.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
					- switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The labels are laid out once and never rebuilt afterwards.
		if (onLayoutText == null) {
			onLayoutText = createLayout(textOn);
		}
		if (offLayoutText == null) {
			offLayoutText = createLayout(textOff);
		}
		trackDrawable.getPadding(tempRect);
		int maxTextWidth = Math.max(onLayoutText.getWidth(),
				offLayoutText.getWidth());
		// Wide enough for two of the wider label plus padding: labels 30 and 40, thumbTextPadding
		// 8 and track padding 4 on each side give 80 + 32 + 8 = 120, unless switchMinWidth is
		// larger.
		int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2
				+ thumbTextPadding * 4 + tempRect.left + tempRect.right);
		int switchHeight = trackDrawable.getIntrinsicHeight();

		thumbWidth = thumbDrawable.getIntrinsicWidth();
		switch (widthMode) {
		default:
			break;

		case MeasureSpec.AT_MOST:
			widthSize = Math.min(widthSize, switchWidth);
			break;
		}

		switch (heightMode) {
		default:
			break;
		case MeasureSpec.AT_MOST:
			heightSize = Math.min(heightSize, switchHeight);
			break;
		}

		// Stored before super.onMeasure so the overridden getCompoundPaddingRight already returns
		// the new width while the text is measured.
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the view at least as tall as the track image.
		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
		}
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
		CharSequence text = isChecked() ? onLayoutText.getText() : offLayoutText
				.getText();
		if (!TextUtils.isEmpty(text)) {
			event.getText().add(text);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Every event goes to the velocity tracker so a fling speed is available on release.
		velocityTracker.addMovement(motionEvent);
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			if (isEnabled()) {
				// The hit box is the thumb plus its padding, grown by touchSlop on every side so a
				// touch near the thumb still counts.
				thumbDrawable.getPadding(tempRect);
				int thumbTop = switchTop - touchSlop;
				int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f)
						- touchSlop;
				int thumbRight = thumbLeft + thumbWidth + tempRect.left
						+ tempRect.right + touchSlop;
				int thumbBottom = switchBottom + touchSlop;
				if (x > thumbLeft && x < thumbRight && y > thumbTop
						&& y < thumbBottom) {
					touchMode = 1;
					touchX = x;
					touchY = y;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			 switch (touchMode) {
                 case 1:
                     float x = motionEvent.getX();
                     float y = motionEvent.getY();
                     // Movement beyond the slop on either axis starts a drag and stops the parent
                     // from intercepting later events.
                     if (Math.abs(x - touchX) > touchSlop ||
                             Math.abs(y - touchY) > touchSlop) {
                         touchMode = 2;
                         getParent().requestDisallowInterceptTouchEvent(true);
                         touchX = x;
                         touchY = y;
                         return true;
                     }
                     break;
                 case 2:
                     x = motionEvent.getX();
                     int thumbScrollRange = getThumbScrollRange();
                     // Moves the thumb by the finger's x change since the last event, clamped to 0
                     // through the range: position 10, a move of +25 and a range of 30 give 30.
                     float thumbScrollOffset = x - touchX;
                     float thumbPosition = Math.max(0, Math.min(this.thumbPosition + thumbScrollOffset, thumbScrollRange));
                     if (thumbPosition != this.thumbPosition) {
                         this.thumbPosition = thumbPosition;
                         // touchX only moves when the thumb moves, so after the thumb hits an end
                         // the finger must come back past that point before the thumb follows.
                         touchX = x;
                         invalidate();
                     }
                     return true;
			 }
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchMode == 2) {
				touchMode = 0;
				// Only a release while enabled commits the drag.
				boolean commitChange = motionEvent.getAction() == MotionEvent.ACTION_UP
						&& isEnabled();
				// The base class gets a cancel instead of the real release, so the end of a drag
				// is not also handled as a click that toggles.
				MotionEvent cancel = MotionEvent.obtain(motionEvent);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (commitChange) {
					// 1000 gives the velocity in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);
					float xVel = velocityTracker.getXVelocity();
					boolean newState;
					// A fling faster than minFlingVelocity decides by direction, with rightward
					// meaning on; slower releases go by the thumb's half.
					if (Math.abs(xVel) > minFlingVelocity) {
						newState = xVel > 0;
					} else {
						newState = isThumbOnRight();
					}
					setChecked(newState);
				} else {
					// Without a commit, re-applying the current state sends the thumb back to its
					// end.
					setChecked(isChecked());
				}
				return true;
			} else {
				// A touch that never became a drag goes on to the base class, so a tap toggles as
				// a normal button.
				touchMode = 0;
				velocityTracker.clear();
			}
			break;
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == thumbDrawable
				|| who == trackDrawable;
	}
}
