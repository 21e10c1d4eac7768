/*
 * Lets the user pick up to five symptom labels, shown as tappable chips wrapped into rows, and
 * passes the picks on to ZzhuangMsActivity. initViews loads the label list from a per-school cache
 * file and, when that has no labels, requests it from the server; httpRequestSuccess parses the
 * reply, builds the chips and rewrites the cache. sheJingCount and sheJingList together track the
 * selection and are shared by the chip click handlers, the add button and the result from
 * EditTextActivity. Custom labels typed there come back as chips that are already selected.
 */
package com.zm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartlistBean;
import com.zm.bean.ShenjJingBingBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * 
 * @title:选择症状
 * @description
 */
public class SelectZZhuangActivity extends ZmBaseActivity {
	private PageViewList pageViewaList;
	@SuppressWarnings("unused")
	private static final String TAG = "RegisterActivity";
	private String school_id;
	private int screenWidth;
	private LinearLayout linFindNewLabel;
	private CircleImageView imgHeader;
	public static final int PAGE_FROM_SHEJING = 100;
	/**
	 * Starts at 1, so it stays one above the number of picks; the check sheJingCount <= 5 allows a
	 * new pick while at most four exist, e.g. the fifth pick moves it from 5 to 6, after which
	 * further picks are refused.
	 */
	private int sheJingCount = 1;
	/**
	 * Selected label texts, matched by trimmed chip text, so chips with equal text count as one
	 * selection.
	 */
	private ArrayList<String> sheJingList = new ArrayList<String>();
	private DepartlistBean departListBean;
	/**
	 * Label beans drawn by adapterLabelistUI; only dic_name is read from them.
	 */
	private ArrayList<ShenjJingBingBean> messageList;

