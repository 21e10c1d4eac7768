/*
 * Shows a list of five study-year choices and returns the tapped one to the caller as the "year"
 * extra with RESULT_OK. onCreate binds the views into a PageViewList holder, then attaches the
 * listeners, then fills the list, because the listeners and the adapter both read the holder's
 * fields. The first entry depends on a stored "new_student" flag.
 */
package com.zm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.welrerio.R;
import com.zm.adapter.SelectAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.info.Constant;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * 
 * @title:选择年制
 * @description
 */
public class SelectYearActivity extends ZmBaseActivity {
	private PageViewList pageViewaList;
	private static final String TAG = "SelectYearActivity";
	private ArrayList<String> year;

	/**
	 * Holder passed to zViewBox.viewBox in findViewById; setClickListen and initViews read its
	 * fields, so findViewById must run before them.
	 */
	class PageViewList {
		public ImageView imgtopback; // 标题栏返回按钮
		public TextView txtTop; // 标题栏文本
		public ImageView imgTopRight; // 标题栏右边完成按纽
		public ListView yearList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_view);
		findViewById();// 把对象注册给窗体
		setClickListen();// 点击事件
		initViews(); // 初始化数据列表
	}

	/**
	 * 初始化列表
	 */
	private void initViews() {
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		year = new ArrayList<String>();
		// Only the stored string "1" picks the first label; a missing key falls back to "" and
		// gives the other label. Either way the list holds five entries.
		if("1".equals(SharedPreferenceUtils.getString(SelectYearActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "new_student", ""))){
			year.add("新生");
		}else{
			year.add("大一");
		}
		year.add("大二");
		year.add("大三");
		year.add("大四");
		year.add("大四+");
		SelectAdapter selectAdapter = new SelectAdapter(SelectYearActivity.this,year);
		pageViewaList.yearList.setAdapter(selectAdapter);
	}

	/**
	 * 设置点击事件
	 */
	private void setClickListen() {
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.yearList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's icon is switched to the selected image before the page closes.
				ImageView imgNext = (ImageView) view.findViewById(R.id.imgNext);
				imgNext.setImageResource(R.drawable.img_select_school_ok);
				Intent intent = new Intent();
				// position indexes year directly, which holds because the adapter was built from
				// this same list in initViews.
				intent.putExtra("year", year.get(position));
				setResult(RESULT_OK, intent);
				backPage();
			}
		});
	}

	/**
	 * 初始化界面控件
	 */
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		}
	}
}
