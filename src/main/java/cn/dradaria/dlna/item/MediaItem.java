/*
 * Common base for listing entries whose id, title, media type and origin are fixed at
 * construction; subclasses add their own fields and report file or folder through getKind.
 */
package cn.dradaria.dlna.item;

public abstract class MediaItem {

	private String id;
	private MediaType mediaType;
	private String title;
	private ItemOrigin origin;

	public MediaItem(String id, String title, MediaType mediaType,
			ItemOrigin origin) {
		this.id = id;
		this.title = title;
		this.mediaType = mediaType;
		this.origin = origin;
	}

	public abstract ItemKind getKind();

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final MediaType getMediaType() {
		return mediaType;
	}

	public final ItemOrigin getOrigin() {
		return origin;
	}

}
