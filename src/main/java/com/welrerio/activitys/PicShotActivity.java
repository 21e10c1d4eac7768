/*
 * Shows a list of labels and a head image handed over by the caller, then one second later draws
 * the scroll view into a bitmap, saves it as a JPEG and hands the file path back through setResult
 * before finishing. The labels come from the serializable "data" extra and the image URL from
 * "head". init sets up the adapter and then posts a delayed message whose handler calls
 * saveScreenshot. The delay lets layout finish first, so the children have real heights when the
 * capture measures them.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

import com.welrerio.R;
import com.welrerio.adpater.ShareLabelListAdapter;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.NoScrollListView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PicShotActivity extends WelrerioAty {

	private NoScrollListView listView;
	private ArrayList<LabelBean> labels;
	private CircleImageView headImage;
	private ShareLabelListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate so they are already in place when the base
		// class starts up.
		needEnterAnim = false;
		needExitAnim = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_pic_shot);
	}

	/**
	 * Returns the absolute path of the written JPEG. If any step throws, it returns an empty
	 * string instead, and the caller gets that string under "path" either way.
	 */
	public String saveScreenshot() {
		FileOutputStream fos = null;
		String fileName = "";
		try {
			ScrollView ll =  (ScrollView) findViewById(R.id.scrollview);
			int height = 0;
			// The bitmap height is the sum of the scroll view's children rather than the view's
			// own height, so content scrolled out of sight is captured too. Each child gets the
			// main background colour, since RGB_565 has no alpha channel.
			for(int i=0;i<ll.getChildCount();i++){
				height+=ll.getChildAt(i).getHeight();
				ll.getChildAt(i).setBackgroundResource(R.color.bg_main);
			}
		    Bitmap viewBitmap = Bitmap.createBitmap(ll.getWidth(),height, Bitmap.Config.RGB_565);   
		    Canvas canvas = new Canvas(viewBitmap);
		    ll.draw(canvas);
			// The image goes to the public Pictures directory when external storage is mounted and
			// to the app cache directory otherwise. The name is a timestamp to the minute, so two
			// captures within the same minute resolve to the same path.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				fileName = dir.getAbsolutePath()
						+ File.separator
						+ new SimpleDateFormat("yyyy_MM_dd_HH_mm")
								.format(new Date()) + ".jpg";
			} else {
				getCacheDir().mkdirs();
				fileName = getCacheDir().getAbsolutePath()
						+ File.separator
						+ new SimpleDateFormat("yyyy_MM_dd_HH_mm")
								.format(new Date()) + ".jpg";
			}
			fos = new FileOutputStream(fileName);
			if (null != fos) {
				// JPEG at quality 80 on a 0 to 100 scale, flushed before the stream is closed in
				// finally.
				viewBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			}
		} catch (Exception e) {
			fileName = "";
		} finally {
			// Any error from closing the stream is swallowed, so the path computed above is still
			// returned.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		return fileName;

	}

	@Override
	public void findViewById() {
		listView = (NoScrollListView) findViewById(R.id.listView);
		headImage = (CircleImageView) findViewById(R.id.left_image);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		labels = (ArrayList<LabelBean>) getIntent().getSerializableExtra(
				"data");
		if(labels != null){
			headImage.setImageUrl(getIntent().getStringExtra("head"));
			adapter = new ShareLabelListAdapter(this, labels);
			listView.setAdapter(adapter);
		}
		// 延迟截图，图片路径通过 setResult 返回
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent data = new Intent();
				data.putExtra("path", saveScreenshot());
				setResult(RESULT_OK, data);
				finish();
			}
		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}
}
