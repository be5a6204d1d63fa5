/*
 * Holds one fixed int constant, static final and so inlined wherever it is read.
 */
package com.dradaria;

public final class NubiaIntegerIds {

    public static final int integerId = 2131296514;
}
