/*
 * Downloads an update APK in a service and launches the package installer for it. onStartCommand
 * runs at most one download at a time, guarded by isRuning. It picks external storage when mounted
 * and internal files otherwise, derives a cache file name from the URL, and posts a progress
 * notification. It then starts zMthreadDownLoad with a zFileBean that carries this service's
 * handler. Messages to that handler drive progress, failure, already-downloaded and retry
 * handling. openFile installs only an archive whose package name and signatures match the
 * installed app.
 */
package com.zm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.welrerio.R;
import com.zm.activity.WelcomeActivity;
import com.zm.info.Constant;
import com.zm.info.zFileBean;
import com.zm.info.zMthreadDownLoad;
import com.zm.utils.SysInfoUtils;

import java.io.File;
import java.util.Arrays;

public class UpdateVerServices extends Service {
	private final String TAG = "UpdateVerServices";
	// 临时文件
	private File updateDir;
	private String currentTempFilePath = "";
	private String apkUrl = "";
	
	/**
	 * 通知栏相关变量
	 */
	private final int notificationId = 11111111;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Holds the last percentage shown. The notification is only re-posted when this is 0 or a
	 * multiple of 10. For example, with updates of 28, 30 and 33, the 33 message re-posts because
	 * the stored value is 30.
	 */
	private int downloadCount = 0;
	/**
	 * Set on the first start and cleared in onDestroy, so repeated starts during a download are
	 * ignored.
	 */
	private boolean isRuning = false;

	private zFileBean mFileBean;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isRuning == false) {
			isRuning = true;

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				updateDir = new File(SysInfoUtils.getSDPath(), Constant.C_FILE_CACHE_PATH);
			} else {
				updateDir = getFilesDir();
			}
			// A null intent gives "", which fails the http check below and stops the service.
			apkUrl = intent == null ? "" : intent.getStringExtra("apkUrl");

			if (apkUrl.contains("http")) {
				// The file name is the hash of the URL plus a fixed suffix, so the same URL always
				// maps to the same file; the hash may be negative, giving names like "-123.apk".
				String cacheFileName = String.valueOf((apkUrl + "1.3").hashCode());
				currentTempFilePath = updateDir.getPath() + "/" + cacheFileName + ".apk";

				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				mNotification = new Notification(R.drawable.zm, "ZM最新版本更新中，请稍候...",
						System.currentTimeMillis());

				mNotification.contentView = new RemoteViews(getPackageName(), R.layout.updata_nitification);

				Intent updateIntent = new Intent(this, WelcomeActivity.class);
				PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
				mNotification.contentIntent = updatePendingIntent;

				mNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
				mNotification.contentView.setTextViewText(R.id.txtProgress, "0%");
				mNotificationManager.notify(notificationId, mNotification);

				doDownloadTheFile(apkUrl);
			} else {
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void doDownloadTheFile(String strPath) {
		mFileBean = new zFileBean();
		mFileBean.mContext = UpdateVerServices.this;
		mFileBean.mHandler = handler;
		mFileBean.mSavePath = updateDir.getPath();
		mFileBean.mSaveFullPath = currentTempFilePath;
		// The appended timestamp makes each request URL different, so a cached response is not
		// reused.
		mFileBean.mUrl = strPath + "?" + System.currentTimeMillis();

		zMthreadDownLoad mthreadDownLoad = new zMthreadDownLoad(mFileBean);
		mthreadDownLoad.startDownLoad();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001: // 下载进度
					zFileBean rFileBean = (zFileBean) msg.obj;

					// Integer percentage: 512 bytes of 2048 gives 51200 / 2048 = 25.
					int tCurrentCount = (mFileBean.mCompleteSize * 100) / mFileBean.mFileSize;

					mNotification.contentView.setViewVisibility(R.id.progressBarLayout, View.VISIBLE);
					mNotification.contentView.setProgressBar(R.id.progressBar, 100, tCurrentCount, false);
					mNotification.contentView.setTextViewText(R.id.txtProgress, tCurrentCount + "%");

					if (downloadCount == 0 || downloadCount % 10 == 0) {
						mNotificationManager.notify(notificationId, mNotification);
					}

					downloadCount = tCurrentCount;

					// When the sizes match, the notification is cancelled, the installer is opened
					// and the service stops.
					if (rFileBean.mFileSize == rFileBean.mCompleteSize) {
						mNotification.defaults = Notification.DEFAULT_SOUND;
						mNotification.contentView.setViewVisibility(R.id.progressBarLayout, View.GONE);
						mNotification.contentView.setTextViewText(R.id.progressBar, "下载完成");
						mNotificationManager.cancel(notificationId);

						openFile(new File(rFileBean.mSaveFullPath));
						stopSelf();
					}
					break;

				case 1002: // 下载失败
					zFileBean rFileBeanError = (zFileBean) msg.obj;
					// On failure the progress bar is hidden and "下载失败" stays in the notification
					// while the service stops.
					mNotification.contentView.setViewVisibility(R.id.progressBarLayout, View.GONE);
					mNotification.contentView.setTextViewText(R.id.txtProgress, "下载失败");
					mNotificationManager.notify(notificationId, mNotification);
					stopSelf();
					break;

				case 1003: // 文件已存在，直接安装
					mNotificationManager.cancel(notificationId);
					// The existing file still goes through openFile, so it is signature-checked
					// before install.
					openFile(new File(currentTempFilePath));

					stopSelf();
					break;
				case 1005: // 重新下载
					zFileBean rFileBeanRetry = (zFileBean) msg.obj;

					// 删除已下载， 重新下载
					delFile();

					// 重新下载
					zMthreadDownLoad mthreadDownLoad = new zMthreadDownLoad(mFileBean);
					// The retry reuses the same mFileBean, so it writes to the same path that
					// delFile just cleared.
					mthreadDownLoad.startDownLoad();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * 打开文件
	 * 
	 * @param f
	 */
	private void openFile(File f) {
		// A file that fails the check is deleted and no installer is opened.
		if (!matchesInstalledSignature(f)) {
			f.delete();
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);

		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);

	}

	/**
	 * 删除下载的临时文件
	 */
	public void delFile() {

		File myFile = new File(currentTempFilePath);

		if (myFile.exists()) {
			myFile.delete();
		}
	}

	private String getMIMEType(File f) {
		return "application/vnd.android.package-archive";
	}

	private boolean matchesInstalledSignature(File f) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo returns null for a file that cannot be parsed as a package;
			// that case and a missing signature array both return false.
			PackageInfo archive = pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets a later start run a new download.
		isRuning = false;
	}
	
}
