/*
 * Supplies PhotoBrowser's pager with one page per entry in browser.imageUrls. Each page is a
 * full-size FrameLayout holding a centred spinner beneath a PhotoView that Picasso fills from the
 * entry. Tapping a photo dismisses browser.window. A destroyed page is removed from the ViewPager,
 * and the FrameLayout itself is the key object that isViewFromObject matches.
 */
package com.lorbetia.zoom;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.zm.base.PhotoView;
import com.zm.base.PhotoViewAttacher;

import java.io.File;

class PhotoAdapter extends PagerAdapter{
	final PhotoBrowser browser;
	
	public PhotoAdapter(PhotoBrowser photoBrowser) {
		browser = photoBrowser;
	}

	@Override
	public void destroyItem(View container, int index, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public int getCount() {
		// Returns 0 once the list is null, which happens after the popup is dismissed.
		return browser.imageUrls == null ? 0 : browser.imageUrls.size();
	}

	@Override
	public Object instantiateItem(View container, int index) {
		FrameLayout layout = new FrameLayout(browser.context);
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.gravity = Gravity.CENTER;
		layout.setLayoutParams(ll);

		ProgressBar probar = new ProgressBar(browser.context);
		// PhotoBrowser looks up id 1 inside each page to find the PhotoView; 0 marks the spinner.
		probar.setId(0);
		float density = browser.context.getResources().getDisplayMetrics().density;
		// 48dp square; at density 2 that is 96 by 96 pixels.
		LayoutParams probarLayoutParams = new FrameLayout.LayoutParams(
				(int) (density * 48), (int) (density * 48));
		probarLayoutParams.gravity = Gravity.CENTER;
		probar.setLayoutParams(probarLayoutParams);
		layout.addView(probar);

		PhotoView imageView = new PhotoView(browser.context);
		imageView.setId(1);
		LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLayoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imgLayoutParams);
		imageView.setBackgroundColor(Color.BLACK);
		// Strings starting with "http" load as URLs, those starting with "file" as parsed Uris,
		// and anything else as a local file path.
		if (browser.imageUrls.get(index).startsWith("http")) {
			Picasso.with(browser.context).load(browser.imageUrls.get(index))
					.into(imageView);
		}else if(browser.imageUrls.get(index).startsWith("file")){
			Picasso.with(browser.context).load(Uri.parse(browser.imageUrls.get(index)))
					.into(imageView);
		}else {
			Picasso.with(browser.context).load(new File(browser.imageUrls.get(index)))
					.into(imageView);
		}

		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			public void onViewTap(View arg0, float x, float y) {
				browser.window.dismiss();
			}
		});
		layout.addView(imageView);
		((ViewPager) container).addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
