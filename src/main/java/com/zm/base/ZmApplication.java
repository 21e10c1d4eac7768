/*
 * Application object that sets up global image loading and ShareSDK at process start and keeps
 * three string maps of per-item states (read counts, radio states, home item states) in memory for
 * the app's lifetime. onCreate fills those maps from JSON files under the SD data directory,
 * callers read and change them through getter and update pairs, and exitAppProcessData writes them
 * back to the same files and then empties them, so the load and save paths must use matching file
 * names. It also throttles polling through isRequestResouce and holds the most recent failed
 * report and chat message by id.
 */
package com.zm.base;

import com.welrerio.base.WelrerioApplication;

import cn.sharesdk.framework.ShareSDK;

import com.soldarel.file.FileUtils;
import com.soldarel.json.JsonUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zm.bean.PMessageBean;
import com.zm.bean.PartakeBean;
import com.zm.info.Constant;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 全局application类
 * 
 * 
 */
public class ZmApplication extends WelrerioApplication {

	/**
	 * Minimum gap in milliseconds between two true results of isRequestResouce; it is public and
	 * static, so changing it affects every caller.
	 */
	public static long PAGE_TIME = 5000;
	/**
	 * Time of the last granted poll; it is set in onCreate, so the first grant comes only once
	 * PAGE_TIME has passed since startup.
	 */
	private long requestTime = 0;

	private HashMap<String, String> readReportNum = new HashMap<String, String>();
	private HashMap<String, String> radioStatusNum = new HashMap<String, String>();
	private HashMap<String, String> homeItemStatus = new HashMap<String, String>();

	/**
	 * Each of these two maps holds at most one entry, because the save methods clear them before
	 * putting, and neither is written to disk.
	 */
	private HashMap<String, PartakeBean> sendReportFail = new HashMap<String, PartakeBean>();
	private HashMap<String, PMessageBean> sendChatFail = new HashMap<String, PMessageBean>();

	@Override
	public void onCreate() {
		super.onCreate();

		zLog.isDebug = true;
		// The image loader is configured here, before any activity calls ImageLoader.getInstance()
		// to display images.
		initImageLoadConfig();

		requestTime = System.currentTimeMillis();

		// 加载以读
		loadReadReportNum();
		// Each load clears its map first, so a missing or unreadable file leaves that map empty
		// and its getter returns the default.
		loadRadioNum();
		loadHomeItemStatus();

		ShareSDK.initSDK(this);

	}

