/*
 * Shows a full-screen PopupWindow that zooms a copy of the source ImageView up to fill the screen,
 * then swaps it for a swipeable pager of the images in imageUrls, starting at photo_index. show()
 * builds a FrameLayout holding the copy, the hidden pager and, for more than one image, a hidden
 * row of small square views. It then opens the popup and starts the zoom animation, whose end
 * calls showPics() to reveal the pager and the row. Each page change calls zoomTo on the attached
 * pages and moves the white highlight. Dismissing the popup nulls the shared fields.
 */
package com.lorbetia.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zm.base.PhotoView;

import java.util.ArrayList;

public class PhotoBrowser implements OnPageChangeListener{
	ImageView srcImage;
	Context context;
	PopupWindow window;
	ImageView oldView;
	ViewPager newView;
	LinearLayout linQuanQuan;
	private int old_LeftTop[] = new int[2];
	private int photo_index;
	ArrayList<String> imageUrls;
	/**
	 * The duration is in milliseconds; QUAN_HW and QUAN_INTERVAL are in dp and get multiplied by
	 * display density.
	 */
	private final int ANIM_DURATION = 300, QUAN_HW = 6, QUAN_INTERVAL = 2;

	public PhotoBrowser(ImageView view, int photo_index,
			ArrayList<String> imageUrls) {
		srcImage = view;
		context = srcImage.getContext();
		this.photo_index = photo_index;
		this.imageUrls = imageUrls;
	}

	/**
	 * srcImage is left unset here, and show() needs it, so setSrcImage must be called first.
	 */
	public PhotoBrowser(Context mContext, int photo_index,
						ArrayList<String> imageUrls) {
		context = mContext;
		this.photo_index = photo_index;
		this.imageUrls = imageUrls;
	}

	

	/**
	 * Builds size square views, each QUAN_HW dp wide with a QUAN_INTERVAL dp margin on either
	 * side; at density 2 that is 12 pixels with 4-pixel margins. The view at photo_index is white
	 * and the rest are dark grey.
	 */
	private void addQuanQuan(int size) {
		linQuanQuan.removeAllViews();
		float scaledDensity = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < size; i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
					(int) (QUAN_HW * scaledDensity),
					(int) (QUAN_HW * scaledDensity));
			llLayoutParams.leftMargin = (int) (QUAN_INTERVAL * scaledDensity);
			llLayoutParams.rightMargin = (int) (QUAN_INTERVAL * scaledDensity);
			point.setLayoutParams(llLayoutParams);

