/*
 * A renderer device whose enabled flag, off at construction, is kept in a volatile field so any
 * thread sees the latest setting.
 */
package cn.dradaria.dlna.device;

public final class MediaRenderer extends MediaDevice {

	private volatile boolean enabled = false;

	public MediaRenderer(String udn, String name, String iconUrl) {
		super(udn, name, iconUrl);
	}

	@Override
	public final DeviceType getType() {
		return DeviceType.MediaRender;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}

}
