/*
 * Kind of media an item holds; Unknown covers anything not image, audio or video.
 */
package cn.dradaria.dlna.item;

public enum MediaType {

	Unknown,

	Image,

	Audio,

	Video

}
