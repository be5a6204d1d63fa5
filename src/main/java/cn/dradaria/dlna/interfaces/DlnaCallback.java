/*
 * Receives renderer and media server events keyed by udn: additions, removals and renderer status
 * changes.
 */
package cn.dradaria.dlna.interfaces;

public interface DlnaCallback {
    void addRender(String udn, String name, String logo);

    void removeRender(String udn);

    void renderStatusChanged(String udn, int status);


    void addServer(String udn, String name, String iconUrl, String port, boolean isLocal);

    void removeServer(String udn);
}
