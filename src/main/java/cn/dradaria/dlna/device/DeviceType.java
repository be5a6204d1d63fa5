/*
 * Tells servers from renderers; each MediaDevice reports one through getType.
 */
package cn.dradaria.dlna.device;

public enum  DeviceType {

	MediaServer,

	MediaRender

}
