/*
 * Holds three fixed int constants; NubiaAlertController passes drawableIdA to getDrawable and
 * casts the result to AnimationDrawable.
 */
package com.dradaria;

public final class NubiaDrawableIds {

    public static final int drawableIdA = 2130837752;
    public static final int drawableIdB = 2130837983;
    public static final int drawableIdC = 2130837995;
}
