/*
 * Tells file entries from folder entries; returned by MediaItem.getKind.
 */
package cn.dradaria.dlna.item;

public enum ItemKind {

	File,

	Folder

}
