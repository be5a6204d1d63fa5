// Stand-in for the native half of DLNAInterface (libztedlna): answers the natives the app calls from the in-process DlnaNetwork.
package stubs;

import cn.dradaria.dlna.interfaces.jni.DLNAInterface;
import cn.dradaria.dlna.interfaces.model.ContainerInfo;
import cn.dradaria.dlna.interfaces.model.ItemInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DLNAInterface.class)
public class ShadowDLNAInterface {

    /** Keeps the object whose protected methods get the device and renderer events. */
    @Implementation
    protected void regDlnaCallBack(Object object) {
        DlnaNetwork.dlna = object;
    }

    @Implementation
    protected int initLocalUdn() {
        return DlnaNetwork.initLocalUdn();
    }

    @Implementation
    protected void setLanguage(String language) {
        // the stand-in's texts have no language
    }

    @Implementation
    protected int setScanPath(String pathlist) {
        return DlnaNetwork.setScanPath(pathlist);
    }

    @Implementation
    protected int scanPrepare() {
        return DlnaNetwork.scanPrepare();
    }

    @Implementation
    protected int startUpnp() {
        return DlnaNetwork.startUpnp();
    }

    @Implementation
    protected int stopUpnp() {
        return DlnaNetwork.stopUpnp();
    }

    @Implementation
    protected int dmcInit() {
        return DlnaNetwork.dmcInit();
    }

    @Implementation
    protected void dmcDeinit() {
        DlnaNetwork.dmcDeinit();
    }

    @Implementation
    protected void setServerName(String name) {
        DlnaNetwork.setServerName(name);
    }

    @Implementation
    protected void setMediaShared(int type, int share, int allOrCustom) {
        // the phone's server shares its whole index
    }

    @Implementation
    protected int startWebserver() {
        return DlnaNetwork.startWebserver();
    }

    @Implementation
    protected int stopWebserver() {
        return DlnaNetwork.stopWebserver();
    }

    @Implementation
    protected int manualSearchDevice() {
        return DlnaNetwork.manualSearchDevice();
    }

    @Implementation
    protected int dmcSetAvtUri(String udn, String serverUdn, String objectId) {
        return DlnaNetwork.dmcSetAvtUri(udn, serverUdn, objectId);
    }

    @Implementation
    protected int dmcPlay(String udn) {
        return DlnaNetwork.dmcPlay(udn);
    }

    @Implementation
    protected int dmcPause(String udn) {
        return DlnaNetwork.dmcPause(udn);
    }

    @Implementation
    protected int dmcStop(String udn) {
        return DlnaNetwork.dmcStop(udn);
    }

    @Implementation
    protected int dmcSeek(String udn, int seek) {
        return DlnaNetwork.dmcSeek(udn, seek);
    }

    @Implementation
    protected int dmcSetVolume(String udn, int volume) {
        return DlnaNetwork.dmcSetVolume(udn, volume);
    }

    @Implementation
    protected int dmcGetVolume(String udn, int[] volume) {
        return DlnaNetwork.dmcGetVolume(udn, volume);
    }

    @Implementation
    protected int dmcMute(String udn) {
        return DlnaNetwork.dmcMute(udn, true);
    }

    @Implementation
    protected int dmcUnMute(String udn) {
        return DlnaNetwork.dmcMute(udn, false);
    }

    @Implementation
    protected int dmcGetTransportInfo(String udn, int[] action) {
        return DlnaNetwork.dmcGetTransportInfo(udn, action);
    }

    @Implementation
    protected int dmcGetPlayPos(String udn, int[] position) {
        return DlnaNetwork.dmcGetPlayPos(udn, position);
    }

    @Implementation
    protected ItemInfo getItemInfoByPath(String path) {
        return DlnaNetwork.getItemInfoByPath(path);
    }

    @Implementation
    protected int fileChanged(String changefiles, int type) {
        return DlnaNetwork.fileChanged(changefiles, type);
    }

    @Implementation
    protected ContainerInfo getContainerInfo(String serverUdn, String key, String mediaInfo, int top, int count, String filter) {
        return DlnaNetwork.getContainerInfo(serverUdn, key, top, count, filter);
    }
}
