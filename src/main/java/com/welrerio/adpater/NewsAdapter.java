/*
 * Binds notification rows. Each NewsInfo becomes a row with the sender's avatar, name and
 * department, the formatted time, the label it concerns and the comment text. Row views are looked
 * up once per inflation and kept in a NewsViewHolder stored as the row's tag. Tapping the avatar
 * or the name opens the sender's personal label page. Tapping the row builds a LabelBean from the
 * notification's label fields and opens the comment screen for it.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.NewsInfo;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.StringUtils;

import java.util.List;

/**新闻页面的适配器 */
public class NewsAdapter extends BaseLabelAdapter
{

	public NewsAdapter(BaseFragAty activity, List<? extends Object> objs)
	{
		super(activity, objs);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsInfo info = (NewsInfo) items.get(position);
		NewsViewHolder holder = null;
		if (convertView == null) {
			holder = new NewsViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_news, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_to_username = (TextView) convertView.findViewById(R.id.tv_to_username);
			holder.tv_label = (TextView)convertView.findViewById(R.id.tv_label);
			holder.img_head = (CircleImageView) convertView.findViewById(R.id.circleImageView_attent);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		holder.img_head.setImageUrl(info.from_user_pic);
		holder.tv_name.setText(info.from_cuser_name+" "+info.from_cuser_department);
		holder.tv_time.setText(DateUtils.formatDateTime(info.create_time));
		// When no owner name comes back, the label text itself stands in, so the "name:label" line
		// has a name part.
		if (info.label_username == null) {
			// 处理未返回用户名的坑
			info.label_username = info.label;
		}
		// Type 102 labels hold a score. A numeric label of at most four characters, such as "85",
		// is parsed and shown through getLabelGrade; longer or non-numeric text is shown as it is.
		// The length cap keeps the parsed value at or below 9999.
		if(info.lable_type == 102){
			//int评分
			if(info.label.length()>4 || !StringUtils.isNumeric(info.label)){
				holder.tv_label.setText(info.label_username+":"+info.label);
				
			}else{
				int grade = Integer.parseInt(info.label);
				holder.tv_label.setText(info.label_username+":"+WelrerioApplication.getLabelGrade(grade));	
			}
		}else{
		holder.tv_label.setText(info.label_username+":"+info.label);
		}
		// Stays empty for comment types other than 0 and 2, which leaves the comment text blank.
		String s= "";
		if (info.comment_type == 0) {
			holder.tv_to_username.setVisibility(View.GONE);
			holder.tv_to_username.setText("");
			s = info.message;
		} else if (info.comment_type == 2) {
			holder.tv_to_username.setVisibility(View.VISIBLE);
			holder.tv_to_username.setText("@" + info.to_user_name);
			s = "@" + info.to_user_name + " " + info.message;
		} else {
			holder.tv_to_username.setVisibility(View.GONE);
			holder.tv_to_username.setText("");
		}
		SpannableString spannableString = new SpannableString(s);
		try {
			// Colours "@" plus the recipient name, which is the first to_user_name.length()+1
			// characters. For "@Ann hi" that is characters 0 to 3. Any exception here, such as a
			// null name, is dropped, and the text is shown uncoloured.
			if (info.comment_type == 2) {
				spannableString.setSpan(new ForegroundColorSpan(activity
						.getResources().getColor(R.color.text_top)), 0, info.to_user_name.length() + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
		}
		holder.text_comment.setText(spannableString);

		// Listeners are set again on every bind, replacing those left by the row's previous item,
		// so a recycled row opens the right user.
		holder.img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "RemindClickIconToPersonalPage");
				Intent intent = new Intent();
				intent.setClass(activity, PersonalLabelActivity.class);
				intent.putExtra("data", info.from_cuser_id);
				intent.putExtra("top", info.from_cuser_name);
				activity.startActivity(intent);
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,
						PersonalLabelActivity.class);
				intent.putExtra("data", info.from_cuser_id);
				intent.putExtra("top", info.from_cuser_name);
				activity.startActivity(intent);
			}
		});
		// Only the label fields are copied into the new bean: label_id becomes its id and
		// label_username its user_name.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "RemindMessageClicked");
				final LabelBean bean = new LabelBean();
				bean.label = info.label;
				bean.lable_type = info.lable_type;
				bean.id = info.label_id;
				bean.cuser_id = info.cuser_id;
				bean.user_name = info.label_username;
				WelrerioApplication.go2CommentAty(
						activity, bean, null, -1);
			} 
		});
		return convertView;
	}
	
}
