/*
 * Exposes a native DLNA library to Java through one shared instance. Its native methods cover the
 * media server, UPnP and webserver, media scanning and sharing, content browsing, and a controller
 * that plays, seeks and sets volume on a renderer chosen by its udn. Calls in the other direction
 * start with dlnaInterfaceInit, which hands this object to native code. The protected methods pass
 * render and server additions, removals and status changes on to the DlnaCallback set by
 * registerCallback. That callback must be registered before any of those methods runs, since none
 * of them checks for null.
 */
package cn.dradaria.dlna.interfaces.jni;

import cn.dradaria.dlna.interfaces.DlnaCallback;
import cn.dradaria.dlna.interfaces.model.ContainerInfo;
import cn.dradaria.dlna.interfaces.model.CurrPlayInfo;
import cn.dradaria.dlna.interfaces.model.DeviceInfo;
import cn.dradaria.dlna.interfaces.model.ItemInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DLNAInterface {

    /**
     * Created by the first getInstance call. The private constructor leaves getInstance as the
     * only way to get an instance, so every caller shares this one object and its callback.
     */
    private static DLNAInterface mInstance = null;

    public static final Object LOCK = new Object();
    public static final Lock lock = new ReentrantLock();

    /**
     * Receives every render and server event passed on below. It is null until registerCallback
     * runs, and each passing method uses it without a check, so an event before registration
     * throws NullPointerException.
     */
    private DlnaCallback mCallback;
    /**
     * Makes dlnaInterfaceInit register this object with native code at most once per instance.
     */
    private boolean mIsInit = false;

    private DLNAInterface() {
    }

    public static DLNAInterface getInstance() {
        if (mInstance == null) {
            mInstance = new DLNAInterface();
        }
        return mInstance;
    }

    public final void registerCallback(DlnaCallback callback) {
        // Replaces any earlier callback, so later events reach only the newest one.
        mCallback = callback;
    }

    //服务器操作
    // ---------------------------------------------------------------------------------
    public final native void stopServer(); /*停止服务器*/

    public final native void setServerName(String name); /*设置服务器名称*/

    public final native int startUpnp();

    public final native int stopUpnp();

    public final native int startServer();  /*启动服务器*/

    public final native String getServerIpAddress();  /*获取服务器IP地址*/

    public final native int getServerPort();  /*获取服务器端口号*/


    public final native void zmsInit();/*初始化*/

    public final native void zmsDestroy();/*服务器释放*/

    public final native int manualSearchDevice(); /*手动搜索设备*/

    // ---------------------------------------------------------------------------------

    public final native void dmcDeinit();  /*退出*/

    public final native int startWebserver();  /*启动webserver*/

    public final native int stopWebserver(); /*停止webserver*/

    public final native int dmcInit();  /*dmc初始化*/

    public final native int isScanReady();  /*扫描是否就绪*/

    public final native int initLocalUdn(); /*初始化本地设备UDN*/

    public final native String getComPileData();

    public final native int dmcSetVolume(String udn, int volume); /*设置音量*/

    public final native int dmcSetAvtUri(String udn, String serverUdn, String objectId); /*设置播放地址*/

    public final native int dmcPlay(String udn); /*播放*/

    public final native int dmcPause(String udn); /*暂停*/

    public final native int dmcStop(String udn); /*停止*/

    public final native int dmcSeek(String udn, int seek);  /*寻址*/

    public final native int dmcMute(String udn); /*静音*/

    public final native int dmcUnMute(String udn); /*取消静音*/

    public final native int dmcSetNextAvtUri(String udn, String uri, String title);

    public final native CurrPlayInfo dmcGetMediaInfo(String udn); /*获取当前的播放媒体信息*/

    /**
     * Java passes int by value, so this method and the others taking an int[] use the array as a
     * place where native code can hand back a number besides the returned int.
     */
    public final native int dmcGetTransportInfo(String udn, int[] action); /*获取播放信息*/

    public final native int dmcGetPlayPos(String udn, int[] position);

    public final native int dmcGetVolume(String udn, int[] volume);  /*获取音量*/

    public final native int dmcNext(String udn); /*播放下一个视频*/

    public final native int dmcPrevious(String udn); /*播放上一个视频*/

    public final native DeviceInfo getMediaServerInfo(String udn); /*获取媒体服务器信息*/

    public final native ContainerInfo getSelfContainerInfo(String udn, int index, int start, String pathName, int depth);

    public final native int setMediaFileShared(String path, int shared); /*设置分享文件*/

    public final native void setMediaShared(int type, int share, int allOrCustom); /*设置共享*/

    public final native int dmcGetPlayMode(String udn, int[] playmode);  /*获取播放方式*/

    public final native ItemInfo getItemInfoByPath(String path); /*根据路径获取结点信息*/

    public final native int getObjIdByPath(String path);


    public final native ContainerInfo getContainerInfoByMediaClass(String rootPath, int top, int localIp, int usefilter);

    public final native ContainerInfo getContainerInfo(String udn, String key, String mediaInfo, int top, int count, String filter); /*根据路径获取容器信息*/

    public final native int dmcGetTransferProgress(String udn, int addr, int[] progress);

    public final native int dmcStopTransferResource(String udn, int addr);

    public final native int dmcImportResource(String udn, String source, String target, int[] progress);

    /**
     * The only synchronized native method here. It locks the shared instance, so concurrent calls
     * to it run one at a time.
     */
    public final synchronized native int dmcCreateObject(String udn, String parentPath, String name, String type, Object obj);

    public final native int dmcDeleteResource(String udn, String path);

    public final native int dmcDestroyObject(String udn, String path);

    public final native void setLanguage(String language);

    public final native int setScanPath(String pathlist);

    public final native int scanStart();

    public final native int scanSuspend();

    public final native int scanResume();

    public final native int scanFile(String path);

    public final native int scanFinish();

    public final native int scanPrepare();

    public final native int isMediaClassSearchAble(String path);

    public final native int fileChanged(String changefiles, int type);

    private final native void regDlnaCallBack(Object object);

    public final void dlnaInterfaceInit() {
        if (mIsInit) {
            return;
        }
        // Hands this object itself to native code, not the callback. mIsInit is set only after
        // this call returns, so if it throws, the object stays unregistered and a later call tries
        // again.
        regDlnaCallBack(this);
        mIsInit = true;
    }

    //回调监听函数------------------------------------------------------------------------------
    protected final void addRenderList(String udn, String friendlyName, String icon) {
        // Maps the native names onto the callback: friendlyName becomes name and icon becomes
        // logo.
        mCallback.addRender(udn, friendlyName, icon);
    }

    protected final void notifyRenderStatus(String udn, int status) {
        // Passes status through unchanged as an int, without checking or mapping its value.
        mCallback.renderStatusChanged(udn, status);
    }

    protected final void delRenderList(String udn) {
        mCallback.removeRender(udn);
    }

    /**
     * isLocal is a native int flag: 0 becomes false, and any other value, e.g. 1 or -1,
     * becomes true.
     */
    protected final void addServerList(String udn, String name, String iconUrl, String port, int isLocal) {
        mCallback.addServer(udn, name, iconUrl, port, isLocal != 0);
    }

    protected final void delServerList(String udn) {
        mCallback.removeServer(udn);
    }


}
