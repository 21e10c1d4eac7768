/*
 * Full-screen image viewer. init reads the "img_url" extra and has Picasso load it into a zoomable
 * PhotoView, scaled down to fit the screen. A tap on the photo closes the screen with a fade-out.
 */
package com.welrerio.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.zm.base.PhotoView;
import com.zm.base.PhotoViewAttacher.OnViewTapListener;
import com.squareup.picasso.Picasso;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;

import java.io.File;

public class GestureImageViewActivity extends WelrerioAty implements
        OnViewTapListener {

    private PhotoView photoView;

    private String imageUrl;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.image_view_layout);
    }

    @Override
    public void findViewById() {
        photoView = (PhotoView) findViewById(R.id.photo_view);
    }

    @Override
    public void setListener() {
        photoView.setOnViewTapListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Both animation flags are cleared before super.onCreate, so they are already set when the
    	// base class's onCreate runs.
    	needEnterAnim = false;
    	needExitAnim = false;
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        imageUrl = getIntent().getStringExtra("img_url");
        if (imageUrl.startsWith("http")) {
            // centerInside together with resize to the screen width and height scales the image to
            // fit inside the screen while keeping its aspect ratio.
            Picasso.with(this)
                    .load(imageUrl)
                    .centerInside()
                    .resize(WelrerioApplication.getScreenWidth(),
                            WelrerioApplication.getScreenHeight()).into(photoView);
        } else if (imageUrl.startsWith("file")) {
            Picasso.with(this).load(Uri.parse(imageUrl))
                    .centerInside()
                    .resize(WelrerioApplication.getScreenWidth(),
                            WelrerioApplication.getScreenHeight()).into(photoView);
        } else {
            Picasso.with(this).load(new File(imageUrl))
                    .centerInside()
                    .resize(WelrerioApplication.getScreenWidth(),
                            WelrerioApplication.getScreenHeight()).into(photoView);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.photo_view:
                finish();
                // 0 gives the screen beneath no enter animation while this one fades out;
                // onViewTap closes the screen the same way.
                overridePendingTransition(0, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
