/*
 * Pages through a list of images full-screen in a ViewPager, one zoomable PhotoView per page. Each
 * page's image comes either from a local file path, decoded by BussinessUtils, or from serverPic
 * plus the list entry through the activity's image loader. The hosting PicListZoomActivity
 * receives the tap and long-click events from every page.
 */
package com.zm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.PicListZoomActivity;
import com.zm.base.PhotoView;
import com.zm.utils.BussinessUtils;

import java.util.ArrayList;

public class PicListZoomAdapter extends PagerAdapter {
	private PicListZoomActivity picListZoomActivity;
	private ArrayList<String> imgs;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private String serverPic;
	private int postion;

	public PicListZoomAdapter(ArrayList<String> imgs, Context mContext, String serverPic, int postion) {
		this.imgs = imgs;
		// The cast requires the context to be a PicListZoomActivity, which supplies the listeners
		// and the image loader.
		this.picListZoomActivity = (PicListZoomActivity) mContext;
		this.serverPic = serverPic;
		this.postion = postion;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_pic_load)
				.showImageForEmptyUri(R.drawable.img_pic_load_fail).showImageOnFail(R.drawable.img_pic_load_fail)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@SuppressLint("UseValueOf")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View convertView = mInflater.inflate(R.layout.product_zoom_pic, null, false);

		PhotoView imgProduct = (PhotoView) convertView.findViewById(R.id.imgBigPic);

		// 添加图片
		imgProduct.setOnLongClickListener(picListZoomActivity);
		// The page index as tag tells the long-click handler which image was pressed.
		imgProduct.setTag(new Integer(position));

		// The literal "picServer" marks the entries as local file paths, decoded at size 100, and
		// any other value is used as a URL prefix.
		if ("picServer".equals(serverPic)) {
			imgProduct.setImageBitmap(BussinessUtils.decodeFile(imgs.get(position), 100));
		} else {
			picListZoomActivity.mImageLoader.displayImage(serverPic + imgs.get(position), imgProduct, options, null);
		}

		imgProduct.setOnViewTapListener(picListZoomActivity);

		((ViewPager) container).addView(convertView, 0);

		// isViewFromObject compares against this same view object, so returning the inflated page
		// is what lets the pager match it.
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default ignores its argument and returns POSITION_UNCHANGED, so existing
		// pages are not rebuilt on notifyDataSetChanged.
		return super.getItemPosition(imgs);
	}

}
