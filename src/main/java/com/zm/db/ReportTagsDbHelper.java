/*
 * Static access to the report_tags_db SQLite database, where each public data method opens handles
 * on demand and runs one query or statement. setmContext must run before any data call, because
 * open builds the helper from the stored context. Separate read and write handles are kept in
 * static fields and reopened only when null or closed. Every public data method is synchronized on
 * the class, so calls never overlap.
 */
package com.zm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zm.bean.UserBean;

import java.util.ArrayList;

public class ReportTagsDbHelper {

	/**
	 * Null until setmContext receives a non-null context; open needs it.
	 */
	private static Context mContext;
	
	/**
	 * Each handle comes from its own NewsSqliteDB instance.
	 */
	static SQLiteDatabase sldb_w;
	static SQLiteDatabase sldb_r;
	private static String USER_TABLE = "report_tags_table";
	private static String DB_NAME = "report_tags_db";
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
	 * Maps columns 0, 1 and 2 of each row by position into a UserBean. If anything throws, the
	 * list is cleared, so callers get an empty list rather than a partial one.
	 */
	public synchronized static ArrayList<UserBean> getAllUserName() {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		Cursor cursor = null;
		try {
			open();
			cursor = sldb_r.query(USER_TABLE, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				UserBean userbean = new UserBean();
				userbean.cuser_id = cursor.getString(0);
				userbean.user_name = cursor.getString(1);
				userbean.school_name = cursor.getString(2);
				list.add(userbean);
			}
			// Closed here on success; the finally block closes it only when an exception left it
			// open.
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns true unless execSQL throws, including when no row matched.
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
		// Deletes all rows and keeps the table.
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
	 * Inserts only when no row with this userId exists; returns false for a duplicate or a failed
	 * insert. The lookup runs outside the try, so errors from open or rawQuery reach the caller.
	 */
	public synchronized static boolean insert(String userId, String userName,
			String schoolName) {
		boolean isSuccess = false;
		open();
		String countSql = "select * from " + USER_TABLE + " where userId=?";
		// String.valueOf turns a null userId into the text "null", which is what gets matched.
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
	 * True when at least one row matches; errors propagate to the caller.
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

	/**
	 * onCreate runs when the database file is first made; onUpgrade drops and rebuilds the table,
	 * losing all rows, when DB_VERSION increases.
	 */
	private static class NewsSqliteDB extends SQLiteOpenHelper {
		@Override
		public void onCreate(SQLiteDatabase db) {
			String topicSql = "CREATE TABLE IF NOT EXISTS "+USER_TABLE+"(id text,report_type text," +
					"tag_name text,tag_ico text,tag_desc text,status text,order_by text,is_force_pic text)";
			db.execSQL(topicSql);
		}

		public NewsSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String topicSql = "drop table if exists " + USER_TABLE;
			db.execSQL(topicSql);

			String topicSql3 = "CREATE TABLE IF NOT EXISTS "+USER_TABLE+"(id text,report_type text," +
					"tag_name text,tag_ico text,tag_desc text,status text,order_by text,is_force_pic text)";
			db.execSQL(topicSql3);
		}
	}

	/**
	 * Only the first non-null context is kept; later calls change nothing.
	 */
	public static void setmContext(Context mContext) {
		if (ReportTagsDbHelper.mContext == null) {
			if (mContext != null) {
				ReportTagsDbHelper.mContext = mContext;
			}
		}
	}

}
