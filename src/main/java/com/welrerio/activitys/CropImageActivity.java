/*
 * Lets the user crop a local image whose path arrives in the "path" extra. loadImage decodes the
 * file downsampled to about screen size and rotates it by its EXIF orientation. It then hands the
 * image to CropImage, which works on CropImageView and drives the progress bar through
 * progressHandler. Save crops and writes the result to a file, then either returns the path or
 * opens UserInfoFixAty, depending on the "type" extra. An image that cannot be decoded shows a
 * toast and closes the screen.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.custom.crop.CropImage;
import com.welrerio.custom.crop.CropImageView;
import com.welrerio.utils.ToastUtils;

import java.io.IOException;

/**
 * 裁剪图片
 */
public class CropImageActivity extends WelrerioAty implements View.OnClickListener {
	private Bitmap sourceBitmap;
	private CropImageView cropView; // 裁剪VIew
	private String imagePath = "CropImageActivity";// 原始图片路径
	private Button saveButton; // 保存按钮
	private CropImage cropper; // 裁剪和保存图片类
	private String placeholder = ""; // 占位符
	public int screenWidth = 0;
	public int screenHeight = 0;
	ProgressBar progressBar;
	/**
	 * Message 2000 shows the spinner. Message 2001 hides it and drops any pending 2000, so a
	 * delayed show cannot reappear after hiding.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				// 显示圆形进度条
				progressBar.setVisibility(View.VISIBLE);
				break;

			case 2001:
				// 关闭进度条
				progressHandler.removeMessages(2000);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	/** 读取图片属性：旋转的角度 */
	private int readExifRotation(String path) {
		// Only the three pure rotations map to degrees; any other orientation, or a read error,
		// gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private void showCropImage(Bitmap sourceBitmap) {
		cropView.clear();
		cropView.setImageBitmap(sourceBitmap);
		cropView.setImageBitmapResetBase(sourceBitmap, true);// 设置默认的大小
		// A new CropImage is built on each call and kept in cropper, which the save button uses.
		cropper = new CropImage(this, cropView, progressHandler);
		cropper.crop(sourceBitmap);
		cropView.invalidate();
	}

	/** 加载本地图片 */
	private void loadImage() {
		readScreenSize(); // 读出屏幕长宽
		imagePath = getIntent().getStringExtra("path");// 获取原始图片地址
		cropView = (CropImageView) findViewById(R.id.crop_image);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		try {
			sourceBitmap = decodeSampledBitmap(imagePath, screenWidth,
					screenHeight);// 读取图片并压缩
			if (sourceBitmap == null) {
				ToastUtils.showToast("没有找到图片");
				finish();
			} else {
				// 原图裁剪
				showCropImage(sourceBitmap);
			}
		} catch (Exception e) {
			ToastUtils.showToast("没有找到图片");
			finish();// 加载原图失败
		}
		// The spinner is added on top of the layout here, after the image is loaded, and stays
		// hidden until progressHandler shows it.
		showProgressBar();
	}

	/** 读出屏幕长宽 */
	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** 根据角度旋转位图 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// If createBitmap throws OutOfMemoryError, the original is returned unrotated. Otherwise
		// the source is recycled so only the rotated copy stays in memory. A 90 or 270 rotation
		// swaps the sides, e.g. 3000x4000 becomes 4000x3000.
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap tmpBitmap = null;
			try {
				tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				// 当系统没有足够的内存的使用
			}
			if (tmpBitmap == null) {
				tmpBitmap = bitmap;
			}
			if (bitmap != tmpBitmap) {
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		}
		return bitmap;
	}

	/** 读取图片并压缩 */
	public Bitmap decodeSampledBitmap(String filepath, int reqWidth,
			int reqHeight) {
		Bitmap bm = null;
		try {
			double scale = 0; // 缩放比例
			int sampleSize = 0; // 缩率值

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 只读出图片描述信息
			// First pass reads only the image size into opts, without allocating pixels.
			BitmapFactory.decodeFile(filepath, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;

			// 不用压缩
			if (width < reqWidth && height < reqHeight) {

				reqWidth = width;
				reqHeight = height;
			}
			// 图片的宽比较大
			else if (width * reqHeight >= height * reqWidth) {
				reqWidth = reqHeight * reqWidth / reqHeight;
				scale = height / reqHeight;
			}
			// 图片的宽比较小
			else if (width * reqHeight < height * reqWidth) {
				reqHeight = reqWidth * reqHeight / reqWidth;
				scale = width / reqWidth;
			}
			sampleSize = (int) scale + 1;
			// 缩小比例
			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			opts2.inSampleSize = sampleSize;
			opts2.inJustDecodeBounds = false;
			opts2.outHeight = reqHeight;
			opts2.outWidth = reqWidth;

			bm = BitmapFactory.decodeFile(filepath, opts2);

			// 给图片的旋转角度
			int degree = readExifRotation(filepath);
			// 旋转图片
			bm = rotateBitmap(bm, degree);

		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}

	protected void showProgressBar() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addContentView(progressBar, p);
		progressBar.setVisibility(View.INVISIBLE);// 先隐藏
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			String filepath = cropper.saveToLocal(cropper.cropAndSave());// 保存图片
			// Type 0, the default, returns the saved path to the caller under "path". Type 1 opens
			// UserInfoFixAty with it as "head". Any other type only closes the screen.
			int type = getIntent().getIntExtra("type", 0);
			if (type == 0) {
				Intent i = new Intent();
				i.putExtra("path", filepath);
				this.setResult(RESULT_OK, i);
			} else if (type == 1) {
				Intent i = new Intent(CropImageActivity.this,
						UserInfoFixAty.class);
				i.putExtra("head", filepath);
				startActivity(i);
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_crop_head);
		loadImage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sourceBitmap != null) {
			sourceBitmap = null;
		}
	}

	@Override
	public void setContentLayout() {
	}
}
