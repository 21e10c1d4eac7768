/*
 * getPath picks a route by the Uri's scheme and, for document Uris, by their authority. Any route
 * that needs a lookup goes through query, which asks the content resolver for the DATA column only
 * and reads the first row. query gives "" for no row, a null value or a runtime error, and closes
 * any cursor it opened.
 */
package com.zm.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked picture's Uri (file, media or document Uri) into its file path; "" when it has none.
 */
public class PhotoUtils {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// A document id "primary:DCIM/a.jpg" gives the storage root plus "/DCIM/a.jpg";
				// any other volume gives "".
				return "primary".equalsIgnoreCase(split[0]) && split.length > 1
						? Environment.getExternalStorageDirectory() + "/" + split[1] : "";
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw" id already carries the file path after the colon.
				if (split.length > 1 && "raw".equals(split[0])) {
					return split[1];
				}
				try {
					// Otherwise the id's last part must be a number, and a non-numeric one gives
					// "" below.
					return query(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(split[split.length - 1])), null, null);
				} catch (NumberFormatException e) {
					return "";
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// Any type other than video or audio is looked up among images.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return query(context, contentUri, "_id=?", new String[] { split[1] });
			}
			return "";
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Plain content Uris are queried as they are, with no selection.
			return query(context, uri, null, null);
		}
		return "";
	}

	private static String query(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection,
					args, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				return path == null ? "" : path;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
