/*
 * Gives the dialog view ids stable names outside the app package, each equal to the R.id field of
 * the same name, so an id renamed in a layout must be changed here as well.
 */
package com.dradaria;

import cn.dradaria.dlna.R;

public final class NubiaViewIds {

    /**
     * View ids in the app's own layouts; aapt's R constants, so callers inline them.
     */
    public static final int dialogBackground = R.id.dialogBackground;
    public static final int animatedContent = R.id.animatedContent;
    public static final int animationImage = R.id.animationImage;
    public static final int topPanel = R.id.topPanel;
    public static final int titleTemplate = R.id.titleTemplate;
    public static final int icon = R.id.icon;
    /**
     * DevicesTest reads the dialog title from this view.
     */
    public static final int alertTitle = R.id.alertTitle;
    public static final int titleDivider = R.id.titleDivider;
    public static final int titleDividerTop = R.id.titleDividerTop;
    public static final int contentPanel = R.id.contentPanel;
    public static final int scrollView = R.id.scrollView;
    public static final int message = R.id.message;
    public static final int customPanel = R.id.customPanel;
    public static final int custom = R.id.custom;
    public static final int buttonPanel = R.id.buttonPanel;
    /**
     * In DevicesTest's connect prompt, button1 confirms the switch to another renderer, and
     * button2 closes the prompt and keeps the current one.
     */
    public static final int button1 = R.id.button1;
    public static final int button2 = R.id.button2;
    public static final int button3 = R.id.button3;
    public static final int checkedText = R.id.checkedText;
    public static final int popupText = R.id.popupText;
}
