package cn.dradaria.dlna;

import cn.dradaria.dlna.device.MediaRenderer;
import cn.dradaria.dlna.device.MediaServerDevice;

import java.util.List;

/**
 * DLNA设备监听器
 */
public interface DeviceListener {
	/**
	 * 有媒体渲染器上线
	 * 
	 * @param list
	 *            新列表
	 * @param render
	 *            新渲染
	 */
	void onRenderAdded(List<MediaRenderer> list, MediaRenderer render);

	/**
	 * 有媒体服务器上线
	 * 
	 * @param list
	 *            新列表
	 * @param server
	 *            新服务
	 */
	void onServerAdded(List<MediaServerDevice> list, MediaServerDevice server);

	/**
	 * 有媒体渲染器离线
	 * 
	 * @param list
	 *            新列表
	 * @param render
	 *            离线渲染
	 */
	void onRenderRemoved(List<MediaRenderer> list, MediaRenderer render);

	/**
	 * 有媒体服务器离线
	 * 
	 * @param list
	 *            新列表
	 * @param server
	 *            离线服务器
	 */
	void onServerRemoved(List<MediaServerDevice> list, MediaServerDevice server);

	/**
	 * 媒体渲染器连接状态发生改变
	 * 
	 * @param render
	 *            新状态渲染
	 * @param connected
	 *            当前连接状态
	 */
	void onRenderConnectStateChanged(MediaRenderer render, boolean connected);

	/**
	 * 媒体渲染器播放状态发生改变
	 * 
	 * @param render
	 *            渲染器
	 * @param state
	 *            当前播放状态
	 */
	void onRenderStateChanged(MediaRenderer render, int state);
}
