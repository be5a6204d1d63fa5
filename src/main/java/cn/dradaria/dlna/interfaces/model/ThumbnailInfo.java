/*
 * Holds a thumbnail's path with its original and thumbnail sizes, starting at null and zero.
 */
package cn.dradaria.dlna.interfaces.model;

public class ThumbnailInfo {
	public String thumbnailPath = null;
	public int originalWidth = 0;
	public int originalHeight = 0;
	public int thumbnailWidth = 0;
	public int thumbnailHeight = 0;
}
