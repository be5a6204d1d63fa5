/*
 * Holds the current and next playback entries as public fields, each with a getter that returns it
 * unchanged. Nothing here sets or checks a value, so an unset string reads as null and duration
 * and track read as 0.
 */
package cn.dradaria.dlna.interfaces.model;

public class CurrPlayInfo {
	public int duration;
	public String itemClass;
	public String name;

	/**
	 * The next-prefixed fields describe the entry after the current one.
	 */
	public String nextItemClass;
	public String nextName;
	public String nextUri;
	public String playMedium;
	public String recordMedium;
	public int track;

	public String udn;
	public String uri;
	public String writeStatus;

	public int getDuration() {
		return duration;
	}

	public String getItemClass() {
		return itemClass;
	}

	public String getName() {
		return name;
	}

	public String getNextItemClass() {
		return nextItemClass;
	}

	public String getNextName() {
		return nextName;
	}

	public String getNextUri() {
		return nextUri;
	}

	public String getPlayMedium() {
		return playMedium;
	}

	public String getRecordMedium() {
		return recordMedium;
	}

	public int getTrack() {
		return track;
	}

	public String getUdn() {
		return udn;
	}

	public String getUri() {
		return uri;
	}

	public String getWriteStatus() {
		return writeStatus;
	}

}
