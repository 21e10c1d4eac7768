/*
 * Downloads an update APK and opens the system installer. onStart reads the downloadUrl and
 * version extras and picks a destination with createDestPath: external storage if it is mounted
 * and has room, otherwise the cache dir. If a valid APK for that version is already there, it
 * installs at once; otherwise it shows a custom progress notification and starts AppUpgradeThread.
 * The thread calls DownloadUtils.download with downloadListener, whose callbacks forward progress
 * and completion to mHandler, which updates the notification and triggers installation. An APK
 * counts as valid only when its package name and signing certificates match the installed app.
 */
package com.welrerio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.welrerio.R;
import com.welrerio.base.BaseApplication;
import com.welrerio.utils.DownloadUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;

public class AppUpgradeService extends Service{
	/** APP大小 */
	public final int APP_SIZE = 5012;
	/**
	 * 那个唯一的标志
	 */
	public final int mNotificationId = 100;
	
	
	/**
	 * Both are read from the start intent on every onStart; the version is part of the file name,
	 * so each version downloads to its own file.
	 */
	String mDownloadUrl = null;
	private String mVersion = null;
	/**
	 * These three are created only in onStart's download branch; the handler's progress and fail
	 * cases and downloaded() rely on that branch having run first.
	 */
	NotificationManager mNotificationManager = null;
    Notification mNotification = null;
    PendingIntent mPendingIntent = null;
	
	/**
	 * destDir is chosen once per service instance and reused, while destFile is rebuilt on each
	 * createDestPath call.
	 */
	private File destDir = null;
	File destFile = null;

	/**
	 * Message codes for mHandler, carried in Message.what.
	 */
	private final int DOWNLOAD_FAIL = -1;
	private final int DOWNLOAD_SUCCESS = 0;
	private final int DOWNLOAD_ING = 1;

	DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {

		@Override
		public void downloaded() {
			// Validity is checked before posting. The runnable then hides the bar, shows the
			// finished text with sound and re-notifies; a valid file sends DOWNLOAD_SUCCESS, which
			// installs it. Either way the notification is cancelled at the end of the runnable.
			final boolean valid = destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath());
			mHandler.post(new Runnable() {
			public void run() {
			mNotification.contentView.setViewVisibility(R.id.downloadLoadProgressBar, View.GONE);
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.contentIntent = mPendingIntent;
			String text = getResources().getString(R.string.title_download_toast);
			mNotification.contentView.setTextViewText(R.id.downloadLoadProgressTxt, text);
	        mNotificationManager.notify(mNotificationId, mNotification);
			if (valid) {
				Message msgMessage = mHandler.obtainMessage();
				msgMessage.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(msgMessage);
			}
			
			mNotificationManager.cancel(mNotificationId);
			}
			});
		}
		
