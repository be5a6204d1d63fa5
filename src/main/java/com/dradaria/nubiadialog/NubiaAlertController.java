/*
 * Builds and shows an alert dialog's content inside a given Window. Setters first store the title,
 * message, icon, buttons, custom view or list. installContent then inflates the dialog layout,
 * fills or hides each panel to match, wires all three buttons to one ButtonClickListener and
 * starts the entrance animation. Button presses travel as Messages: setButton wraps a
 * DialogInterface listener in a message from dialogHandler, and ButtonClickListener sends a copy
 * on click. setTitle, setMessage and setIcon also update views found by installContent, while
 * setButton, setView, setCustomView and setCustomTitle only take effect before it runs.
 */
package com.dradaria.nubiadialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradaria.NubiaDrawableIds;
import com.dradaria.NubiaLayoutIds;
import com.dradaria.NubiaViewIds;

public final class NubiaAlertController {

    private final Context context;
    /**
     * Passed to the list and button helpers and carried in the close message; package-private for
     * those helpers.
     */
    final DialogInterface dialog;
    private final Window window;

    private CharSequence titleText;
    private CharSequence messageText;
    private View customTitleView;

    /**
     * Package-private and assigned outside this class; when set and there is no message,
     * installContent puts it in the scroll view's place.
     */
    ListView listView;

    private View customView;

    /**
     * True only after setView; setCustomView clears it so the custom frame keeps its layout
     * padding.
     */
    private boolean hasViewPadding = false;
    private int viewPaddingLeft;
    private int viewPaddingTop;
    private int viewPaddingRight;
    private int viewPaddingBottom;

    private Drawable icon;
    /**
     * -1 means no choice; a positive value is a drawable resource loaded into the icon view; 0
     * hides the icon, though installContent lets a drawable from setIcon(Drawable) win over 0.
     */
    private int iconId = -1;

    /**
     * ButtonHandler bound to the dialog; it creates the button messages in setButton and receives
     * the code-1 message after clicks.
     */
    Handler dialogHandler;

    private ScrollView scrollView;

    Button positiveButton;
    private CharSequence positiveText;
    /**
     * A null message means a click on that button sends nothing, though the code-1 message may
     * still follow.
     */
    Message positiveMessage;
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    Button neutralButton;
    private CharSequence neutralText;
    Message neutralMessage;

    /**
     * Row to check and scroll to when the list is attached in installContent; -1 leaves every row
     * unchecked.
     */
    int checkedItem = -1;
    /**
     * Set by keepDialogOpen and read by ButtonClickListener on each click, so it takes effect even
     * after installContent.
     */
    boolean keepOpenOnClick;

    /**
     * One listener shared by all three buttons; it tells them apart by comparing the clicked view
     * with the button fields.
     */
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    private View inflatedLayout;
    private TextView titleView;
    private TextView messageView;

    private int layoutId;
    /**
     * Package-private layout ids for list helpers; CheckedCursorAdapter inflates
     * multiChoiceLayoutId for each row.
     */
    int singleChoiceLayoutId;
    int multiChoiceLayoutId;
    int listLayoutId;
    int listItemLayoutId;
    /**
     * Attached to listView only in installContent, and only when both are set.
     */
    ListAdapter adapter;
    private ImageView animImageView;
    private View backgroundView;

    /**
     * Created in animateIn and read by ControllerAnimationListener when the scale animation starts
     * and ends.
     */
    AnimationDrawable animDrawable;
    View revealView;

    private ImageView iconView;

    /**
     * Creates dialogHandler for the dialog and picks the default layout ids; no view work happens
     * until installContent.
     */
    public NubiaAlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.dialogHandler = new ButtonHandler(dialog);

