/*
 * Marker interface with no methods; its type is all it carries.
 */
package com.dradaria.nubiadialog;

public interface DialogCallback {

}
