/*
 * Holds four fixed int constants; being static final, they are inlined at compile time into any
 * code that reads them.
 */
package com.dradaria;

public final class NubiaDimenIds {

    public static final int dimenIdA = 2131165200;
    public static final int dimenIdB = 2131165201;
    public static final int dimenIdC = 2131165199;
    public static final int dimenIdD = 2131165202;
}
