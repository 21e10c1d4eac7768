/*
 * The dialog shows at the bottom, full width, and onClick dismisses it and starts the camera or
 * the picker from the host activity. The forwarded result becomes a local path in
 * onActivityResult: a camera shot is written to a file in the app's cache dir, and an album pick
 * is copied there. With crop, that path goes to CropImageActivity, and its "path" extra comes back
 * under REQUEST_CROP. cameraFile is the only state kept between the click and the result, so the
 * same dialog object must receive it.
 */
package com.welrerio.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldarel.file.FileUtils;
import com.welrerio.R;
import com.welrerio.activitys.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图（可再裁剪），选好的本地图片路径交给OnPhotoListener<br>
 * 宿主Activity须把onActivityResult转给本对话框
 */
public class GetPhotoDialog extends Dialog implements View.OnClickListener {

	public interface OnPhotoListener {
		void onGetPhotoComplete(String path);
	}

	/**
	 * Request codes for the host's onActivityResult; they must not clash with codes the host uses
	 * itself.
	 */
	private static final int REQUEST_CAMERA = 3101;
	private static final int REQUEST_ALBUM = 3102;
	private static final int REQUEST_CROP = 3103;

	private final Activity activity;
	private final boolean crop;
	private final OnPhotoListener listener;
	private final TextView tipTitle;
	/**
	 * Target file of the last camera request, set in onClick and checked when its result arrives.
	 */
	private File cameraFile;

	/**
	 * layoutResId 0 uses R.layout.selector_dialog. With crop the picture goes through
	 * CropImageActivity first.
	 */
	public GetPhotoDialog(Activity activity, int layoutResId, boolean crop, OnPhotoListener listener) {
		super(activity, R.style.AlertDialogStyle);
		this.activity = activity;
		this.crop = crop;
		this.listener = listener;
		setContentView(layoutResId != 0 ? layoutResId : R.layout.selector_dialog);
		// tip_title may be absent from a custom layout, which setTipTitle allows for, but the
		// three button ids must exist or setOnClickListener throws on null.
		tipTitle = (TextView) findViewById(R.id.tip_title);
		findViewById(R.id.btn_photo).setOnClickListener(this);
		findViewById(R.id.btn_sdcard).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	public void setTipTitle(String title) {
		if (tipTitle != null) {
			tipTitle.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissed before acting, so cancel needs no case of its own.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_photo:
			cameraFile = new File(getPictureDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture into cameraFile instead of returning a thumbnail
			// in the intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			activity.startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_sdcard:
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");
			activity.startActivityForResult(album, REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result for any request is ignored and the listener is not called.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The camera result carries no path; the shot is found by checking that cameraFile was
			// written.
			if (cameraFile != null && cameraFile.exists()) {
				path = cameraFile.getAbsolutePath();
			}
			break;
		case REQUEST_ALBUM:
			if (data != null && data.getData() != null) {
				// copyToFile gives null on a read or write failure, which ends the flow below.
				path = copyToFile(data.getData());
			}
			break;
		case REQUEST_CROP:
			// Cropped pictures go straight to the listener and are never cropped again; a missing
			// path extra means no callback.
			if (data != null && data.getStringExtra("path") != null) {
				listener.onGetPhotoComplete(data.getStringExtra("path"));
			}
			return;
		default:
			// Results of the host's own requests are ignored here, so the host can forward every
			// result.
			return;
		}
		if (path == null) {
			return;
		}
		if (crop) {
			Intent cropIntent = new Intent(activity, CropImageActivity.class);
			cropIntent.putExtra("path", path);
			cropIntent.putExtra("type", 0);
			activity.startActivityForResult(cropIntent, REQUEST_CROP);
		} else {
			listener.onGetPhotoComplete(path);
		}
	}

	private File getPictureDir() {
		// The external cache dir can be null, in which case the internal cache is used.
		File dir = activity.getExternalCacheDir();
		return dir != null ? dir : activity.getCacheDir();
	}

	/** Copies a picked picture to a file of our own, since the picker may hand over any content uri. */
	private String copyToFile(Uri uri) {
		File file = new File(getPictureDir(), "album_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			FileUtils.close(in);
			FileUtils.close(out);
			// A partly written copy is deleted so no broken file stays behind.
			file.delete();
			return null;
		}
	}
}
