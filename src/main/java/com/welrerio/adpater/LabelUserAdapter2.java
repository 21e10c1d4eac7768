/*
 * Builds each row of a ranked list of users: a round avatar that opens that user's personal label
 * page, and an embedded non-scrolling list of the user's labels drawn by TypeLabelExpandAdapter.
 * The two adapters share the User object. getView sets showedCount to 5 when it is unset, the
 * inner adapter caps its row count by it, and the inner "more" button raises it. labelMaxChars is
 * computed once from the screen width, and the inner adapter reads it to place that button.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.utils.ViewCache;

import java.util.ArrayList;

/**
 * 排行榜 适配器
 */
public class LabelUserAdapter2 extends BaseAdapter {

	private ArrayList<Object> items;
	BaseFragAty context;
	public int labelMaxChars=0;
	
	public LabelUserAdapter2(BaseFragAty context, ArrayList<Object> items) {
		this.context = context;
		this.items = items;
		// Screen width in dp minus 150, divided by 16. For example, 1080 px at density 3 gives 360
		// dp, and (360-150)/16 = 13.125 truncates to 13 characters.
		labelMaxChars=(int)((WelrerioApplication.getScreenWidth()/WelrerioApplication.getScreenDensity()-150)/16);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself, not the User at that position.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User user = (User) items.get(position);
		
		// Gives an unset or non-positive count its starting value of 5. A larger count, such as
		// one raised by the more button, survives rebinding.
		if(user.showedCount<=0)
			user.showedCount = 5; 
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rank_user, null);
		}
		final CircleImageView imageHead = (CircleImageView)ViewCache
				.findViewWithCache(convertView, R.id.circleImageView_attent);
		final NoScrollListView listView = (NoScrollListView)ViewCache.findViewWithCache(convertView, R.id.noScrollLv);
		
		imageHead.setImageUrl(user.head);
		imageHead.setHeadSex(user.gender);

		imageHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "SceneDetailToPerson");
				// 进入用户标签页
				Intent intent = new Intent(context, PersonalLabelActivity.class);
				intent.putExtra("data", user.userid);
				intent.putExtra("top", user.user_name);
				context.startActivity(intent);
			}
		});
		// A recycled row keeps its inner adapter, so it is pointed at this user and refreshed
		// instead of being recreated.
		if(listView.adapter == null) {
			listView.setAdapter(new TypeLabelExpandAdapter(this, context, user));
		} else {
			((TypeLabelExpandAdapter)listView.adapter).setData(user);
			listView.notifyDataSetChanged();
		 }
		return convertView;
	}
	
}
