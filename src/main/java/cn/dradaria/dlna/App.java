/*
 * Sets up the DLNA side of the app once per process. It creates the DLNA folder when a card is
 * mounted, loads the native libraries and unpacks bundled resources. It then builds the shared
 * objects that other code reaches through the getters. SD card and wifi broadcasts go to
 * SystemReceiver, which feeds one SystemObservable; DeviceManager is registered on it and the
 * media server is handed the same observable. The server's UDN comes from a config file and its
 * display name from shared preferences; onTerminate removes these registrations.
 */
package cn.dradaria.dlna;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.dlna.device.DlnaMediaServer;
import cn.dradaria.dlna.util.DlnaConfig;
import cn.dradaria.dlna.util.DlnaUtils;
import cn.dradaria.dlna.interfaces.jni.DLNAInterface;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class App extends Application {

	/**
	 * DLNA媒体服务
	 */
	private DlnaMediaServer dlnaService;

	/**
	 * DLNA设备管理器
	 */
	private DeviceManager deviceManager;

	/**
	 * DLNA系统广播观察者
	 */
	private SystemObservable systemObservable;

	/**
	 * DLNA系统广播接受者
	 */
	private SystemReceiver receiver;

	/**
	 * 读取本机设备UDN
	 * 
	 * @return
	 */
	private static String readDeviceUdn() {
		// Returns an empty string rather than null when the file is missing, unreadable or has no
		// UDN line, so the caller can pass the result on without a null check.
		String device_udn = null;
		FileReader reader = null;
		BufferedReader br = null;
		try {
			reader = new FileReader("/data/data/cn.dradaria.dlna/dmscfg.conf");
			br = new BufferedReader(reader);

			String line = br.readLine();
			while (line != null) {
				if (line.contains("DMS_CONFIG_DEVICE_UDN")) {
					// Takes the text after the first '='; a matching line with no '=' gives
					// indexOf -1, so substring(0) keeps the whole line.
					device_udn = line.substring(line.indexOf('=') + 1);
					// Everything up to and including the first "uuid:" is dropped:
					// "DMS_CONFIG_DEVICE_UDN=uuid:1234-ab" yields "1234-ab".
					if (device_udn.contains("uuid:")) {
						device_udn = device_udn.substring(device_udn
								.indexOf("uuid:") + "uuid:".length());
					}
					break;
				}

				line = br.readLine();
			}
		} catch (FileNotFoundException e) {
			Log.e("App", "/data/data/cn.dradaria.dlna/dmscfg.conf is not found."
					+ e.getMessage());
		}catch (IOException e) {
			Log.e("App", "/data/data/cn.dradaria.dlna/dmscfg.conf is not found."
					+ e.getMessage());
		}finally{
			// Closing the BufferedReader also closes the FileReader it wraps, so the second close
			// has no further effect.
			try {
				if(br != null){
					br.close();
				}
				if(reader != null){
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (device_udn == null) {

			device_udn = "";
		}
		return device_udn;
	}

	/**
	 * DLNA资源包
	 */
	private void extractMagicZip() {
		byte[] buffer = new byte[256];
		ZipInputStream zipStream = null;
		FileOutputStream fos = null;
		String dstDirPath = this.getFilesDir().getAbsolutePath();

		String magicFilePath = this.getFilesDir().getAbsolutePath()
				+ File.separator + "magic.mgc";
		File magicFile = new File(magicFilePath);
		// Extraction is skipped only when magic.mgc already exists in the files directory, so the
		// archive is unpacked again on each start until that file has been written.
		if (magicFile.exists()) {
			Log.e("App", "extractZipfile(), magic file aready exist.");
			return;
		}
		try {
			zipStream = new ZipInputStream(getAssets().open("magic.zip"));
			ZipEntry entry;
			File file = null;
			while ((entry = zipStream.getNextEntry()) != null) {
				// Entry names are joined onto the files directory as they are, so nested names
				// land in matching subfolders.
				String outPath = dstDirPath + File.separator + entry.getName();
				file = new File(outPath);
				if (entry.isDirectory()) {
					if (!file.exists()) {
						if (!file.mkdirs()) {
							Log.e("App", "extractZipfile error1.");
						}
					}
				} else {
					// Parent folders are made before writing because a file entry can appear
					// without a directory entry ahead of it.
					File parentFile = new File(file.getParent());
					if (!parentFile.exists()) {
						if (!parentFile.mkdirs()) {
							Log.e("App", "extractZipfile error2.");
						}
					}
					fos = new FileOutputStream(file);
					int read;
					// 单个条目写入失败时跳过该条目继续解压
					try {
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so each loop copies exactly one entry in 256-byte chunks.
						while (-1 != (read = zipStream.read(buffer))) {
							fos.write(buffer, 0, read);
						}
					} catch (IOException e) {
						zipStream.closeEntry();
					}
					fos.close();
				}
				zipStream.closeEntry();
			}
		} catch (Exception e) {
			Log.e("DLNA", e.getMessage());
		} finally {
			try {
				if (zipStream != null) {
					zipStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final DlnaMediaServer getDlnaService() {
		return dlnaService;
	}

	public final DeviceManager getDeviceManager() {
		return deviceManager;
	}

	public final SystemObservable getSystemObservable() {
		return systemObservable;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("App", "onCreate");

		// 创建DLNA目录
		File dlnaDir = new File(DlnaConfig.dlnaDirPath);
		// The folder is only created when external storage is mounted; otherwise nothing is
		// created and no error is raised.
		if (!dlnaDir.exists()) {
			if (DlnaUtils.isSdCardMounted()) {
				dlnaDir.mkdir();
			}
		}

		// 初始化本地库
		System.loadLibrary("ztedlna");
		// Both libraries are loaded ahead of every DLNAInterface and DeviceManager call in this
		// method; a missing library throws UnsatisfiedLinkError and ends onCreate here.
		System.loadLibrary("ztedlna_jni");

		// 释放资源文件
		extractMagicZip();

		// The observable must exist before the receiver that feeds it and before the manager and
		// media server are attached to it.
		systemObservable = new SystemObservable();
		receiver = new SystemReceiver(systemObservable);
		// 注册RECEIVER
		registerReceiver(receiver, SystemReceiver.getSdcardFilter());
		// One receiver object is registered under both filters, so the single unregisterReceiver
		// call in onTerminate removes both registrations.
		registerReceiver(receiver, SystemReceiver.getWifiFilter());

		// 创建管理器
		deviceManager = new DeviceManager(this);

		deviceManager.registerSystemObserver(systemObservable);
		// 初始化本地UDN
		DLNAInterface.getInstance().initLocalUdn();
		// An empty UDN from readDeviceUdn is passed to DlnaMediaServer unchanged.
		String device_udn = readDeviceUdn();
		// 初始化设备名称，其中name参数首次默认为空，其余时候都不为空
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		String name = sp.getString("local_name", null);
		if (TextUtils.isEmpty(name)) {
			// The default name is the brand and model joined by one space. It is stored with
			// commit, which writes before returning, so later starts read the saved name instead
			// of rebuilding it.
			name = Build.BRAND + " " + Build.MODEL;
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("local_name", name);
			editor.commit();
		}
		// 创建DLNA多媒体服务
		dlnaService = new DlnaMediaServer(this, device_udn, name, "");
		dlnaService.acceptAdded(systemObservable);

		// Images are cached in up to 8 MiB (8388608 bytes) of memory and 30 MiB (31457280 bytes)
		// of disk. Disk copies are scaled to at most 480x800, saved as JPEG at quality 75 under
		// MD5 file names. Loads run first-in first-out at priority NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024))
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.discCache(new TotalSizeLimitedDiscCache(StorageUtils
						.getOwnCacheDirectory(this, DlnaConfig.cacheDirPath),
						30 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		Log.v("App", "Init image-loader's disk cache dir : "
				+ StorageUtils.getOwnCacheDirectory(this,
						DlnaConfig.cacheDirPath));
		// The loader is initialised once here; onTerminate calls destroy on the same singleton.
		ImageLoader.getInstance().init(config);
		
		com.umeng.a.a_2.c(this);
		//check theme runs on nubia ui or not
		String pack ="com.dradaria";
		String type ="style";
		String item ="Theme.Nubia";
		Resources res =getResources();
		// getIdentifier returns 0 when no such resource exists. That turns DlnaConfig.nubiaUi off;
		// any other id turns it on.
		int themeId = res.getIdentifier(item, type, pack);
		Log.v("App", "themeId : " + themeId);
		if(themeId==0){
			//not found nubia style,NOT run on nubia ui
			DlnaConfig.nubiaUi =false;
		}else{
			//run on nubia ui
			DlnaConfig.nubiaUi =true;
		}
	}

	@Override
	public void onTerminate() {
		Log.v("App", "onTerminate");
		// Each registration made in onCreate is undone here: observers first, then the receiver,
		// then the image loader.
		dlnaService.acceptRemoved(systemObservable);
		deviceManager.unregisterSystemObserver(systemObservable);

		unregisterReceiver(receiver);
		ImageLoader.getInstance().destroy();
		super.onTerminate();
	}
}
