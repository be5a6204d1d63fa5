/*
 * Holds two fixed int constants; being static final, they are inlined into any code that reads
 * them.
 */
package com.dradaria;

public final class NubiaColorIds {

    public static final int colorIdA = 2131230728;
    public static final int colorIdB = 2131230727;
}
