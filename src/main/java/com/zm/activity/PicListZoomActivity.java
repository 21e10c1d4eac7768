/*
 * Full-screen picture viewer: it receives a list of relative picture paths, a server prefix and a
 * start index through the intent, pages through them in a ViewPager and draws position dots. The
 * top-right button, or the Save button of a bottom pop-up, copies the current picture from the
 * image loader's disk cache into the media store and asks the media scanner to index it.
 * mCurrentPosition is kept in step by the page listener and decides which picture is saved.
 * Tapping a picture or the back button closes the screen.
 */
package com.zm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrerio.R;
import com.zm.adapter.PicListZoomAdapter;
import com.zm.base.PhotoViewAttacher;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.BussinessUtils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PicListZoomActivity extends ZmBaseActivity implements
		View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
	private Button btnSave;
	private Button btnCancle;
	private ViewPager gallery;
	public ImageView imgDefault;
	private ImageView imgPoints;
	private ImageView imgtopback, btnTopShare;
	private RelativeLayout relatToplayout;
	/**
	 * Index of the page on screen: it starts at the "postion" extra, is updated on every page
	 * change, and is read when saving.
	 */
	private int mCurrentPosition = 0;
	private int picListSize;
	private PopupWindow mPopupWindow;
	/**
	 * Scanner connection created by startScan; it is disconnected when replaced and again in
	 * onDestroy.
	 */
	MediaScannerConnection conn;
	private ArrayList<String> imageList = null;
	private PicListZoomAdapter picListZoomAdapter;
	private String serverPic;
	MediaScannerConnection msc;
	private static final String TAG = "PicListZoomActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.piclist_zoom);
		findViewById();
		processBiz();
		setListener();
	}

	protected void findViewById() {
		gallery = (ViewPager) findViewById(R.id.gallery);
		// Keeps up to two pages on each side of the current one loaded.
		gallery.setOffscreenPageLimit(2);
		imgPoints = (ImageView) findViewById(R.id.imgPoints);
		imgDefault = (ImageView) findViewById(R.id.imgDefault);

		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		btnTopShare = (ImageView) findViewById(R.id.imgTopRight);
		btnTopShare.setVisibility(View.VISIBLE);
		btnTopShare.setImageResource(R.drawable.img_top_down);
	}

	protected void processBiz() {
		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("imageList");
		// The extra key is spelled "postion", so callers must use that spelling; it defaults to 0.
		int postion = intent.getIntExtra("postion", 0);
		mCurrentPosition = postion;
		// Without an imageList extra nothing is set up: there is no adapter and imageList stays
		// null.
		if (obj != null) {
			imageList = (ArrayList<String>) obj;
			serverPic = intent.getStringExtra("serverPic");
			picListSize = imageList.size();
			// A single picture needs no position dots.
			if (picListSize == 1) {
				imgPoints.setVisibility(View.GONE);
			}
			picListZoomAdapter = new PicListZoomAdapter(imageList, this,
					serverPic, postion);
			gallery.setAdapter(picListZoomAdapter);
			gallery.setCurrentItem(postion);
			imgPoints.setImageBitmap(BussinessUtils.drawPoint(picListSize,
					mCurrentPosition, this, R.drawable.pic_point2,
					R.drawable.pic_point1, 12));
		}
	}

	public void refresh(Object... param) {
		if (picListZoomAdapter != null) {
			picListZoomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so other handlers still receive it.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDismiss:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;

		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnSave:
			// After closing the pop-up, control falls into the top-right case and saves the
			// current picture.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// falls through to save the current image
		case R.id.imgTopRight: {
			// Saving reads the image-loader's cache file for the full URL rather than downloading,
			// so a picture that was never cached shows the failure toast.
			if (imageList.size() > mCurrentPosition) {
				// Reached only when the position is below the list size; with 3 pictures, only
				// positions 0 to 2 are read.
				String imgUrl = imageList.get(mCurrentPosition);
				// The disk cache is looked up by the full URL, so serverPic must be the same
				// prefix that was used when the picture was displayed.
				final String imageUrl = serverPic + imgUrl;
				String saveImage = mImageLoader.getDiscCache().get(imageUrl).getPath();
				// BitmapDrawable(String) decodes the file at that path, and a missing or
				// undecodable file leaves getBitmap() null, which leads to the failure toast.
				BitmapDrawable bd = new BitmapDrawable(saveImage);
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null) {
					// A null URI from the media-store save is also reported with the failure
					// toast.
					Uri uri = BussinessUtils.saveImageToMediaStore(this,
							bitmap, imgUrl);
					if (uri != null) {
						// The file is indexed both through a scanner connection and through the
						// scan-file broadcast.
						startScan(uri.getPath());
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						showToast("保存图片成功", Toast.LENGTH_SHORT, false);

					} else {
						showToast("图片下载失败", Toast.LENGTH_SHORT, false);
					}
				} else {
					showToast("图片下载失败", Toast.LENGTH_SHORT, false);
				}
			}
		}
			break;

		}
	}

	/**
	 * Opens a new scanner connection, scans the given path once connected, and disconnects when
	 * the scan completes; any earlier connection is disconnected first, so only one is held at a
	 * time.
	 */
	public void startScan(final String url) {
		final String imgPath = url;
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(PicListZoomActivity.this,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						conn.disconnect();
					}

					@Override
					public void onMediaScannerConnected() {
						try {
							// An IllegalStateException from scanFile is swallowed here.
							conn.scanFile(imgPath, "");
						} catch (IllegalStateException e) {
						}
					}
				});
		conn.connect();
	}

	/**
	 * Returns the DATA column of the single row a content URI resolves to; the result is null for
	 * a null URI, and an exception is thrown when the resolver returns no cursor.
	 */
	@SuppressWarnings("deprecation")
	private String getFilePathByContentResolver(Context context, Uri uri) {
		String filePath = null;
		if (uri == null) {
			return filePath;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		if (c == null) {
			throw new IllegalArgumentException(
					"Query on " + uri + " returns null result.");
		} else {
			try {
				// Unless the cursor holds exactly one row and can move to it, filePath stays null;
				// the cursor is closed in every case.
				if ((c.getCount() != 1) || !c.moveToFirst()) {
				} else {
					filePath = c.getString(c
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				c.close();
			}
		}
		return filePath;
	}

	public void savePic() {
		showBottoPopupWindow();
	}

	/**
	 * The pop-up is anchored to the bottom of the lineuser view, and its Save and Dismiss buttons
	 * route back to this activity's onClick.
	 */
	private void showBottoPopupWindow() {
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.save_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) findViewById(R.id.lineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		btnSave = (Button) menuView.findViewById(R.id.btnSave);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		btnSave.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the pop-up is showing, Back only dismisses it and returns false, so the activity
		// stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void setListener() {
		imgtopback.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);

		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps mCurrentPosition in step so a save targets the visible page, and redraws
				// the dots for the new index.
				mCurrentPosition = arg0;
				imgPoints.setImageBitmap(BussinessUtils.drawPoint(picListSize,
						arg0, PicListZoomActivity.this, R.drawable.pic_point2,
						R.drawable.pic_point1, 12));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases a scanner connection that may still be open.
		if (conn != null) {
			conn.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// A single tap on any picture closes the viewer with a fade-out animation.
		backPage();
		overridePendingTransition(0, R.anim.fade_alpha_out);
	}
}
