/*
 * Adapter for a school question's answer options, each row showing the answer title. Tapping a row
 * logs an event; an answer with isTrue == 1 opens RegisterAty with school_id, school_name and
 * client_name taken from the host activity's intent and finishes the host, any other answer shows
 * a failure toast and calls popUntil(null) on ActivityStack. The context must be a BaseFragAty
 * because the click handler casts it. Messages go through one lazily built Toast.
 */
package com.welrerio.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.RegisterAty;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.SchoolQAInfo.Answer;
import com.welrerio.utils.ActivityStack;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AnswerListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<Answer> answers;

	public AnswerListAdapter(Context context, ArrayList<Answer> answers) {
		this.context = context;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getItem and getView are not asked for rows.
		return answers != null ? answers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
	
	/**
	 * Created on the first message and reused, so later taps change its text instead of building
	 * new toasts.
	 */
	private Toast toast;

	final void showToast(String msg) {
		if (toast != null) {
			((TextView) (toast.getView().findViewById(R.id.toast_text))).setText(msg);
		}else {
			View toastLayout = View.inflate(context, R.layout.toast_layout, null);
			((TextView) toastLayout.findViewById(R.id.toast_text)).setText(msg);
			toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastLayout);
			toast.show();
		}
		toast.show();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Answer answer = answers.get(position);
		HodlerView hodlerView;
		// New rows keep their looked-up views in a holder stored as the tag; recycled rows read
		// the holder back instead of searching again.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = View.inflate(context, R.layout.answer_item, null);
			hodlerView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hodlerView.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		hodlerView.tv_name.setText(answer.title);
		// The listener is replaced on every bind, so a recycled row acts on the answer at its
		// current position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "SchoolQAOptionClicked");
				 if (answer.isTrue == 1) {
						Intent intent = new Intent();
						intent.setClass(context, RegisterAty.class);
						// The school and client extras are forwarded unchanged from the host's
						// intent.
						intent.putExtra("school_id",((BaseFragAty) context).getIntent().getStringExtra("school_id"));
						intent.putExtra("school_name",((BaseFragAty) context).getIntent().getStringExtra("school_name"));
						intent.putExtra("client_name",((BaseFragAty) context).getIntent().getStringExtra("client_name"));
						context.startActivity(intent);
						((BaseFragAty) context).finish();
						// The school name from the host's intent fills the success message.
						showToast(context.getString(R.string.answer_true_register,((BaseFragAty) context).getIntent().getStringExtra("school_name")));
				 }else {
					 showToast(context.getString(R.string.answer_false));
					 ActivityStack.getInstance().popUntil(null);
				     }
			}
		});
		return convertView;
	}

	class HodlerView {
		TextView tv_name;
		ImageView iv_check;
	}
}
