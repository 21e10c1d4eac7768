/*
 * Builds an image carousel inside a given view: a full-size ViewPager plus a row of dot indicators
 * pinned at the bottom centre. setBannerData rebuilds the dots, swaps in a pager adapter over
 * drawable resource ids, then marks the first dot. Auto-paging posts this Runnable on the pager.
 * run turns one page, and the resulting onPageSelected reposts it while auto is on, so the chain
 * continues until stopAuto or until no page change happens.
 */
package com.welrerio.custom;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrerio.R;

import java.util.ArrayList;

/**
 * 轮播图：在root(一个FrameLayout)里横向翻页显示一组图片，底部圆点指示当前页，可自动翻页
 */
public class BannerLayout implements ViewPager.OnPageChangeListener, Runnable {
	/**
	 * Milliseconds between automatic page turns, counted again from every page selection.
	 */
	private static final long INTERVAL = 3000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private ArrayList<Integer> images = new ArrayList<Integer>();
	private boolean auto;

	public BannerLayout(View root) {
		// root is cast to ViewGroup, so any other view throws ClassCastException; both children
		// get FrameLayout.LayoutParams.
		ViewGroup group = (ViewGroup) root;
		pager = new ViewPager(root.getContext());
		group.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(root.getContext());
		FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = dp(16);
		group.addView(dots, dotsParams);
		pager.setOnPageChangeListener(this);
	}

	public void setBannerData(ArrayList<Integer> drawableIds) {
		// Holds the caller's list itself, and the adapter reads it on every call; a null list
		// throws at images.size().
		images = drawableIds;
		dots.removeAllViews();
		// One 8dp dot per image with 4dp on each side, so dot i stands for page i.
		for (int i = 0; i < images.size(); i++) {
			ImageView dot = new ImageView(dots.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = params.rightMargin = dp(4);
			dots.addView(dot, params);
		}
		// ViewPager creates and removes page views around the current page through instantiateItem
		// and destroyItem.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity is the
				// test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(images.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Marks the first dot for the new adapter; with auto on, this also restarts the timer.
		onPageSelected(0);
	}

	public void startAuto() {
		auto = true;
		// Removing first keeps only one pending turn, so repeated calls do not stack timers.
		pager.removeCallbacks(this);
		pager.postDelayed(this, INTERVAL);
	}

	public void stopAuto() {
		auto = false;
		pager.removeCallbacks(this);
	}

	/** Turns to the next page, from the last back to the first. */
	@Override
	public void run() {
		// With one image or none, no page change follows, so onPageSelected does not repost and
		// the chain ends; the check also keeps % away from a zero size. With 3 images, page 2 goes
		// to (2 + 1) % 3 = 0.
		if (images.size() > 1) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only the dot at position shows the selected image; dots without a matching page are all
		// unselected.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.icon_page_yes : R.drawable.icon_page_no);
		}
		// Each page, whether turned by hand or by the timer, stays a full interval.
		if (auto) {
			// Also reposts after a page turned by hand, so the timer counts from the last
			// selection.
			startAuto();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int dp(int value) {
		// Converts dp to pixels with the display density and truncates, e.g. 8dp at density 1.5
		// gives 12.
		return (int) (value * pager.getResources().getDisplayMetrics().density);
	}
}
