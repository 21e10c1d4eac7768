package com.zm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.welrerio.R;
import com.zm.bean.UserBean;
import com.zm.info.Constant;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	private ArrayList<UserBean> userList = null;
	private Context mContext;
	private boolean editFlag;

	public UserAdapter(Context mContext, ArrayList<UserBean> userList) {
		this.mContext = mContext;
		this.userList = userList;
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return userList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 查看convertView是否有缓存
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_user_item, null);

			viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			viewHolder.txtUserSchool = (TextView) convertView.findViewById(R.id.txtUserSchool);
			viewHolder.txtUserDel = (TextView) convertView.findViewById(R.id.txtUserDel);
			viewHolder.imgNext = (ImageView) convertView.findViewById(R.id.imgNext);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtUserName.setText(userList.get(position).user_name);
		viewHolder.txtUserSchool.setText(userList.get(position).school_name);
		String cuser_id = SharedPreferenceUtils.getString(mContext, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "");
		if (cuser_id.equals(userList.get(position).cuser_id)) {
			viewHolder.imgNext.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgNext.setVisibility(View.GONE);
		}

		if (userList.get(position).editFlag) {
			viewHolder.txtUserDel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtUserDel.setVisibility(View.GONE);
		}
		viewHolder.txtUserDel.setOnClickListener((View.OnClickListener) mContext);
		viewHolder.txtUserDel.setTag(userList.get(position));
		return convertView;
	}

	static final class ViewHolder {
		TextView txtUserName;
		TextView txtUserSchool;
		TextView txtUserDel;
		ImageView imgNext;
	}
}