		@Override
		public void downloading(int progress) {
			// The progress value travels in arg1, and the handler treats it as a percentage of
			// 100.
			Message msgMessage = mHandler.obtainMessage();
			msgMessage.what = DOWNLOAD_ING;
			msgMessage.arg1 = progress;
			mHandler.sendMessage(msgMessage);
		}
	};

	/**
	 * Returns true only if the archive parses, carries this app's package name and has signatures
	 * matching the installed app's; any exception yields false.
	 */
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (pInfo != null && getPackageName().equals(pInfo.packageName)) {
				Signature[] installed = pManager.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES).signatures;
				result = sameSignatures(installed, pInfo.signatures);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Order-independent comparison: copies are sorted by toCharsString and compared element by
	 * element. For example, installed [A,B] and archive [B,A] both sort to [A,B], giving true,
	 * while [A] against [A,B] fails on length. An empty or null array gives false.
	 */
	private static boolean sameSignatures(Signature[] expected, Signature[] actual) {
		if (expected == null || actual == null || expected.length == 0 || actual.length != expected.length) {
			return false;
		}
		Signature[] a = expected.clone();
		Signature[] b = actual.clone();
		Arrays.sort(a, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
		Arrays.sort(b, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
		return Arrays.equals(a, b);
	}
	/**
	 * 判读存放升级APK路径是否可用
	 * 
	 * @return boolean 是否可以用
	 */
	public boolean createDestPath() {
		// On success destFile becomes destDir + "/" + mAppName + mVersion + ".apk"; for example,
		// version "2.1" gives a name ending in "2.1.apk".
		if(null == destDir){
			// 判断外部存储卡是否已经加载
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
					&& PageCache.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath()) > APP_SIZE) {
				destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ BaseApplication.mDownloadPath);
				destDir.mkdirs();
			} else if (PageCache.getAvailableSize(getCacheDir().getAbsolutePath()) > APP_SIZE) { // 机身内存
				
				destDir = new File(getCacheDir().getAbsolutePath() + BaseApplication.mDownloadPath);
				destDir.mkdirs();
			}
		}
		if (null != destDir) {
			destFile = new File(destDir.getAbsolutePath() + "/"+ BaseApplication.mAppName+ mVersion+".apk");
			if (BaseApplication.isDebug) {
				Log.i("LL", "app更新升级路径："+destFile.getAbsolutePath());
			}
			return true;
		} else {// 内存卡空间不足
			// Reached when neither location reported more than APP_SIZE available, so destDir
			// stays null and the next call tries again.
			ToastUtils.showToast("空间不足，请清理后再试");
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	public void install(File file) {
		// 软件管理器打开文件
		// The installer is another app, so a file in the app cache must be readable by others.
		file.setReadable(true, false);
		// A file Uri is handed to the installer, which is why the file was made world-readable
		// just above.
		Uri uri = Uri.fromFile(file);
		Intent intentOpen = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a Service context.
		intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentOpen.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intentOpen);
	}

	Handler mHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The no-argument Handler binds to the looper of the thread running onCreate (the main
		// thread), so handleMessage runs there; the worker thread and listener reach the UI only
		// through it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					ToastUtils.showToastResId(R.string.title_download_finished);
					install(destFile);
					break;
				case DOWNLOAD_FAIL:
					ToastUtils.showToastResId(R.string.title_download_fail);
					mNotificationManager.cancel(mNotificationId);
					break;
				case DOWNLOAD_ING:
					int progress = msg.arg1;
					
					// For example, arg1 42 sets the bar to 42 of 100 and the text to "42%".
					mNotification.contentView.setProgressBar(R.id.downloadLoadProgressBar, 100, progress, false);
			        mNotification.contentView.setTextViewText(R.id.downloadLoadProgressTxt, progress + "%");
			        mNotificationManager.notify(mNotificationId, mNotification);
					break;
				}
			}
		};
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent means there is no URL or version to work with, so the service stops
		// itself.
		if (intent == null) {
			stopSelf();
			return;
		}
		mDownloadUrl = intent.getStringExtra("downloadUrl");
		mVersion = intent.getStringExtra("version");
		if(createDestPath()) {
			// An APK from an earlier run that still validates is installed without downloading
			// again.
			if(destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath())){
				install(destFile);
				stopSelf();
			} else {
				mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNotification = new Notification();
				mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.service_notification_update_layout);
				Intent intent1 = new Intent();
		        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        intent1.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
		        mPendingIntent = PendingIntent.getActivity(this,R.string.ask_title, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		        mNotification.icon = R.drawable.icon_ticker;
		        mNotification.tickerText =getResources().getString(R.string.title_download_start);
		        mNotification.contentIntent = mPendingIntent;
		        // setProgressBar(resId(进度条id), max(最大进度值, 0 无进度状态), progress(目前进度), indeterminate(是否模糊不清))
		        mNotification.contentView.setProgressBar(R.id.downloadLoadProgressBar, 100, 0, false);
		        mNotification.contentView.setTextViewText(R.id.downloadLoadProgressTxt, "0%");
		        mNotification.contentView.setTextViewText(R.id.app_name_show, getString(R.string.ask_title)+mVersion);
		        // Cancelling first clears any earlier notification with the same id before the
		        // fresh one at 0% is shown.
		        mNotificationManager.cancel(mNotificationId);
		        mNotificationManager.notify(mNotificationId, mNotification);
				// The download runs off the main thread; the thread calls createDestPath again,
				// which reuses destDir and rebuilds the same destFile.
				new AppUpgradeThread().start();
			}
		} else {
			ToastUtils.showToastResId(R.string.title_not_space_download);
		}
		super.onStart(intent, startId);
	}

	class AppUpgradeThread extends Thread {

		@Override
		public void run() {
			if(createDestPath()) {
				if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath())) {
					install(destFile);
				} else {
					try{
						DownloadUtils.download(mDownloadUrl, destFile, false, downloadListener);
					} catch(Exception e) {
						// Any exception thrown by the download call is reported to the handler as
						// DOWNLOAD_FAIL, which shows a toast and removes the notification.
						Message msgMessage = mHandler.obtainMessage();
						msgMessage.what = DOWNLOAD_FAIL;
						mHandler.sendMessage(msgMessage);
					}
				}
			}
			// The service stops itself once run finishes, whichever branch was taken.
			stopSelf();
		}
	}
	
}