			if (photo_index == i) {
				point.setBackgroundResource(android.R.color.white);
			} else {
				point.setBackgroundResource(android.R.color.darker_gray);
			}
			linQuanQuan.addView(point);
		}
	}
	@SuppressWarnings("deprecation")
	private void animZoomBig() {
		
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		int screen_height = context.getResources().getDisplayMetrics().heightPixels;
		int src_width = srcImage.getWidth();
		int src_height = srcImage.getHeight();
		// Takes the smaller ratio so the whole image fits: on a 1080x1920 screen a 270x270 source
		// gives 4 and about 7.1, so scale is 4 and the target top-left is (0, 420).
		float scale_w = screen_width * 1f / src_width;
		float scale_h = screen_height * 1f / src_height;
		float scale = scale_w <= scale_h ? scale_w : scale_h;
		//图片放大后的左上角位置
		int move_LeftTop[] = new int[]{((int)(screen_width - src_width*scale)) / 2,
				((int)(screen_height - src_height*scale)) / 2,};
		AnimationSet animationSet = new AnimationSet(true);
	    // The pivot is the view's own top-left, so the translation alone moves that corner from
	    // old_LeftTop, which createSrcImage fills, to move_LeftTop.
	    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scale, 1f, scale,
	    		ScaleAnimation.RELATIVE_TO_SELF, 0,
	    		ScaleAnimation.RELATIVE_TO_SELF, 0);
	    TranslateAnimation translateAnimation = new TranslateAnimation(
	    		ScaleAnimation.RELATIVE_TO_SELF, 0,
	    		ScaleAnimation.ABSOLUTE, move_LeftTop[0] - old_LeftTop[0],
	    		ScaleAnimation.RELATIVE_TO_SELF, 0,
	    		ScaleAnimation.ABSOLUTE, move_LeftTop[1] - old_LeftTop[1]);

	    animationSet.addAnimation(scaleAnimation);
	    animationSet.addAnimation(translateAnimation);
	    animationSet.setInterpolator(new DecelerateInterpolator());
	    animationSet.setDuration(ANIM_DURATION);
	    animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				showPics();
			}
		});

	    oldView.startAnimation(animationSet);

	}
	private View createPoints() {
		linQuanQuan = new LinearLayout(context);
		LayoutParams frlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		frlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		frlp.bottomMargin = 20;
		linQuanQuan.setLayoutParams(frlp);
		linQuanQuan.setVisibility(View.INVISIBLE);
		addQuanQuan(imageUrls.size());
		return linQuanQuan;
	}

	private ImageView createSrcImage() {
    	//小的ImageView
   		oldView = new ImageView(context);
    	//获取小的ImageView在整个screen中的位置

    	srcImage.getLocationOnScreen(old_LeftTop);
    	// Matches the source's size and places the copy at the source's on-screen position, so
    	// inside the full-screen popup it starts exactly over the original.
    	LayoutParams layoutParams = new LayoutParams(srcImage.getWidth(),
    			srcImage.getHeight());
    	layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    	layoutParams.leftMargin = old_LeftTop[0];
    	layoutParams.topMargin = old_LeftTop[1];

    	oldView.setLayoutParams(layoutParams);
    	oldView.setScaleType(srcImage.getScaleType());
		// Uses a fresh drawable from the constant state, so the copy does not share the original
		// view's drawable instance.
		oldView.setImageDrawable(srcImage.getDrawable().getConstantState().newDrawable());

    	return oldView;
    }

	private ViewPager createViewPager() {
		newView = new HackyViewPager(this,context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		newView.setLayoutParams(lp2);
		PhotoAdapter adapter = new PhotoAdapter(this);
		newView.setAdapter(adapter);
		// Starts hidden; showPics() reveals it when the zoom animation ends.
		newView.setVisibility(View.INVISIBLE);

		return newView;
	}

	private void reconverSideViews() {
		// Only pages the pager currently has attached are reached; each is a FrameLayout from
		// PhotoAdapter whose PhotoView has id 1, and each gets zoomTo(1f, 20f, 20f).
		for (int i = 0; i < newView.getChildCount(); i++) {
			View view = newView.getChildAt(i);
			PhotoView photoView = (PhotoView) view.findViewById(1);
			photoView.zoomTo(1f, 20f, 20f);

		}
	}

	private void refreshQuanQuan(int index) {
		// This is null when there is only one image, because show() then never creates the row.
		if (linQuanQuan != null) {
			int childcount = linQuanQuan.getChildCount();
			for (int i = 0; i < childcount; i++) {
				if (i == index) {
					linQuanQuan.getChildAt(i).setBackgroundResource(
							android.R.color.white);
				} else {
					linQuanQuan.getChildAt(i).setBackgroundResource(
							android.R.color.darker_gray);
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	final void showPics() {
		if (oldView != null) {
			oldView.setVisibility(View.INVISIBLE);
		}
		newView.setVisibility(View.VISIBLE);
		// Registered only now, so page events begin once the pager is shown.
		newView.setOnPageChangeListener(this);

		if (linQuanQuan != null) {
			linQuanQuan.setVisibility(View.VISIBLE);

		}
		newView.setCurrentItem(photo_index, false);
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int arg0) {
		reconverSideViews();
		refreshQuanQuan(arg0);
	
	}

	@SuppressWarnings("deprecation")
	public void show() {
		FrameLayout rootContainer = new FrameLayout(context);
		rootContainer
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		rootContainer.addView(createSrcImage());//动画前的小图
		rootContainer.addView(createViewPager());
		// 点点
		if (imageUrls.size() > 1) {
			rootContainer.addView(createPoints());
		}
		window = new PopupWindow(rootContainer, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Drops the references this browser holds when the popup closes; getCount() then reports
		// 0.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				srcImage = null;
				imageUrls = null;
				linQuanQuan = null;
				oldView = null;
				newView = null;
				context = null;
				window = null;
			}
		});

		window.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.black));
		// Focusable so the popup gets key input while shown.
		window.setFocusable(true);
		window.update();
		// srcImage supplies the window token; NO_GRAVITY at 0,0 places the full-screen popup at
		// the top-left.
		window.showAtLocation(srcImage, Gravity.NO_GRAVITY, 0, 0);

		// Runs after createSrcImage has filled old_LeftTop, which the translation depends on.
		animZoomBig();//动画~

	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setPhotoIndex(int index) {
		this.photo_index = index;
	}

	public void setSrcImage(ImageView view) {
		this.srcImage = view;
	}

}
