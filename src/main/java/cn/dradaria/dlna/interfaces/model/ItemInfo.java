package cn.dradaria.dlna.interfaces.model;

import java.util.ArrayList;

public class ItemInfo extends MediaObjectInfo {
	private static final String TAG = ItemInfo.class.getSimpleName();
	private ArrayList fileUrlArray;
	
	private ArrayList contentTypeArray;

	public String artist;
	public String albumUri;
	public String duration;
	public String track;
	public String genre;
	public String date;
	public String refid;
	public String path;
	public String mediaSize;
	public String album;
	public String protect;
	public String description;

	/**
	 * Null and empty values are dropped, so every stored entry is a non-empty string; the list is
	 * created on the first add.
	 */
	protected void addContentType(String contentType) {
		if (contentType != null && contentType.length() != 0) {
			if (contentTypeArray == null) {
				contentTypeArray = new ArrayList();
			}
			contentTypeArray.add(contentType);
		}
	}

	protected void addFileUrl(String url) {

		if (url != null && url.length() != 0) {
			if (fileUrlArray == null) {
				fileUrlArray = new ArrayList();
			}
			fileUrlArray.add(url);
		}
	}

	/**
	 * Returns null for an index past the end; a negative index throws instead.
	 */
	private String getFileUrl(int index) {

		if (fileUrlArray != null && index <= fileUrlArray.size() - 1) {
			return (String) fileUrlArray.get(index);
		} else {
			return null;
		}
	}

	public String getAudioThumbnailUrl() {

		return getValidAlbumUrl();
	}

	public String getImageThumbnailUrl() {
		String thumbnailUrl = getValidAlbumUrl();

		if (thumbnailUrl == null) {			
			thumbnailUrl = getFileUrl(1);
			if (thumbnailUrl == null || !thumbnailUrl.contains("http://")) {
				thumbnailUrl = getValidFileUrl();
			}
		}

		return thumbnailUrl;
	}

	private String getValidAlbumUrl() {

		if(albumUri == null){
			return null;
		}
		
		String url = null;
		if (path != null) {
			url = albumUri;
		} else if (albumUri.contains("http://")) {
			url = albumUri;
		}
		
		return url;
	}

	public String getValidContentType() {
		String contentType = null;

		// Because addContentType never stores null, this yields the first entry added, or null
		// when none was added.
		if (contentTypeArray != null) {
			for (int i = 0; i < contentTypeArray.size(); i++) {
				contentType = (String) contentTypeArray.get(i);
				if (contentType != null) {
					break;
				}
			}
		}

		return contentType;
	}

	public String getValidFileUrl() {
		// Yields the first stored URL; null means nothing was stored.
		String fileUrl = getFileUrl(0);
		
		if(fileUrl == null && fileUrlArray != null){
			for (int i = 0; i < fileUrlArray.size(); i++) {
				fileUrl = (String) fileUrlArray.get(i);
				if(fileUrl.contains("http://")){
					break;
				}
			}
		}

		return fileUrl;
	}

	public String getVideoThumbnailUrl() {

		return getValidAlbumUrl();
	}

	/**
	 * Lists every URL and content type with its index, then the metadata fields, printing "null"
	 * for unset ones.
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("name = " + name + "\n");
		sb.append("itemClass = " + itemClass + "\n");

		if (fileUrlArray != null) {
			for (int i = 0; i < fileUrlArray.size(); i++) {
				sb.append("fileUrl[" + i + "] = " + fileUrlArray.get(i)
						+ "\n");
			}
		}
		
		if (contentTypeArray != null) {
			for (int i = 0; i < contentTypeArray.size(); i++) {
				sb.append("contentType[" + i + "] = " + contentTypeArray.get(i)
						+ "\n");
			}
		}

		sb.append("refid = " + refid + "\n");
		sb.append("artist = " + artist + "\n");
		sb.append("album = " + album + "\n");
		sb.append("albumUri = " + albumUri + "\n");
		sb.append("genre = " + genre + "\n");
		sb.append("date = " + date + "\n");
		sb.append("track = " + track + "\n");
		sb.append("duration = " + duration + "\n");
		sb.append("description = " + description + "\n");
		sb.append("protect = " + protect + "\n");
		sb.append("path = " + path);

		return sb.toString();
	}
}
