/*
 * Screen that loads the picture whose path arrives in the "cachePath" intent extra into a
 * CropImageView. onCreate sets the layout, finds the views, registers this activity as the save
 * button's click handler and only then loads the image. That order matters because both the
 * listener and the image need the views found first.
 */
package com.zm.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.BussinessUtils;

public class CropImageActivity extends ZmBaseActivity {
	private CropImageView mCropImage;
	private Bitmap currentBmp = null;
	private Button save;
	private String cachePath;
	private String publicPicName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_user);
		findViewById();
		setClickListen();
		initViews();

	}

	private void findViewById() {
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		save = (Button) findViewById(R.id.save);
	}

	private void setClickListen() {
		save.setOnClickListener(this);
	}

	private void initViews() {
		if (getIntent() != null) {
			cachePath = getIntent().getStringExtra("cachePath");

		}
		// The crop view shows the picture at cachePath with a 300 by 300 crop frame.
		mCropImage.setDrawable(
				BussinessUtils.byteToDrawable(cachePath), 300, 300);
	}

	@Override
	public void onClick(View v) {
	}

}
