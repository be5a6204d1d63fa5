/*
 * Models a tree node that keeps two lists of children, one of sub-containers and one of items,
 * each created on the first add. The add methods build a child, append it and return it as Object
 * so the caller can set more fields on it. The index getters return null past the end of a list,
 * and removeAll empties both lists.
 */
package cn.dradaria.dlna.interfaces.model;

import java.util.ArrayList;

public class ContainerInfo extends MediaObjectInfo {
	private int totalnum;
	private ArrayList containerChilden;
	private ArrayList fileChilden;

	/**
	 * The child's parentid comes from the argument; it is not taken from this container's
	 * objectid.
	 */
	protected Object addContainerChild(String name, String objectid,
			String parentid) {
		ContainerInfo info = new ContainerInfo();
		info.name = name;
		info.objectid = objectid;
		info.parentid = parentid;
		if (containerChilden == null) {
			containerChilden = new ArrayList();
		}
		containerChilden.add(info);

		return info;
	}

	/**
	 * Unlike addContainerChild, this sets no parentid on the new item, so it stays null.
	 */
	protected Object addFileChild(String name, String objectid) {
		ItemInfo info = new ItemInfo();
		info.name = name;
		info.objectid = objectid;
		if (fileChilden == null) {
			fileChilden = new ArrayList();
		}
		fileChilden.add(info);
		return info;
	}

	public ContainerInfo getContainerChildenItem(int index) {
		// Only the upper bound is checked: an index past the end returns null, but a negative
		// index reaches get and throws IndexOutOfBoundsException.
		if (containerChilden != null && index <= containerChilden.size() - 1) {
			return (ContainerInfo) containerChilden.get(index);
		} else {
			return null;
		}
	}

	public int getContainerChildenSize() {
		return containerChilden == null ? 0 : containerChilden.size();
	}

	public int getFileChildenSize() {
		return fileChilden == null ? 0 : fileChilden.size();
	}

	public ItemInfo getFileChilenItem(int index) {
		if (fileChilden != null && index <= fileChilden.size() - 1) {
			return (ItemInfo) fileChilden.get(index);
		} else {
			return null;
		}
	}

	public int getTotalNum() {
		return totalnum;
	}

	/**
	 * Removing from the end means no elements shift; the lists are kept rather than nulled, so
	 * both size getters return 0 afterwards.
	 */
	public void removeAll() {
		if (containerChilden != null) {
			while (containerChilden.size() > 0) {
				containerChilden.remove(containerChilden.size() - 1);
			}
		}
		if (fileChilden != null) {
			while (true) {
				int index = fileChilden.size() - 1;
				if (index >= 0) {
					fileChilden.remove(index);
					continue;
				}
				break;
			}
		}
	}
}