        this.layoutId = NubiaLayoutIds.alertDialog;
        this.singleChoiceLayoutId = NubiaLayoutIds.singleChoiceItem;
        this.multiChoiceLayoutId = NubiaLayoutIds.multiChoiceItem;
        this.listLayoutId = NubiaLayoutIds.list;
        this.listItemLayoutId = NubiaLayoutIds.listItem;

    }

    /**
     * Returns whether the view or any of its descendants is a text editor.
     */
    private static boolean containsTextEditor(View v) {
        // A view counts if it reports itself as a text editor, or if it is a ViewGroup with one at
        // any depth below it.
        return v.onCheckIsTextEditor()
                || v instanceof ViewGroup && containsTextEditor((ViewGroup) v);
    }

    /**
     * Scans children from last to first and stops at the first editor found; an empty group
     * returns false.
     */
    private static boolean containsTextEditor(ViewGroup vg) {
        final int count = vg.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View c = vg.getChildAt(i);
            if (containsTextEditor(c)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs once per window, after the setters whose values it reads: requestFeature is accepted
     * only before content is set, and setContentView comes later in this method.
     */
    public final void installContent() {
        /* We use a custom title so never request a window title */
        window.requestFeature(android.view.Window.FEATURE_NO_TITLE);

        // With no editable field in the custom view, FLAG_ALT_FOCUSABLE_IM keeps the window from
        // working with the soft keyboard; with one, the flag stays off so typing works.
        if (customView == null || !containsTextEditor(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedLayout = layoutInflater.inflate(
                layoutId, null);
        window.setContentView(inflatedLayout);

        LinearLayout contentPanel =
                (LinearLayout) window.findViewById(NubiaViewIds.contentPanel);

        scrollView = (ScrollView)
                window.findViewById(NubiaViewIds.scrollView);
        // Kept unfocusable so key focus goes to the buttons or list; dispatchKeyDown and
        // dispatchKeyUp still route keys to it.
        scrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(NubiaViewIds.message);
        // Three cases: a layout without a message view is left as is; message text is shown when
        // set; otherwise the message view is removed, and a list takes the scroll view's place or
        // the whole content panel is hidden.
        if (messageView == null) {
            // Do nothing.
        } else if (messageText != null) {
            messageView.setText(messageText);
        } else {

            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);

            if (listView != null) {
                contentPanel.removeView(window.findViewById(
                        NubiaViewIds.scrollView));
                contentPanel.addView(listView,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                // Height 0 with weight 1 makes the panel take whatever height the title and button
                // panels leave, so a long list scrolls inside the dialog.
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
        // Setup the buttons
        positiveButton = (Button) window.findViewById(NubiaViewIds.button1);
        // All three buttons share one listener, even those hidden below.
        positiveButton.setOnClickListener(buttonClickListener);

        // Bit flags for the visible buttons: positive and neutral only gives 1 | 4 = 5; only the
        // zero test in hasButtons reads the result.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;

        // TextUtils.isEmpty treats null and zero-length text alike, so a button without text is
        // hidden even if it has a message.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton = (Button) window.findViewById(NubiaViewIds.button2);
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        neutralButton = (Button) window.findViewById(NubiaViewIds.button3);
        neutralButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        boolean hasButtons = whichButtons != 0;

        LinearLayout titleTemplate =
                (LinearLayout) window.findViewById(NubiaViewIds.topPanel);
        boolean hasTitle;
        // A custom title replaces the text title: it goes in at index 0 of topPanel, the standard
        // template is hidden, and no icon setting is applied.
        if (customTitleView != null) {
            // Add the custom title view directly to the titleTemplate.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTemplate.addView(customTitleView, 0, lp);

            // Hide the title template
            View titleTemplateView = window.findViewById(
                    NubiaViewIds.titleTemplate);
            titleTemplateView.setVisibility(View.GONE);
            hasTitle = true;
        } else {
            // Check if we have a title
            final boolean hasTextTitle = !TextUtils.isEmpty(titleText);

            iconView = (ImageView) window.findViewById(
                    NubiaViewIds.icon);


            if (hasTextTitle) {
                // Display the title
                titleView = (TextView) window.findViewById(
                        NubiaViewIds.alertTitle);
                titleView.setText(titleText);

                // Do this last so that if the user has supplied any
                // icons we use them instead of the default ones. If the
                // user has specified 0 then make it disappear.
                if (iconId > 0) {
                    // Order of precedence: a positive iconId beats a drawable, a drawable beats
                    // iconId 0, and with -1 and no drawable the layout's own icon stays.
                    iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else if (iconId == 0) {
                    // Apply the padding from the icon to ensure the title is
                    // aligned correctly.
                    titleView.setPadding(
                            iconView.getPaddingLeft(),
                            iconView.getPaddingTop(),
                            iconView.getPaddingRight(),
                            iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }
                hasTitle = true;
            } else {
                // Hide the title template
                View titleTemplateView = window.findViewById(
                        NubiaViewIds.titleTemplate);
                titleTemplateView.setVisibility(View.GONE);
                // With no title at all, the template, the icon and the whole top panel are hidden.
                iconView.setVisibility(View.GONE);
                titleTemplate.setVisibility(View.GONE);
                hasTitle = false;
            }
        }

        // Hide the button panel if there are no buttons
        View buttonPanel = window.findViewById(NubiaViewIds.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel;

        // The custom view fills the custom frame; when a list is also shown, the custom panel's
        // weight drops to 0 so the weighted list panel gets the spare height.
        if (customView != null) {

            customPanel = (FrameLayout) window.findViewById(
                    NubiaViewIds.customPanel);

            FrameLayout custom = (FrameLayout) window.findViewById(
                    NubiaViewIds.custom);

            custom.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only setView supplies padding; setCustomView leaves the frame's layout padding.
            if (hasViewPadding) {
                custom.setPadding(
                        viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
            }

            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            customPanel = null;
            window.findViewById(
                    NubiaViewIds.customPanel).setVisibility(View.GONE);
        }

        /* With a title, show the divider that matches whether
         * a message, custom view or list follows it.
         */
        if (hasTitle) {
            View divider = null;
            // titleDivider is shown when a body follows the title, titleDividerTop when the title
            // stands alone; the null check lets a layout omit either id.
            if (messageText != null || customView != null || listView != null) {
                divider = window.findViewById(
                        NubiaViewIds.titleDivider);
            }
            else {
                divider = window.findViewById(
                        NubiaViewIds.titleDividerTop);
            }
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        View[] views = new View[4];
        boolean[] light = new boolean[4];

        int pos = 0;
        if (hasTitle) {
            views[pos] = titleTemplate;
            light[pos] = false;
            pos++;
        }

        views[pos] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
        light[pos] = listView != null;
        pos++;
        if (customPanel != null) {
            views[pos] = customPanel;
            light[pos] = keepOpenOnClick;
            pos++;
        }
        if (hasButtons) {
            views[pos] = buttonPanel;
            light[pos] = true;
        }

        // The adapter is attached only here, after the list is placed; checkedItem is then checked
        // and scrolled into view.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            if (checkedItem >= 0) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
        // Runs last, once every panel is filled and the layout's views can be looked up.
        animateIn();
    }

    /**
     * Once installContent has found the icon view, it is updated at once: a positive id loads the
     * resource, 0 hides the view, and a negative id changes nothing.
     */
    public final void setIcon(int iconId) {
        this.iconId = iconId;

        if (iconView != null) {
            if (this.iconId > 0) {
                iconView.setImageResource(this.iconId);
            } else if (this.iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null listener replaces msg with one from dialogHandler whose what is the button
     * constant and whose obj is the listener; with a null listener the given msg, possibly null,
     * is kept. Any other button value throws IllegalArgumentException. Only the text and message
     * are stored here; installContent applies them.
     */
    public final void setButton(int whichButton, CharSequence text,
                                DialogInterface.OnClickListener listener, Message msg) {

        if (listener != null) {
            msg = dialogHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * A null drawable is stored but leaves the view alone; in installContent a drawable loses to a
     * positive iconId.
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;

        if ((iconView != null) && (this.icon != null)) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Read only in installContent, so it must be set before that call.
     */
    public final void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * Stores the view together with explicit padding, which installContent applies to the custom
     * frame in place of its layout padding.
     */
    public final void setView(
            View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
            int viewSpacingBottom) {
        customView = view;
        hasViewPadding = true;
        viewPaddingLeft = viewSpacingLeft;
        viewPaddingTop = viewSpacingTop;
        viewPaddingRight = viewSpacingRight;
        viewPaddingBottom = viewSpacingBottom;
    }

    /**
     * Before installContent only the stored text changes; afterwards only the title text changes,
     * and the title panel is neither shown nor hidden.
     */
    public final void setTitle(CharSequence title) {
        titleText = title;

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Uses the same slot as setView but keeps the custom frame's own layout padding.
     */
    public final void setCustomView(View view) {
        customView = view;
        hasViewPadding = false;
    }

    /**
     * After installContent this only replaces the message view's text; which panels show is
     * decided once, in installContent.
     */
    public final void setMessage(CharSequence message) {
        messageText = message;

        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * False before installContent creates scrollView; otherwise the result of
     * ScrollView.executeKeyEvent.
     */
    public final boolean dispatchKeyDown(KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public final boolean dispatchKeyUp(KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Stops ButtonClickListener from sending the code-1 message after each button click; nothing
     * here turns it back off.
     */
    public final void keepDialogOpen() {
        keepOpenOnClick = true;
    }

    /**
     * Resolves a theme attribute, following references, to the resource id it ends at; resourceId
     * stays 0 when the attribute does not resolve.
     */
    public final int resolveAttrResourceId(int resId) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Needs the layout from installContent. The whole inflated layout grows vertically from 0 to
     * full height about its bottom centre over 400 ms, and OvershootInterpolator(2.0f) stretches
     * it past full size before it settles.
     */
    public final void animateIn() {
        revealView = inflatedLayout.findViewById(NubiaViewIds.animatedContent);
        // The resource must be an animation-list drawable, or the cast throws ClassCastException.
        animDrawable = (AnimationDrawable) context.getResources().getDrawable(NubiaDrawableIds.drawableIdA);
        animImageView = (ImageView) window.findViewById(NubiaViewIds.animationImage);
        animImageView.setBackgroundDrawable(animDrawable);
        backgroundView = window.findViewById(NubiaViewIds.dialogBackground);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        scaleAnim.setDuration(400);
        scaleAnim.setInterpolator(new OvershootInterpolator(2.0f));
        inflatedLayout.startAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new ControllerAnimationListener(this));
    }

    /**
     * ListView subclass that the list helpers take as their list type; it adds only the
     * recycleEnabled flag, true by default.
     */
    public static class RecycleListView extends ListView {
        boolean recycleEnabled = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
