/*
 * Lists options by dic_name in the school-list row layout, marking each with a checked or
 * unchecked icon from its selected flag. The list is public and held by reference, so callers may
 * toggle selected on its items, and the rows change after notifyDataSetChanged. addItem puts one
 * item first and refreshes, and clear empties the list and refreshes.
 */
package com.zm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerio.R;
import com.zm.bean.ShenjJingBingBean;

import java.util.ArrayList;

/**
 * @describe 专业列表
 */
public class SelectMessageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and shared with the caller. getCount reads its size directly, so it must not be null.
	 */
	public ArrayList<ShenjJingBingBean> messageList;

	public SelectMessageAdapter(Context context,ArrayList<ShenjJingBingBean> messageList) {
		this.mContext = context;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}
	
	/**
	 * A null item is ignored. Otherwise the item goes to index 0, so the most recently added item
	 * is listed first.
	 */
	public void addItem(ShenjJingBingBean shenjJingBingBean){
		if(null != shenjJingBingBean){
			messageList.add(0,shenjJingBingBean);
			notifyDataSetChanged();
		}
	}
	
	
	public void clear(){
		messageList.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.select_schoollist_item, null);
			viewHolder.txtSelectSchool = ((TextView) view
					.findViewById(R.id.txtSelectSchool));
			viewHolder.txtSelectCity = ((TextView) view
					.findViewById(R.id.txtSelectCity));
			viewHolder.imgNext = ((ImageView) view.findViewById(R.id.imgNext));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.txtSelectCity.setVisibility(View.GONE);
		// Both branches set the icon, so a reused row never keeps the previous item's check mark.
		if(messageList.get(position).selected){
			viewHolder.imgNext.setImageResource(R.drawable.img_select_school_ok);
		}else{
			viewHolder.imgNext.setImageResource(R.drawable.img_select_school);
		}
		viewHolder.txtSelectSchool.setText(messageList.get(position).dic_name);
		return view;
	}

	static final class ViewHolder {
		private TextView txtSelectSchool, txtSelectCity;
		private ImageView imgNext;
	}

	

}
