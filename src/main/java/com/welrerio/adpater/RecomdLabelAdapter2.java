/*
 * Binds recommended labels: each LabelBean becomes a row with its text and a button that runs
 * doMetoo on it. Text size shrinks as labels get longer so they fit the screen width.
 * Long-pressing the text copies it to the clipboard. Row views are cached in a
 * RecomdLabelViewHolder tag.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.utils.ToastUtils;

import java.util.List;

public class RecomdLabelAdapter2 extends BaseLabelAdapter{

	public RecomdLabelAdapter2(BaseFragAty activity,
			List<? extends Object> objs) {
		super(activity, objs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LabelBean bean = (LabelBean) items.get(position);
		RecomdLabelViewHolder holder = null;

		if (convertView == null) {
			holder = new RecomdLabelViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_recomd_label,
					null);
			holder.tv_label = (TextView) convertView
					.findViewById(R.id.tv_label);
			holder.btn_metoo = (ImageView) convertView
					.findViewById(R.id.btn_metoo);

			convertView.setTag(holder);
		} else {
			holder = (RecomdLabelViewHolder) convertView.getTag();
		}
		// 设置标签大小
			if (bean.label != null)
			{
				int ts;
				// Labels of 2–6 characters use 22dp and 7–11 use 16dp. For 12–17 characters, the
				// width left after 112dp is divided by 17; other lengths, including 1, divide it
				// by their own length. Both results are clamped to 10–22dp. On a 360dp screen,
				// (360-112)/17 = 14.58 gives 14dp, and a 31-character label gives 248/31 = 8,
				// which is raised to 10.
				if (bean.label.length() >= 2 && bean.label.length() <= 6)
					ts = 22;
				else if (bean.label.length() >= 7 && bean.label.length() <= 11)
					ts = 16;
				else if ( bean.label.length() >= 12 && bean.label.length() <= 17 )
					ts = Math.min(Math.max( (int) ( (WelrerioApplication.getScreenWidth()  
							/ WelrerioApplication.getScreenDensity() - 112) / 17.0f ), 10 ), 22);
				else
					ts = Math.min(Math.max( (int) ( (WelrerioApplication.getScreenWidth()  
							/ WelrerioApplication.getScreenDensity() - 112) / bean.label.length() ), 10 ), 22);
				// Size is set only for a non-null label, so a recycled row bound to a null label
				// keeps its previous size.
				holder.tv_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ts);
			}
			holder.tv_label.setText(bean.label);
			
			holder.tv_label.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(activity.CLIPBOARD_SERVICE);
							// 将文本内容放到系统剪贴板里。
							cm.setPrimaryClip(ClipData.newPlainText(
									bean.label, bean.label));
							ToastUtils.showToast("标签已复制到粘贴板");
							return true;
						}
					});

			// Passes the tapped view along with the bean, and the listener is replaced on each
			// bind.
			holder.btn_metoo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v2) {
					MobclickAgent.onEvent(activity,
					"RecomdDialogMetooClicked");
					WelrerioApplication.doMetoo(activity, v2, bean);
				}
			});

		return convertView;
	}

}
