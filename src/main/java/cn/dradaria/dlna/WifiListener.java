/*
 * Callbacks for Wi-Fi availability and connection changes, each taking one flag.
 */
package cn.dradaria.dlna;

public interface WifiListener {

	void onWifiAvailable(boolean available);

	void onWifiChanged(boolean connected);

}
