/*
 * Holds one fixed int constant, static final and so inlined wherever it is read.
 */
package com.dradaria;

public final class NubiaStringIds {

    public static final int stringIdA = 2131099785;
}
