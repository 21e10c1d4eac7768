package com.zm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zm.bean.UserBean;
import com.zm.info.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers the zm screens share: the signed-in user's preferences, hashes, cache paths, bitmaps.
 */
public class BussinessUtils {

	/** The user fields kept in the preference file named after the user's cuser_id. */
	private static final String[] USER_KEYS = { "cuser_id", "user_name", "user_pic", "user_code", "school_id",
			"school_name", "client_name", "user_phone", "department", "school_time", "constellation", "user_gender",
			"new_student", "user_hometown", "user_interest", "user_league", "is_admin", "is_system",
			"user_local_pic" };

	/** Screen width in pixels, as text. */
	public static String getWidth(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String strMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the user's fields in the preference file cuserId. */
	public static void saveUserInfo(Context context, UserBean user, String cuserId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(cuserId, Context.MODE_PRIVATE).edit();
		editor.putString("cuser_id", user.cuser_id);
		editor.putString("user_name", user.user_name);
		editor.putString("user_pic", user.user_pic);
		editor.putString("user_code", user.user_code);
		editor.putString("school_id", user.school_id);
		editor.putString("school_name", user.school_name);
		editor.putString("client_name", user.client_name);
		editor.putString("client_id", user.client_id);
		editor.putString("user_phone", user.user_phone);
		editor.putString("department", user.department);
		editor.putString("school_time", user.school_time);
		editor.putString("constellation", user.constellation);
		editor.putInt("user_gender", user.user_gender);
		editor.putString("new_student", user.new_student);
		editor.putString("user_hometown", user.user_hometown);
		editor.putString("user_interest", user.user_interest);
		editor.putString("user_league", user.user_league);
		editor.putString("is_admin", user.is_admin);
		editor.putString("is_system", user.is_system);
		editor.commit();
	}

	/** Signs out: drops the user's fields and token; the device's client_id stays. */
	public static void clearUserInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constant.SHARE_NAME, Context.MODE_PRIVATE).edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.remove("usertoken");
		editor.commit();
	}

	/** The image cache folder, ending in "/"; made when missing, as callers write into it. */
	public static String getCacheImagePath(Context context) {
		String path = SysInfoUtils.getSDPath() + Constant.C_IMAGE_CACHE_PATH;
		new File(path).mkdirs();
		return path.endsWith("/") ? path : path + "/";
	}

	/** Decodes the picture at path, halved until a side would drop below size; null if unreadable. */
	public static Bitmap decodeFile(String path, int size) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean hasEclair() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/** Today, as yyyy-MM-dd. */
	public static String getSystimeData() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Whether the stored day is the day now. */
	public static boolean timeVerdict(String stored, String now) {
		return stored != null && stored.equals(now);
	}

	/** Size of the folder and all below it, in MB. */
	public static double getSDPathSize(String dir) {
		return sizeOf(new File(dir)) / (1024.0 * 1024.0);
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** A row of count dots, the current one drawn with selResId, the others with normResId. */
	public static Bitmap drawPoint(int count, int current, Context context, int selResId, int normResId, int spacing) {
		Drawable sel = context.getResources().getDrawable(selResId);
		Drawable norm = context.getResources().getDrawable(normResId);
		int side = Math.max(sel.getIntrinsicWidth(), sel.getIntrinsicHeight());
		if (side <= 0) {
			side = spacing;
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, count * side + (count - 1) * spacing), side,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			Drawable point = i == current ? sel : norm;
			int left = i * (side + spacing);
			point.setBounds(left, 0, left + side, side);
			point.draw(canvas);
		}
		return bitmap;
	}

	/** Writes the bitmap as a JPEG into the pictures folder and returns its file Uri; the caller has it scanned. */
	public static Uri saveImageToMediaStore(Context context, Bitmap bitmap, String name) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String fileName = new File(name).getName();
		if (!fileName.toLowerCase().endsWith(".jpg")) {
			fileName = fileName + ".jpg";
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return Uri.fromFile(file);
	}

	/** Width of the text drawn at textSize pixels. */
	public static float getStrWidth(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The picture at path as a Drawable, or null. */
	public static Drawable byteToDrawable(String path) {
		return Drawable.createFromPath(path);
	}
}
