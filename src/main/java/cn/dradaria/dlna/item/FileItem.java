/*
 * A file entry in a media listing that adds location and playback metadata to MediaItem;
 * getThumbnail falls back to the file itself for images.
 */
package cn.dradaria.dlna.item;

import android.text.TextUtils;

public final class FileItem extends MediaItem {

	private String path;
	private String thumbnail;
	private long size;
	private int duration;
	private String artist;
	private String album;
	private String date;

	public FileItem(String id, String title, String path, String thumbnail,
			MediaType mediaType, long size, int duration, ItemOrigin origin,
			String date, String artist, String album) {
		super(id, title, mediaType, origin);
		this.path = path;
		this.thumbnail = thumbnail;
		this.size = size;
		this.duration = duration;
		this.date = date;
		this.artist = artist;
		this.album = album;
	}

	@Override
	public final ItemKind getKind() {
		return ItemKind.File;
	}

	public final String getPath() {
		return path;
	}

	public final String getThumbnail() {
		String result;

		// A null or empty thumbnail falls back by type: an Image uses its own path, every other
		// type gets null. E.g. thumbnail "" with Image returns path, with Audio returns null.
		if (TextUtils.isEmpty(thumbnail)) {
			switch (getMediaType()) {
			case Image: {
				result = path;
				break;
			}

			default:
				result = null;
				break;
			}
		} else {
			result = thumbnail;
		}

		return result;
	}

	public final long getSize() {
		return size;
	}

	public final int getDuration() {
		return duration;
	}

	public final String getArtist() {
		return artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final String getDate() {
		return date;
	}

}
