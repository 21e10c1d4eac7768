/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes a crash report
 * before ending the process. init must run first: it stores the context, picks the log directory
 * and remembers the previous default handler. On a crash, collectDeviceInfo fills the shared
 * deviceInfo map with app version and Build fields. saveCrashLog writes those lines plus the
 * exception trace chain to a timestamped file. uncaughtException then waits, finishes activities
 * down to MainActivity and exits; the previous handler is used only when handleException declines.
 */
package com.welrerio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.welrerio.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {
	//crash日志路径后缀
	public static String crashDirSuffix = "/" + BaseApplication.mAppName + "/crash/";
	/**日志文件夹*/
	private String crashDir;
	//CrashHandler实例
	private static CrashHandler instance;
	//程序的Context对象
	private Context context;
	//系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;
	//用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	//用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**保证只有一个CrashHandler实例*/
	private CrashHandler() {
	}
	/**获取CrashHandler实例 ,单例模式  
	 * @return CrashHandler
	 */
	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}
	/**
	 *  初始化
	 *  @param context
	 */
	public void init(Context context) {
		this.context = context;
		// External storage is used when mounted, otherwise the app cache directory; both get the
		// same suffix, so logs land under <root>/<app name>/crash/.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			crashDir = Environment.getExternalStorageDirectory().getPath() + crashDirSuffix;
		} else {
			crashDir = this.context.getCacheDir().getAbsolutePath() + crashDirSuffix;
		}
		// The previous default must be read before replacing it, or the saved handler would be
		// this object itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器
	}
	/**当UncaughtException发生时会转入该函数来处理
	 * @param thread
	 * @param ex
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the old handler runs only
		// then and only if one existed; every other case takes the exit path below.
		if (!handleException(ex) && defaultHandler != null) {
			//如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// A one-second pause before shutting down; an interrupt just cuts it short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			//退出程序
			ActivityStack.getInstance().popUntil("MainActivity");
			System.exit(1);
		}
	}
	/**自定义错误处理,收集错误信息并保存日志.
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Starts a separate thread running its own message loop, which does not return on its own,
		// independent of the crashing thread.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		//收集设备参数信息
		collectDeviceInfo(context);
		//保存日志文件到sd卡
		saveCrashLog(ex);
		// Printing to standard error happens only in debug builds; the log file is written either
		// way.
		if (BaseApplication.isDebug) {
			ex.printStackTrace();
		}
		return true;
	}
	/**保存错误信息到文件中
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// One key=value line per entry; HashMap gives no fixed order, and values from earlier
		// crashes in the same process stay in the map.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// After the full main trace, each cause in the chain is printed again as its own full
		// trace.
		Throwable cause = ex.getCause();
		// 循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// 保存文件
		String time = dateFormat.format(new Date());
		long timeMillis = System.currentTimeMillis();
		// The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the millisecond
		// part keeps two crashes in the same second apart.
		String fileName="crash-" + time+"-"+timeMillis+".log";
		String returnFileName=null;
		try {
			// The file is written to the crash directory chosen at init. The method returns null
			// only if writing throws.
			File dir = new File(crashDir);
			// The mkdirs result is not checked; if the folder still does not exist, opening the
			// stream throws and null is returned.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(crashDir + fileName);
			try {
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
			returnFileName=fileName;
		} catch (Exception e) {
			returnFileName=null;
		}
		return returnFileName;
	}
	/**收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		// 获取应用程序的PackageManager
		PackageManager pm = ctx.getPackageManager();
		try {
			// A missing package leaves the version keys out of the map.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is stored as the text "null" rather than skipped.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
		}
		//反射机制
		Field[] fields = Build.class.getDeclaredFields();
		// Every declared field of Build is read with a null receiver, including private ones via
		// setAccessible; a field whose read or toString throws, such as one holding null, is
		// silently skipped.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}
}
