/*
 * Keeps the user's own labels in a local SQLite table keyed by the label text, so a label can be
 * checked for duplicates, read back, written or removed. Every method goes through getDatabase,
 * which builds the open helper lazily on first use and returns its writable database. A row
 * written by insertOrUpdateLabel replaces any existing row with the same label, and the list
 * version wraps those writes in one transaction.
 */
package com.welrerio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrerio.base.BaseApplication;
import com.welrerio.bean.LabelBean;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 本地保存自己的小黄条, 用于查重和删除
 */
public class DatabaseManager {
	private static final String TABLE = "my_label";
	/**
	 * Created once inside getDatabase and shared by every caller for the life of the process.
	 */
	private static SQLiteOpenHelper helper;

	/**
	 * The method is synchronized so two threads arriving together cannot each create their own
	 * helper.
	 */
	private static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(BaseApplication.applicationContext, "welrerio.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// label is the primary key, so a second row with the same text conflicts;
					// insertOrUpdateLabel resolves that by replacing the row.
					db.execSQL("CREATE TABLE " + TABLE
							+ " (label TEXT PRIMARY KEY, id TEXT, lable_type INTEGER, label_count INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	public static boolean hasLabel(String label) {
		Cursor cursor = getDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE label = ?", new String[] { label });
		try {
			// True only when a row matched; because label is the primary key, at most one row can
			// match.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public static LabelBean findLabel(String label) throws UnsupportedEncodingException {
		Cursor cursor = getDatabase().rawQuery("SELECT id, lable_type, label_count FROM " + TABLE + " WHERE label = ?",
				new String[] { label });
		try {
			// An unknown label yields null, so callers must check before using the result.
			if (!cursor.moveToFirst()) {
				return null;
			}
			LabelBean labelBean = new LabelBean(label);
			labelBean.id = cursor.getString(0);
			labelBean.lable_type = cursor.getInt(1);
			labelBean.label_count = cursor.getInt(2);
			return labelBean;
		} finally {
			cursor.close();
		}
	}

	public static void insertOrUpdateLabel(LabelBean labelBean) {
		// A bean without a label cannot form a key, so it is skipped without error.
		if (labelBean == null || labelBean.label == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("label", labelBean.label);
		values.put("id", labelBean.id);
		values.put("lable_type", labelBean.lable_type);
		values.put("label_count", labelBean.label_count);
		// CONFLICT_REPLACE removes the old row with the same label before inserting, so all four
		// columns take the new values.
		getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void insertOrUpdateLabel(List<LabelBean> labels) {
		if (labels == null) {
			return;
		}
		SQLiteDatabase db = getDatabase();
		// The per-item calls reach the same open database through getDatabase, so their writes
		// join this transaction; if any of them throws, endTransaction runs without
		// setTransactionSuccessful and all of them roll back.
		db.beginTransaction();
		try {
			for (LabelBean labelBean : labels) {
				insertOrUpdateLabel(labelBean);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void deleteLabel(String label) {
		getDatabase().delete(TABLE, "label = ?", new String[] { label });
	}

	public static void clearLabel() {
		// A null where clause deletes every row in the table.
		getDatabase().delete(TABLE, null, null);
	}
}
