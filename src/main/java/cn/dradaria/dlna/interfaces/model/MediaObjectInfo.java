/*
 * Holds the public fields that ContainerInfo and ItemInfo share, set directly by callers.
 */
package cn.dradaria.dlna.interfaces.model;

public class MediaObjectInfo {
	public String name;
	public String objectid;
	public String parentid; 
	public String itemClass;
	public String udn;

}
