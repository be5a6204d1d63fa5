/*
 * Records whether an item came from a media server or local storage.
 */
package cn.dradaria.dlna.item;

public enum ItemOrigin {

	MediaServer,

	Local

}