	class PageViewList {
		public ImageView imgtopback; // 标题栏返回按钮
		public TextView txtTop; // 标题栏文本
		public TextView txtTopRight; // 标题栏右边完成按纽
		public ImageView imgTopRight;// 标题栏右边图标
		public LinearLayout linAddShejing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_zhengzhuang);
		findViewById();// 把对象注册给窗体
		setClickListen();// 点击事件
		initViews(); // 初始化数据列表
	}

	/**
	 * 初始化界面控件
	 */
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		// Looked up directly rather than through the holder; every chip row and every custom chip
		// is added to this container.
		linFindNewLabel = (LinearLayout) findViewById(R.id.linFindNewLabel);
	}

	/**
	 * 设置点击事件
	 */
	private void setClickListen() {
		pageViewaList.linAddShejing.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtTopRight.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */

	private void initViews() {
		// 初始化数据
		school_id = SharedPreferenceUtils.getString(SelectZZhuangActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", "");
		DisplayMetrics dm = SysInfoUtils.getDisplayMetrics(this);
		screenWidth = dm.widthPixels;
		pageViewaList.txtTop.setText("选择症状");
		pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.imgtopback.setVisibility(View.GONE);
		pageViewaList.txtTopRight.setText("下一步");
		if(messageList == null || messageList.size() == 0){
			messageList = new  ArrayList<ShenjJingBingBean>();
			}
		// The cache name is school_id plus ".etag", the same name httpRequestSuccess writes.
		String dcount = FileUtils.readFile(SysInfoUtils.getSDPath()	+ Constant.C_DATA_CACHE_PATH + school_id + ".etag");
		departListBean = new DepartlistBean();
		// A non-empty cache is parsed and used only if it holds labels; otherwise, and when the
		// read gives null or an empty string, the server is asked.
		if (dcount != null && dcount.length() > 0) {
			departListBean = (DepartlistBean) departListBean.parseJson(dcount);
			if (departListBean.shenjingbingList != null && departListBean.shenjingbingList.size() > 0) {
				messageList = departListBean.shenjingbingList;
				adapterLabelistUI();
			} else {
				requestSchoolData(school_id);
			}
		} else {
			requestSchoolData(school_id);		
		}
	}

	/**
	 * 处理神经症状UI
	 */
	private void adapterLabelistUI() {
	
		if(messageList == null || messageList.size() ==0){
			messageList = new  ArrayList<ShenjJingBingBean>();
			}

		// Sizes come from dimension resources in pixels; a label's width is its measured text
		// width plus spaceWidth.
		int labelSize = messageList.size();	
		int txtWrodSize = (int) getResources().getDimension(R.dimen.find_label_txt_sieze);
		int spaceWidth = (int) getResources().getDimension(R.dimen.find_label_icon_width);
		int horizontalMargning = (int) getResources().getDimension(R.dimen.find_label_icon_marging);
		int strRowWidth = 0;
		LinearLayout linRow = null;

		// Greedy row filling: labels are appended to linRow until the running width reaches the
		// limit.
		for (int i = 0; i < labelSize; i++) {

			// A width of 0 marks the start of a row, both on the first pass and after a wrap
			// resets it.
			if (strRowWidth == 0) {
				linRow = new LinearLayout(this);
				linRow.removeAllViews();
				LayoutParams linLp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linRow.setOrientation(LinearLayout.HORIZONTAL);
				linRow.setLayoutParams(linLp);
			}

			float strWidth = BussinessUtils.getStrWidth(messageList.get(i).dic_name,
					txtWrodSize)
					+ spaceWidth;
			strRowWidth += strWidth;
			// The limit is the screen width minus both side margins, e.g. 1080 - 2 * 30 = 1020 px.
			// On overflow of a row that already holds labels, the width is reset and i is stepped
			// back, so the same label is tried again as the first item of a fresh row.
			if (strRowWidth >= (screenWidth - horizontalMargning * 2) && linRow.getChildCount() > 0) { // 另起一行
				strRowWidth = 0;
				i = i - 1;
				linFindNewLabel.addView(linRow);
			} else {
				View viewLabel = getLayoutInflater().inflate(
						R.layout.zheng_zhuang_item, null);
				TextView txtLabel = (TextView) viewLabel
						.findViewById(R.id.txtSheJing);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				int marginSize = (int) getResources().getDimension(
						R.dimen.find_label_space_size);
				lp.setMargins(0, marginSize, 0, marginSize);
				lp.weight = 1;
				lp.height = (int) getResources().getDimension(
						R.dimen.find_label_height);
				txtLabel.setLayoutParams(lp);
				String label = messageList.get(i).dic_name;
				txtLabel.setText(label);

				viewLabel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout linShejing = (LinearLayout) v
								.findViewById(R.id.linShejing);
						TextView txtSheJing = (TextView) v
								.findViewById(R.id.txtSheJing);
						String sheJing = txtSheJing.getText().toString().trim();

						// Tapping a selected chip deselects it and restores the unselected colour;
						// tapping an unselected one selects it only while sheJingCount <= 5, else
						// a toast is shown.
						if (sheJingList.contains(sheJing)) {
							sheJingCount--;
							sheJingList.remove(sheJing);
							linShejing.setBackgroundColor(Color
									.parseColor("#658CF8"));
							txtSheJing
									.setTextColor(Color.parseColor("#ffffff"));
						} else {
							if (sheJingCount <= 5) {
								sheJingCount++;
								sheJingList.add(sheJing);
								linShejing.setBackgroundColor(Color
										.parseColor("#8BD581"));
								txtSheJing.setTextColor(Color
										.parseColor("#ffffff"));
							} else {
								showToast("你已经5毒俱全了，不能选择更多了", Toast.LENGTH_SHORT,
										false);
							}
						}

					}
				});
				linRow.addView(viewLabel);
				// The last row is attached here because no overflow follows it; earlier rows are
				// attached when they overflow.
				if (i == labelSize - 1) {
					linFindNewLabel.addView(linRow);
				}
			}
		}
	}

	/**
	 * 从服务器请求科室
	 * 
	 * @param school_id
	 */
	private void requestSchoolData(String school_id) {
		// 向服务器提交数据
		String url = getString(R.string.severIP)
				+ getString(R.string.method_SchoolList);
		HttpRequest request = new HttpRequest(url);
		request = ZmNetUtils.getDefaultRequestData(this,
				R.string.method_SchoolList);
		// The request carries the stored cuser_id and school_id; its reply is handled in
		// httpRequestSuccess, which recognises it by URL.
		request.parasMap.put("cuser_id", SharedPreferenceUtils.getString(
				SelectZZhuangActivity.this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "cuser_id", ""));
		if (!SharedPreferenceUtils.getBoolean(SelectZZhuangActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false)
				&& !"".equals(SharedPreferenceUtils.getString(
						SelectZZhuangActivity.this, Constant.SHARE_NAME,
						Context.MODE_PRIVATE, "cuser_id", ""))) {
			request.parasMap.put("school_id", school_id);
		} else {
			request.parasMap.put("school_id", school_id);
		}
		submitHttpRequest(request, 2, "utf-8");
	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		String url = getString(R.string.severIP)
				+ getString(R.string.method_SchoolList);
		// Only the school-list reply is handled here; any response is then passed on to the base
		// class.
		if (url.equals(response.url)) {
			if (school_id != null) {
				zLog.i("netdata", response.responseBody.toString());
				departListBean = (DepartlistBean) response.parseJson(new DepartlistBean());
				// Chips are built only when the reply holds labels, but the body is cached either
				// way, so a reply without labels is stored too and makes initViews request again
				// on the next visit.
				if (departListBean.shenjingbingList != null &&  departListBean.shenjingbingList.size() > 0) {					
					messageList = departListBean.shenjingbingList;
					adapterLabelistUI();
				}
				FileUtils.writeFile(SysInfoUtils.getSDPath()
						+ Constant.C_DATA_CACHE_PATH, school_id + ".etag",
						response.responseBody, false);
			}
		}
		super.httpRequestSuccess(response);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linAddShejing:
			// Same limit as the chip handlers: the editor opens only while fewer than five picks
			// exist, so adding its result cannot exceed five.
			if (sheJingCount <= 5) {
				intent.putExtra("pagefrom", "SelectZZhuangActivity");
				startActivityForResult(EditTextActivity.class, intent,
						PAGE_FROM_SHEJING, false);
			} else {
				showToast("你已经5毒俱全了，不能选择更多了", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgtopback:
			finish();
			break;
		case R.id.txtTopRight:
			// Continues only with at least one pick; the list goes along as an extra, and this
			// screen closes after the next one is started.
			if (sheJingList.size() > 0) {
				intent.putExtra("sheJingList", sheJingList);
				startActivityLeft(ZzhuangMsActivity.class, intent, false);
				backPage();
			} else {
				showToast("请选择神经症状", Toast.LENGTH_SHORT, false);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the editor adds a chip; a missing "shenjing" value becomes an empty
		// string through nullStringToEmpty.
		if (resultCode == RESULT_OK && requestCode == PAGE_FROM_SHEJING) {
			String shenjing = StringUtils
					.nullStringToEmpty(data.getExtras().getString("shenjing"));
			adapterSheJingUI(shenjing);
		}
	}

	/**
	 * 添加每一个新神经处理
	 * 
	 * @param shenjing
	 */
	private void adapterSheJingUI(String shenjing) {
		View viewLabel = getLayoutInflater().inflate(R.layout.zheng_zhuang_item, null);
		LinearLayout linShejing = (LinearLayout) viewLabel.findViewById(R.id.linShejing);
		TextView txtLabel = (TextView) viewLabel.findViewById(R.id.txtSheJing);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int marginSize = (int) getResources().getDimension(R.dimen.find_label_space_size);
		lp.setMargins(0, marginSize, 0, marginSize);
		lp.weight = 1;
		lp.height = (int) getResources().getDimension(R.dimen.find_label_height);
		txtLabel.setLayoutParams(lp);
		String label = shenjing;
		txtLabel.setText(label);
		linShejing.setBackgroundColor(Color.parseColor("#8BD581"));
		txtLabel.setTextColor(Color.parseColor("#ffffff"));
		// The custom chip starts selected, so it is counted and recorded at once without a limit
		// check; the add button's check before opening the editor covers that.
		sheJingCount++;
		sheJingList.add(shenjing);
		viewLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only custom chips send this analytics event on tap; the toggle logic otherwise
				// matches the list chips.
				MobclickAgent.onEvent(SelectZZhuangActivity.this,
						"ChooseShenJinTag");
				LinearLayout linShejing = (LinearLayout) v.findViewById(R.id.linShejing);
				TextView txtSheJing = (TextView) v.findViewById(R.id.txtSheJing);
				String sheJing = txtSheJing.getText().toString().trim();

				if (sheJingList.contains(sheJing)) {
					sheJingCount--;
					sheJingList.remove(sheJing);
					linShejing.setBackgroundColor(Color.parseColor("#658CF8"));
					txtSheJing.setTextColor(Color.parseColor("#ffffff"));
				} else {
					if (sheJingCount <= 5) {
						sheJingCount++;
						sheJingList.add(sheJing);
						linShejing.setBackgroundColor(Color.parseColor("#8BD581"));
						txtSheJing.setTextColor(Color.parseColor("#ffffff"));
					} else {
						showToast("你已经5毒俱全了，不能选择更多了",Toast.LENGTH_SHORT, false);
					}
				}
			}
		});
		// Custom chips are added straight to linFindNewLabel after the existing rows, not into a
		// row container.
		linFindNewLabel.addView(viewLabel);
	}
}
