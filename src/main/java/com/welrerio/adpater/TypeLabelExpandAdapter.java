/*
 * Fills the non-scrolling inner list of one ranked user's labels for LabelUserAdapter2. Only the
 * first showedCount labels are listed. The last visible row shows a more icon while labels remain,
 * and tapping it adds 5 and refreshes. Tapping a label copies the owner's name, id and avatar into
 * the bean, adds the group type id when hosted by LabelUserGroupAty, and opens the comment screen.
 * A long press copies the label text. setData lets the outer adapter point a recycled list at
 * another user.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelUserGroupAty;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.User;
import com.welrerio.custom.LabelTextView;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.ViewCache;

/**
 * 	排行榜的二级标签列表适配器
 */
class TypeLabelExpandAdapter extends NoScrollListAdapter {
	
	final LabelUserAdapter2 adapter;
	User data;  
	BaseFragAty context;
	
	public TypeLabelExpandAdapter(
			LabelUserAdapter2 adapter, 
			BaseFragAty context,
			User user) {
		this.adapter = adapter;
		this.context = context;
		this.data = user;
	}

	@Override
	public int getCount() {
		// With showedCount 5 and 12 labels there are 5 rows; after two more taps the count is 15,
		// which caps at 12 rows.
		return data != null && data.labels != null ? Math.min(data.showedCount, data.labels.size()): 0;
	}

	@Override
	public View getView(View v, int position) {
		final LabelBean bean = data.labels.get(position);
		View vi = v;
		if (vi == null) {
			vi = View.inflate(context, R.layout.item_rank_label, null);
		}
		final LabelTextView tv_label = (LabelTextView) ViewCache
				.findViewWithCache(vi, R.id.label_text);
		final TextView tvSend = (TextView) ViewCache.findViewWithCache(vi,
				R.id.tv_send);
		final LinearLayout ll = (LinearLayout) ViewCache.findViewWithCache(vi,
				R.id.ll);
		final ImageView iv_more = (ImageView) ViewCache.findViewWithCache(
				vi, R.id.iv_more);
		
		// 设置lable图标
		tv_label.setImageIcon(bean.label_pic);
		// 设置lable文字
		UserLabelAdapter.setLabelText(tv_label, bean);
		if (iv_more != null)
		{
			if (bean.label != null)
			{	
				// Labels at least labelMaxChars long pin the more icon to the parent's right edge;
				// shorter ones place it right after ll. Passing 0 clears the opposite rule, so a
				// recycled row never holds both.
				if(bean.label.length() >= adapter.labelMaxChars){
					((RelativeLayout.LayoutParams)iv_more.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,0);
					((RelativeLayout.LayoutParams)iv_more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				else
				{
					((RelativeLayout.LayoutParams)iv_more.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,R.id.ll);
					((RelativeLayout.LayoutParams)iv_more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				}
			}
			
			// With 12 labels and showedCount 5, only position 4 shows the icon. At showedCount 15
			// the condition 12 > 15 fails, so no row does.
			if (position == getCount() - 1 && data.labels.size() > data.showedCount) {
				// 如果是最后一个，并且没有加载完，则显示更多按钮
				iv_more.setVisibility(View.VISIBLE);
				iv_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "SceneDetailItemMoreClicked");
						// Changes the shared User, so the larger count survives rebinding by
						// LabelUserAdapter2, which only resets counts of 0 or below.
						data.showedCount += 5;
						notifyDataSetChanged();
					}
				});
			} else {
				iv_more.setVisibility(View.GONE);
			}
		}
		
		// A count of 0 or 1 hides the badge; the number is shown only from 2 up.
		if (bean.label_count <= 1) {
			tvSend.setVisibility(View.GONE);
		} else if (bean.label_count > 1) {
			tvSend.setVisibility(View.VISIBLE);
			tvSend.setText(String.valueOf(bean.label_count));
		}
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "SceneDetailLabelItemClicked");
				// Writes into the LabelBean held in the user's own label list before it is passed
				// on.
				bean.user_name = data.user_name;
				bean.cuser_id = data.userid;
				bean.user_pic = data.head;
				// 如果是情景详情页面
				if(context instanceof LabelUserGroupAty && 
						((LabelUserGroupAty)context).groupBean!=null) {
					bean.question_bank_id = 
							((LabelUserGroupAty)context).groupBean.type_id;
				}
				WelrerioApplication.go2CommentAty(context, bean, null, -1);
			}
		});
		ll.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cm = (ClipboardManager) context
						.getSystemService(context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText(
						bean.label, bean.label));
				ToastUtils.showToast("标签已复制到粘贴板");
				return true;
			}
		});
		return vi;
	}
	
	/**
	 * Does not refresh by itself; LabelUserAdapter2 calls notifyDataSetChanged on the list after
	 * this.
	 */
	public void setData(User updateData) {
		data = updateData;
	}

}
