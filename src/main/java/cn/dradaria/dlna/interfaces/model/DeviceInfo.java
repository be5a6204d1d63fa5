/*
 * Holds a device's descriptive fields plus udn and address, and renders the descriptive ones as an
 * HTML fragment.
 */
package cn.dradaria.dlna.interfaces.model;

public class DeviceInfo {
	public String name;
	public String modelName;
	public String modelNumber;
	public String modelDescription;
	public String modelUrl;
	public String manufacturer;
	public String manufacturerUrl;
	public String deviceType;
	public String serialNumber;
	public String upc;
	public String iconUrl;
	public String presentationUrl;
	public String dlnaDoc;
	public String dlnaCap;
	public String aggregationFlags;
	
	public boolean isSupportUpload;
	
	public String udn;
	public String addr;

	/**
	 * Each non-null field adds one "Label: value<br>" line in a fixed order, and null fields are
	 * skipped; isSupportUpload, udn and addr are never printed.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		if (name != null)
			sb.append("Friendly Name: " + name + "<br>");
		if (deviceType != null)
			sb.append("Device Type: " + deviceType + "<br>");
		if (manufacturer != null)
			sb.append("Manufacture: " + manufacturer + "<br>");
		if (manufacturerUrl != null)
			sb.append("Manufacture URL: " + manufacturerUrl + "<br>");
		if (modelName != null)
			sb.append("Model Name: " + modelName + "<br>");
		if (modelNumber != null)
			sb.append("Model Number: " + modelNumber + "<br>");
		if (modelUrl != null)
			sb.append("Model URL: " + modelUrl + "<br>");
		if (modelDescription != null)
			sb.append("Model Description: " + modelDescription + "<br>");
		// The presentation URL is used both as the link target and as the link text.
		if (presentationUrl != null)
			sb.append("Presentation URL: <a href=\"" + presentationUrl + "\">"
					+ presentationUrl + "</a><br>");
		if (serialNumber != null)
			sb.append("Serial Number: " + serialNumber + "<br>");
		if (upc != null)
			sb.append("UPC: " + upc + "<br>");
		if (dlnaDoc != null)
			sb.append("DlnaDoc: " + dlnaDoc + "<br>");
		if (dlnaCap != null)
			sb.append("DlnaCap: " + dlnaCap + "<br>");
		if (aggregationFlags != null)
			sb.append("AggregationFlags: " + aggregationFlags + "<br>");

		// Every appended line ends in the four-character <br>, so cutting 4 characters drops only
		// the last one. With only name "TV" set, the result is "Friendly Name: TV". With no fields
		// set, the empty buffer is returned as is.
		String ss = sb.toString();
		// strip the trailing "<br>"
		return ss.length() > 0 ? ss.substring(0, ss.length() - 4) : ss;
	}

}
