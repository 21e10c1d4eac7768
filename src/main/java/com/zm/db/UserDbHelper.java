/*
 * Static access to the user_db SQLite database, which holds user id, user name and school name
 * rows. setmContext must run first, since open builds the helper from the stored context. Each
 * public data method reopens the static read or write handle when it is null or closed, then runs
 * one statement. All public data methods are synchronized on the class.
 */
package com.zm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zm.bean.UserBean;

import java.util.ArrayList;

public class UserDbHelper {

	/**
	 * Stays null until a non-null context is passed to setmContext.
	 */
	private static Context mContext;
	
	/**
	 * Each handle comes from its own NewsSqliteDB instance and is reused while open.
	 */
	static SQLiteDatabase sldb_w;
	static SQLiteDatabase sldb_r;
	private static String USER_TABLE = "user_table";
	private static String DB_NAME = "user_db";
	private static int DB_VERSION = 1;
	
	private static void open() {
		openWrite();
		openRead();
	}

	private static void openWrite() {
		if (null == sldb_w || !sldb_w.isOpen()) {
			NewsSqliteDB sq = new NewsSqliteDB(mContext);
			sldb_w = sq.getWritableDatabase();
		}
	}

	private static void openRead() {
		if (null == sldb_r || !sldb_r.isOpen()) {
			NewsSqliteDB sq = new NewsSqliteDB(mContext);
			sldb_r = sq.getReadableDatabase();
		}
	}

	/**
	 * Columns 0 to 2 match userId, userName and schoolName from onCreate. If an exception occurs
	 * mid-loop, the rows read so far are returned and the cursor is not closed.
	 */
	public synchronized static ArrayList<UserBean> getAllUserName() {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			open();
			Cursor cursor = sldb_r.query(USER_TABLE, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				UserBean userbean = new UserBean();
				userbean.cuser_id = cursor.getString(0);
				userbean.user_name = cursor.getString(1);
				userbean.school_name = cursor.getString(2);
				list.add(userbean);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reports true whenever execSQL does not throw, even if no row had this userId.
	 */
	public synchronized static boolean delUserName(String userId) {
		boolean isSuccess = true;
		String sql = "delete from " + USER_TABLE + " where userId=?";
		try {
			open();
			sldb_w.execSQL(sql, new Object[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public synchronized static boolean delAllUser() {
		boolean isSuccess = true;
		// Removes every row but keeps the table, because the helper builds tables only in
		// onCreate and onUpgrade.
		String sql = "delete from " + USER_TABLE;
		try {
			open();
			sldb_w.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Skips the insert when the userId already exists, so ids stay unique; returns true only after
	 * a successful insert. Exceptions from open or the lookup are not caught.
	 */
	public synchronized static boolean insert(String userId, String userName,
			String schoolName) {
		boolean isSuccess = false;
		open();
		String countSql = "select * from " + USER_TABLE + " where userId=?";
		// A null userId becomes the text "null" through String.valueOf.
		Cursor countCursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(userId) });
		if (countCursor.getCount() > 0) {
			countCursor.close();
		} else {
			countCursor.close();
			String sql = "insert into "
					+ USER_TABLE
					+ " (userId,userName,schoolName)values(?,?,?)";
			try {
				sldb_w.execSQL(sql, new Object[] { userId, userName, schoolName });
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	/**
	 * Returns whether any row has this userId; errors propagate to the caller.
	 */
	public synchronized static boolean selectUser(String userId) {
		open();
		String countSql = "select * from " + USER_TABLE + " where userId=?";
		Cursor countCursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(userId) });
		if (countCursor.getCount() > 0) {
			countCursor.close();
			return true;
		}else{
			countCursor.close();
			return false;
		}
	}

	private static class NewsSqliteDB extends SQLiteOpenHelper {
		@Override
		public void onCreate(SQLiteDatabase db) {
			String topicSql = "CREATE TABLE IF NOT EXISTS "+USER_TABLE+"(userId text,userName text,schoolName text)";

			db.execSQL(topicSql);

		}

		public NewsSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Any version increase drops the table and recreates it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String topicSql2 = "drop table if exists " + USER_TABLE;
			db.execSQL(topicSql2);

			String topicSql3 = "CREATE TABLE IF NOT EXISTS "+USER_TABLE+"(userId text,userName " +
					"text,schoolName text)";
			db.execSQL(topicSql3);
		}
	}

	/**
	 * The first non-null context wins; later calls are ignored.
	 */
	public static void setmContext(Context mContext) {
		if (UserDbHelper.mContext == null) {
			if (mContext != null) {
				UserDbHelper.mContext = mContext;
			}
		}
	}

}
