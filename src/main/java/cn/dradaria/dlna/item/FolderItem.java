/*
 * A folder entry in a media listing; besides the MediaItem fields it keeps the id of its parent
 * folder.
 */
package cn.dradaria.dlna.item;

public final class FolderItem extends MediaItem {

	private String parentId;

	public FolderItem(String id, String title, MediaType mediaType,
			String parentId, ItemOrigin origin) {
		super(id, title, mediaType, origin);
		this.parentId = parentId;
	}

	@Override
	public final ItemKind getKind() {
		return ItemKind.Folder;
	}

	public final String getParentId() {
		return parentId;
	}

}
