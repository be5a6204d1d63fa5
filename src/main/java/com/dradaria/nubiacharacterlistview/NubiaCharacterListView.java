/*
 * Draws a vertical letter index and turns touches on it into selections. onDraw fills the view
 * with a translucent background and calls drawCharacters, which picks the full 27-entry list or an
 * 18-entry sparse list by view height and spaces the entries evenly. dispatchTouchEvent maps each
 * touch's y coordinate to an index in that same active list and shows the entry in a centred
 * popup. It keeps that index as selectedIndex only when the CharacterSelectListener accepts it.
 * Lifting or cancelling posts DismissRunnable to close the popup 300 ms later, and a new
 * touch-down removes that pending close.
 */
package com.dradaria.nubiacharacterlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradaria.NubiaLayoutIds;
import com.dradaria.NubiaViewIds;

public class NubiaCharacterListView extends View {

    private final String logTag = "NubiaCharacterListView";

    protected String[] characters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Short-view list: it keeps "#" and most third letters from A, ending on Z, with "•"
     * placeholders between them that can never be selected.
     */
    private String[] sparseCharacters = {"#", "A", "•", "D", "•", "G", "•", "J", "•", "M", "•", "P", "•", "S", "•", "V", "•", "Z"};
    /**
     * Shared by drawing and touch mapping; drawCharacters reassigns it on every draw from the view
     * height, so touches map onto the list last drawn.
     */
    private String[] activeCharacters = characters;
    /**
     * -1 means nothing is highlighted; otherwise it is an index into activeCharacters, not a
     * letter.
     */
    protected int selectedIndex = -1;
    protected Paint paint = new Paint();
    /**
     * Passed to Paint.setTextSize, which takes pixels, so the glyph size does not scale with
     * screen density.
     */
    private final int textSize = 24;

    /**
     * Package-private so DismissRunnable can dismiss it.
     */
    PopupWindow popupWindow = null;
    private TextView popupText = null;
    /**
     * One instance for the view's lifetime, so removeCallbacks can find and cancel the exact task
     * that dismissPopupDelayed posted.
     */
    private final Runnable dismissTask = new DismissRunnable(this);

    /**
     * Height in pixels below which the sparse list is drawn: an 800 px view shows 18 entries, an
     * 810 px view all 27.
     */
    private final int minHeight = 810;

    /**
     * Null by default; until something in the package assigns it, touches show no popup and select
     * nothing.
     */
    CharacterSelectListener selectionListener;

    /**
     * Inflates the popup layout once and wraps it in a PopupWindow sized to its content; it is
     * made non-focusable so it does not take focus from the window beneath.
     */
    public NubiaCharacterListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(
                NubiaLayoutIds.characterPopup, null);
        popupText = (TextView) view.findViewById(NubiaViewIds.popupText);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Same popup setup as the two-argument constructor; a change to one should be copied to the
     * other.
     */
    public NubiaCharacterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(
                NubiaLayoutIds.characterPopup, null);
        popupText = (TextView) view.findViewById(NubiaViewIds.popupText);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Closes the popup 300 ms later through the shared dismissTask, so a following touch-down can
     * cancel it with removeCallbacks on the same instance.
     */
    private void dismissPopupDelayed() {
        getHandler().postDelayed(dismissTask, 300);
    }

    private void drawCharacters(Canvas canvas) {

        int height = getHeight();
        int width = getWidth();

        // short views show the sparse index
        if (height < minHeight) {
            activeCharacters = sparseCharacters;
        } else {
            activeCharacters = characters;
        }

        // Each entry gets an equal slice of the height: 810 px over 27 entries gives 30 px per
        // slot.
        float segmentHeight = ((float) getHeight()) / activeCharacters.length;

        for (int i = 0; i < activeCharacters.length; i++) {

            paint.setColor(0xff8c8c8c);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            // Centres each glyph by subtracting half its measured width from the middle; width / 2
            // is integer division, so an odd width drops half a pixel.
            float xPos = width / 2 - paint.measureText(activeCharacters[i]) / 2;
            float yPos = segmentHeight * i + segmentHeight;

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ff00bdff"));
                paint.setFakeBoldText(true);
            }

            // The baseline sits at the bottom of the slot, raised by a tenth of the slot height:
            // slot 0 of a 30 px slot draws at y = 30 - 3 = 27.
            canvas.drawText(activeCharacters[i], xPos, yPos - segmentHeight / 10, paint);

            // Clears colour and bold so the highlight on the selected entry does not carry into
            // the next one; the top of the loop sets the plain style again.
            paint.reset();

        }

    }

    /**
     * Updates the text of the single inflated popup view and shows the popup centred over this
     * view's window.
     */
    private void showPopup(String character) {

        if (popupWindow != null) {

            popupText.setText(character);
            popupText.setText(character);
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Handles every gesture itself and returns true, so all touches are consumed here; because
     * super is not called, onTouchEvent is not reached through this path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();


        float touchY = event.getY();
        int oldSelectedIndex = selectedIndex;
        CharacterSelectListener listener = selectionListener;
        // Index of the slot under the finger in the list last drawn. On a 900 px view with 27
        // entries, y = 120 gives 120 / 900 * 27 = 3.6, truncated to 3, which is "C". A y at or
        // past the bottom edge gives an index of at least the length, which the checks below
        // reject.
        int c = (int) (touchY / getHeight() * activeCharacters.length);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != c) {
                    if (listener != null) {
                        // The dot placeholder compares after "A" as a string, so it needs its own
                        // exclusion; sliding over a dot keeps the previous selection and popup.
                        if (c >= 0 && c < activeCharacters.length && (activeCharacters[c].compareTo("A") >= 0 || activeCharacters[c].equals("#"))
                                && !activeCharacters[c].equals("•"))
                            {
                                // The popup is shown before asking the listener, so it appears
                                // even when onCharacterSelect returns false and selectedIndex
                                // stays unchanged.
                                showPopup(activeCharacters[c]);
                                if (listener.onCharacterSelect()) {
                                    this.selectedIndex = c;
                                    postInvalidate();
                                }
                            }
                    }
                }
                break;
            // Lifting keeps selectedIndex, so the highlight stays on the last accepted entry; only
            // the popup is scheduled to close.
            case MotionEvent.ACTION_UP:
                dismissPopupDelayed();
                postInvalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch keeps the popup that a lift scheduled to close.
                removeCallbacks(dismissTask);

                // Same acceptance rules as a move, but the redraw below runs whether or not the
                // selection changed.
                if (oldSelectedIndex != c) {
                    if (listener != null) {
                        if (c >= 0 && c < activeCharacters.length && (activeCharacters[c].compareTo("A") >= 0 || activeCharacters[c].equals("#"))
                                && !activeCharacters[c].equals("•")) {
                            showPopup(activeCharacters[c]);
                            if (listener.onCharacterSelect()) {
                                this.selectedIndex = c;
                            }
                        }
                    }
                }
                postInvalidate();

                break;
            case MotionEvent.ACTION_CANCEL:
                dismissPopupDelayed();
                postInvalidate();
                break;

        }

        return true;
    }

    /**
     * Also claims every event so nothing behind the view receives it; dispatchTouchEvent above
     * does not call this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        return true;

    }

    /**
     * Closes the popup at once so it does not stay on screen after the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }


        super.onDetachedFromWindow();

    }

    /**
     * Paints a full-size translucent background on each frame, then draws the index on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#7ff0f0f0"));
        RectF rectf = new RectF();
        rectf.set(0, 0, getWidth(), getHeight());
        canvas.drawRect(rectf, paint);
        drawCharacters(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

}