	/**
	 * 初始化图片加载配置信息
	 * 
	 * 
	 */
	private void initImageLoadConfig() {

		File cacheDir = new File(SysInfoUtils.getSDPath(),
				Constant.C_IMAGE_CACHE_PATH);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Memory cache is frequency-limited to 2 * 1024 * 1024 = 2097152 bytes, the disk cache has
		// no size limit and names files by MD5 of the key, and LIFO order makes the most recently
		// queued image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCache(new UnlimitedDiskCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * 退出系统需要保留数据
	 */
	public void exitAppProcessData() {
		// All steps share one try block: if writing the first file throws, the later files, the
		// voice cache cleanup and the clearing of the maps are all skipped, leaving the in-memory
		// state intact.
		try {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, String> entry : readReportNum.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				object.put(key, value);
			}
			// These file names must match the ones read in loadReadReportNum, loadRadioNum and
			// loadHomeItemStatus; renaming one side would lose the saved data on the next start.
			FileUtils.writeFile(SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH, "rrc" + ".etag",
					object.toString(), false);

			JSONObject radioObject = new JSONObject();
			for (Map.Entry<String, String> entry : radioStatusNum.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				radioObject.put(key, value);
			}
			FileUtils.writeFile(SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH, "readRadio" + ".etag",
					radioObject.toString(), false);

			JSONObject homeObject = new JSONObject();
			for (Map.Entry<String, String> entry : homeItemStatus.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				homeObject.put(key, value);
			}
			FileUtils.writeFile(SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH, "homeItemStatus" + ".etag",
					homeObject.toString(), false);

			// 清空语音消息缓存
			FileUtils.deleteAllFile(SysInfoUtils.getSDPath()
					+ Constant.C_VOICE_MESSAGE);

			// Maps are cleared only after all files are written; after this the getters return
			// their defaults until the load methods run again.
			sendReportFail.clear();
			sendChatFail.clear();

			readReportNum.clear();
			radioStatusNum.clear();
			homeItemStatus.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getReadNum(String reportId) {
		// Unknown ids read as "0".
		String result = "0";
		if (readReportNum.containsKey(reportId)) {
			result = readReportNum.get(reportId);
		}
		return result;
	}

	/**
	 * 加载已读数量
	 * 
	 */
	public void loadReadReportNum() {
		try {
			readReportNum.clear();

			String filePath = SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH + "rrc" + ".etag";

			// Null or empty content skips parsing; malformed JSON throws, is caught below, and
			// leaves the map empty because it was cleared above.
			String content = FileUtils.readFile(filePath);
			if (null != content && content.length() > 0) {
				JSONObject object = new JSONObject(content);
				if (object.length() > 0) {
					Iterator it = object.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						// Each key's value is fetched with "0" as the fallback passed to
						// JsonUtils.getString.
						readReportNum.put(key, JsonUtils.getString(object,
								key, "0"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateReadNum(String reportId, String readNum) {
		readReportNum.put(reportId, readNum);
	}

	/**
	 * 加载首页设置数据
	 * 
	 */
	public void loadHomeItemStatus() {
		try {
			homeItemStatus.clear();

			String filePath = SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH + "homeItemStatus" + ".etag";

			String content = FileUtils.readFile(filePath);
			if (null != content && content.length() > 0) {
				JSONObject object = new JSONObject(content);
				if (object.length() > 0) {
					Iterator it = object.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						homeItemStatus.put(key, JsonUtils.getString(object,
								key, "0"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateHomeItemStatus(String reportId, String readNum) {
		homeItemStatus.put(reportId, readNum);
	}

	public String getHomeItemStatus(String reportId) {
		// Unlike the other two getters, an item with no stored status reads as "1".
		String result = "1";
		if (homeItemStatus.containsKey(reportId)) {
			result = homeItemStatus.get(reportId);
		}
		return result;
	}

	public void loadRadioNum() {
		try {
			radioStatusNum.clear();

			String filePath = SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH + "readRadio" + ".etag";

			String content = FileUtils.readFile(filePath);
			if (null != content && content.length() > 0) {
				JSONObject object = new JSONObject(content);
				if (object.length() > 0) {
					Iterator it = object.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						radioStatusNum.put(key, JsonUtils.getString(object,
								key, "0"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRadioNum(String messageId, String status) {
		radioStatusNum.put(messageId, status);
	}

	public String getRadioNum(String messageId) {
		String result = "0";
		if (radioStatusNum.containsKey(messageId)) {
			result = radioStatusNum.get(messageId);
		}
		return result;
	}

	/**
	 * 页面轮询资源情况
	 * 
	 * @return
	 */
	public boolean isRequestResouce() {
		boolean flag = false;
		long currentTime = System.currentTimeMillis();
		// Strictly greater: with requestTime 10000, a call at 15000 gives 5000 and returns false,
		// while one at 15001 returns true and moves requestTime to 15001; a denied call leaves
		// requestTime unchanged.
		if ((currentTime - requestTime) > PAGE_TIME) {
			requestTime = currentTime;
			flag = true;
		}
		return flag;
	}

	/**
	 * 记录失败的发布消息
	 * 
	 * @param id
	 * @param pb
	 */
	public void saveFailReport(String id, PartakeBean pb) {
		// Clearing first keeps only the latest failure, so getFailReport returns null for any
		// earlier id.
		sendReportFail.clear();
		sendReportFail.put(id, pb);
	}

	public PartakeBean getFailReport(String id) {
		return sendReportFail.get(id);
	}

	/**
	 * 保存失败消息
	 * 
	 */
	public void saveChatFail(String id, PMessageBean pb) {
		// Same single-entry rule as saveFailReport: a new failure replaces the previous one.
		sendChatFail.clear();
		sendChatFail.put(id, pb);
	}

	public PMessageBean getFailChat(String id) {
		return sendChatFail.get(id);
	}

}
