/*
 * Empty final class with no fields or methods.
 */
package com.dradaria;

public final class NubiaAttrIds {
}
