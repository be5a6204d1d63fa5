package cn.dradaria.dlna.device;

/**
 * Base for DLNA devices, identified by UDN.
 */
public abstract class MediaDevice {

	private String udn;
	private String name;
	private String iconUrl;
	
	public MediaDevice(String udn, String name, String iconUrl) {
		this.udn = udn;
		this.name = name;
		this.iconUrl = iconUrl;
	}

	public abstract DeviceType getType();
	
	public final String getUdn() {
		return udn;
	}

	public final String getName() {
		return name;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Identity is the UDN alone: equal UDNs make devices equal even if name, iconUrl or subclass
	 * differ. A null udn makes these throw.
	 */
	@Override
	public boolean equals(Object o) {
		return (o != null) && (o instanceof MediaDevice)
				&& udn.equals(((MediaDevice) o).udn);
	}

	@Override
	public int hashCode() {
		return udn.hashCode();
	}

	@Override
	public String toString() {
		return "MediaDevice [name=" + name + ", udn=" + udn + ", type="
				+ getType().name() + "]";
	}

}
