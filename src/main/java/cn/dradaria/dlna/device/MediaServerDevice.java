/*
 * A media server device that adds a description and a searchable flag; the local DlnaMediaServer
 * passes a null description and false.
 */
package cn.dradaria.dlna.device;

public class MediaServerDevice extends MediaDevice {

	private String description;
	private boolean searchable;
	
	private boolean visible = true;

	public MediaServerDevice(String udn, String name, String iconUrl,
			String description, boolean searchable) {
		super(udn, name, iconUrl);
		this.description = description;
		this.searchable = searchable;
	}

	@Override
	public DeviceType getType() {
		return DeviceType.MediaServer;
	}

}
