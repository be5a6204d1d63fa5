/*
 * Gives the dialog and popup layouts stable names outside the app package, each equal to its
 * R.layout field; renaming a layout file means renaming the reference here too.
 */
package com.dradaria;

import cn.dradaria.dlna.R;

public final class NubiaLayoutIds {

    /**
     * The app's own layouts (src/main/res/layout); aapt's R constants, so callers inline them.
     */
    public static final int alertDialog = R.layout.nubia_alert_dialog;
    public static final int singleChoiceItem = R.layout.nubia_select_dialog_singlechoice;
    public static final int multiChoiceItem = R.layout.nubia_select_dialog_multichoice;
    public static final int list = R.layout.nubia_select_dialog;
    public static final int listItem = R.layout.nubia_select_dialog_item;
    public static final int characterPopup = R.layout.nubia_character_popup;
}
