/*
 * Lets a user write and publish an activity post inside a group whose id, name and member count
 * arrive as intent extras. A tag grid, loaded from a cached JSON file or fetched and then cached,
 * picks a report_type, and that type decides which extra panel appears: vote options, a validity
 * time, or an editable rule description with an optional custom name. The top-right button checks
 * the fields for that type and sends one request with the text, options, hours, tag text and the
 * last coordinates reported by the location listener. sendFlag blocks a second send until a
 * response or failure arrives. Back, from the key or the icon, first returns from a type panel to
 * the tag grid, and only then leaves or asks for confirmation.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.ReportTagsAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ReportBean;
import com.zm.bean.ReportTags;
import com.zm.bean.ReportTagsBean;
import com.zm.bean.ResultBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * 内容摘要：发表活动<br>
 */
public class SendReportActivity extends ZmBaseActivity {
	/**
	 * Also sent as the pagefrom extra when opening the detail page after a successful post.
	 */
	public static final String TAG = "SendReportActivity";
	/**
	 * Event ids passed to MobclickAgent.onEvent for send, vote, time and add-more taps.
	 */
	private final String SEND_BUTTON = "SendButton";
	private final String VOTE_BUTTON = "SendVoteButton";
	private final String TIME_BUTTON = "SendTimeButton";
	private final String ADD_BUTTON = "SendAddButton";
	private ReportBean reportBean;
	private ReportTags reportTags;
	private ReportTagsBean reportTagsBean;
	private PageViewList pageViewaList;
	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity and registered on the location client in initView.
	 */
	public reportLocationListenner rListener = new reportLocationListenner();
	/**
	 * Coordinates stay null until the listener receives a location, and they are sent as they
	 * stand.
	 */
	private String latitude, longitude, cuser_id;
	private ReportTagsAdapter reportTagsAdapter;
	private String report_type;
	private String tag_desc, tag_name;

	// 参与投票的内容
	private ArrayList<String> vote;
	/**
	 * Holds every vote EditText on screen, in the order added; the send handler reads the options
	 * from this list, not from editVote.
	 */
	private ArrayList<EditText> editList;
	// 有效小时数、内容
	private String valid_hours, report_content;
	// 计数器，区分屏幕上的元素
	private int voteSum;
	/**
	 * True from sendReportRequest until the create response or any failure arrives; while it is
	 * true, the send button only shows a toast.
	 */
	private boolean sendFlag = false;
	// 图片服务器地址,方案
	private String pic_server, methink_id;
	/**
	 * Ten slots indexed by voteSum, the index of the newest option; deleting does not shift slots,
	 * so the next add writes to index voteSum.
	 */
	public EditText[] editVote;
	private DisplayImageOptions optionsReport;
	private double len = 0;// 当前输入的名称长度

	// 内容字数统计
	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts the trimmed text, so spaces at either end are not counted; nothing here stops
			// input past 25.
			String textContent = pageViewaList.editReport.getText().toString().trim();
			pageViewaList.txtSum.setText(textContent.length() + "/25");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	private TextWatcher reportWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Weighs the custom name: characters with code 1 to 126 count half and all others
			// count one. Example: "ab中" gives 0.5 + 0.5 + 1 = 2.0, shown as "2/4", while
			// "abcd中中中中" gives 6.0, turns the label the warning color and shows "6/4". The field
			// is not cut; the send check rejects len above 4.
			String textContent = pageViewaList.editReportOneSelf.getText().toString().trim();
			// Reset, since the whole text is weighed again on every change.
			len = 0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len += 0.5;// 统计数字的字节数
				} else {
					len += 1;// 统计数字的字节数
				}
			}
			if (len > 4) {
				showToast("只输入4个汉字", Toast.LENGTH_SHORT, false);
				pageViewaList.txtReportTagsName.setTextColor(Color.parseColor("#f73a81"));
				// Math.round rounds halves up, so a weight of 4.5 shows "5/4".
				pageViewaList.txtReportTagsName.setText(Math.round(len) + "/4");
			} else {
				pageViewaList.txtReportTagsName.setTextColor(Color.parseColor("#676767"));
				pageViewaList.editReportOneSelf.setEnabled(true);
				pageViewaList.txtReportTagsName.setText(Math.round(len) + "/4");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners are set and values filled in, since both go through
		// pageViewaList.
		setContentView(R.layout.send_report);
		findViewById();
		setClickListen();
		initView();
	}

	@Override
	protected void onDestroy() {
		// The client is started in initView and also stopped when a report is sent; stopping here
		// covers leaving without sending.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 类名称：initView<br>
	 * 内容摘要：初始化赋值
	 */
	private void initView() {
		pageViewaList.txtTop.setText("发布新活动");
		pageViewaList.txtTop.setVisibility(View.GONE);
		// Extras are used unchecked, so a missing one shows as "null" in the header text.
		String content = getIntent().getStringExtra("content");
		String total_count = getIntent().getStringExtra("total_count");
		// methink_id is sent along with the report.
		methink_id = getIntent().getStringExtra("id");
		pageViewaList.txtPeopleSum.setText("\"" + content + "\"的扎堆里，有" + total_count + "个小伙伴在等你召集");

		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "");
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(rListener); // 注册监听函数
		// Fixes arrive in reportLocationListenner and overwrite latitude and longitude until the
		// client stops.
		mLocationClient.start();
		// 图片
		pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "pic_server", "");
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		optionsReport = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_def_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_def_head) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
		// Needs pic_server set above, since the adapter and the tag icons use it as a URL prefix.
		adapterReportTags();
	}

	/**
	 * 类名称：adapterReportTags<br>
	 * 内容摘要：适配活动标签显示
	 */
	private void adapterReportTags() {
		// Cached body of the last good tag response, written by httpRequestSuccess.
		String rtData = FileUtils.readFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH + "rt.etag");
		if (!StringUtils.isEmpty(rtData)) {
			reportTagsBean = new ReportTagsBean();
			reportTagsBean = (ReportTagsBean) reportTagsBean.parseJson(rtData);
			pageViewaList.linSelectReportTags.setVisibility(View.VISIBLE);
			pageViewaList.linReportIco.setVisibility(View.GONE);
			// A cache whose list is empty is treated like no cache: the spinner shows and the tags
			// are fetched again.
			if (reportTagsBean.rTagsList != null && reportTagsBean.rTagsList.size() > 0) {
				reportTagsAdapter = new ReportTagsAdapter(this, reportTagsBean.rTagsList, pic_server);
				pageViewaList.gridReportTags.setAdapter(reportTagsAdapter);
				pageViewaList.gridReportTags.setVisibility(View.VISIBLE);
				pageViewaList.progReportTags.setVisibility(View.GONE);
			} else {
				pageViewaList.gridReportTags.setVisibility(View.GONE);
				pageViewaList.progReportTags.setVisibility(View.VISIBLE);
				// On success the response is written to the cache and this method runs again, now
				// finding a non-empty list; if the server returns no tags, nothing is written and
				// the spinner stays.
				requestReportTags();
			}
		} else {
			pageViewaList.linSelectReportTags.setVisibility(View.VISIBLE);
			pageViewaList.linReportIco.setVisibility(View.GONE);
			pageViewaList.progReportTags.setVisibility(View.VISIBLE);
			requestReportTags();
		}
	}

	/**
	 * 类名称：setClickListen<br>
	 * 内容摘要：设置监听
	 */
	private void setClickListen() {
		pageViewaList.editReportOneSelf.addTextChangedListener(reportWatcher);
		pageViewaList.editReport.addTextChangedListener(commentwatcher);
		// Consumes hardware Enter key events so the field stays on one line; IME actions with no
		// KeyEvent return false and get default handling. The same holds for the two fields below.
		pageViewaList.editReport.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		pageViewaList.editReportOneSelf.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		pageViewaList.editReportTagsDes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		// The activity itself is the click listener, and onClick dispatches by view id.
		pageViewaList.imgTopRight.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.linAddMore.setOnClickListener(this);
		pageViewaList.linTime.setOnClickListener(this);
		pageViewaList.linVote.setOnClickListener(this);
		pageViewaList.btnDayTime.setOnClickListener(this);
		pageViewaList.btnOneHour.setOnClickListener(this);
		pageViewaList.btnTwoHour.setOnClickListener(this);
		pageViewaList.gridReportTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's list is the same reportTagsBean.rTagsList given to the adapter, so
				// position indexes it directly.
				reportTags = new ReportTags();
				reportTags = reportTagsBean.rTagsList.get(position);
				pageViewaList.linSelectReportTags.setVisibility(View.GONE);
				hideInput(pageViewaList.editReport.getWindowToken());
				pageViewaList.linReportIco.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(pic_server + reportTags.tag_ico, pageViewaList.imgReportTagsIco, optionsReport);
				// Shows the tag name; for type 6 the label is cleared below and reportWatcher then
				// shows the weight count instead.
				pageViewaList.txtReportTagsName.setText(reportTags.tag_name);
				report_type = reportTags.report_type;
				tag_desc = reportTags.tag_desc;
				tag_name = reportTags.tag_name;
				// Type 2 repeats the linVote setup: two empty options at indices 0 and 1, leaving
				// voteSum at 1.
				if ("2".equals(report_type)) {
					pageViewaList.linSetVote.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(SendReportActivity.this, VOTE_BUTTON);
					voteSum = 0;
					editVote = new EditText[10];
					pageViewaList.linAddMore.setVisibility(View.GONE);
					pageViewaList.linMore.setVisibility(View.GONE);
					pageViewaList.linSetVote.setVisibility(View.VISIBLE);
					editList = new ArrayList<EditText>();
					addVoteItem();
					voteSum++;
					addVoteItem();
				} else if ("3".equals(report_type)) {
					pageViewaList.linSetTime.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(SendReportActivity.this, TIME_BUTTON);
					pageViewaList.linAddMore.setVisibility(View.GONE);
					pageViewaList.linMore.setVisibility(View.GONE);
					pageViewaList.linSetTime.setVisibility(View.VISIBLE);
				} else if ("0".equals(report_type)) {
					pageViewaList.linSetMore.setVisibility(View.VISIBLE);
					pageViewaList.editReportTagsDes.setText(tag_desc);
					pageViewaList.editReportTagsDes.setSelection(tag_desc.length());
				} else if ("4".equals(report_type)) {
					pageViewaList.linSetMore.setVisibility(View.VISIBLE);
					pageViewaList.editReportTagsDes.setText(tag_desc);
					pageViewaList.editReportTagsDes.setSelection(tag_desc.length());
				} else if ("5".equals(report_type)) {
					pageViewaList.linSetMore.setVisibility(View.VISIBLE);
					pageViewaList.editReportTagsDes.setText(tag_desc);
					pageViewaList.editReportTagsDes.setSelection(tag_desc.length());
				} else if ("6".equals(report_type)) {
					pageViewaList.editReportOneSelf.setVisibility(View.VISIBLE);
					pageViewaList.linSetMore.setVisibility(View.VISIBLE);
					pageViewaList.txtReportTagsName.setVisibility(View.VISIBLE);
					pageViewaList.txtReportTagsName.setText("");
					pageViewaList.editReportTagsDes.setText("");
					pageViewaList.editReportTagsDes.setHint(tag_desc);
				}
			}
		});
	}

	/**
	 * 类名称：findViewById<br>
	 * 内容摘要：消除activity的样板代码
	 */
	private void findViewById() {
		// Every other method reaches views through this holder, so it must exist before
		// setClickListen and initView run.
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		pageViewaList.imgTopRight.setImageResource(R.drawable.img_btn_send);
	}

	/**
	 * 类名称：onClick<br>
	 * 内容摘要：点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 其他操作
		case R.id.linAddMore:
			// Toggles the more-options row and swaps the plus icon to match.
			MobclickAgent.onEvent(this, ADD_BUTTON);
			hideInput(pageViewaList.editReport.getWindowToken());
			if (pageViewaList.linMore.getVisibility() == View.VISIBLE) {
				pageViewaList.imgAdd.setImageResource(R.drawable.img_add);
				pageViewaList.linMore.setVisibility(View.GONE);
			} else {
				pageViewaList.imgAdd.setImageResource(R.drawable.img_add_press);
				pageViewaList.linMore.setVisibility(View.VISIBLE);
			}
			break;
		// 投票操作
		case R.id.linVote:
			MobclickAgent.onEvent(this, VOTE_BUTTON);
			// Starts a fresh option list: index 0 is added, voteSum becomes 1, then index 1 is
			// added, so two empty options show and voteSum names the newest.
			voteSum = 0;
			editVote = new EditText[10];
			pageViewaList.linAddMore.setVisibility(View.GONE);
			pageViewaList.linMore.setVisibility(View.GONE);
			pageViewaList.linSetVote.setVisibility(View.VISIBLE);
			editList = new ArrayList<EditText>();
			addVoteItem();
			voteSum++;
			addVoteItem();
			break;
		// 定时隐藏
		case R.id.linTime:
			MobclickAgent.onEvent(this, TIME_BUTTON);
			pageViewaList.linAddMore.setVisibility(View.GONE);
			pageViewaList.linMore.setVisibility(View.GONE);
			pageViewaList.linSetTime.setVisibility(View.VISIBLE);
			break;
		// 日时间
		case R.id.btnDayTime:
			// The three buttons act as one choice: each sets valid_hours to its own string,
			// highlights itself and greys the others. Type 3 can only be sent once one of them was
			// pressed.
			valid_hours = "1";
			pageViewaList.btnDayTime.setBackgroundColor(Color.parseColor("#F73A81"));
			pageViewaList.btnTwoHour.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnOneHour.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnDayTime.setTextColor(Color.parseColor("#FFFFFF"));
			pageViewaList.btnTwoHour.setTextColor(Color.parseColor("#676767"));
			pageViewaList.btnOneHour.setTextColor(Color.parseColor("#676767"));
			break;
		case R.id.btnTwoHour:
			valid_hours = "0.5";
			pageViewaList.btnDayTime.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnTwoHour.setBackgroundColor(Color.parseColor("#F73A81"));
			pageViewaList.btnOneHour.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnDayTime.setTextColor(Color.parseColor("#676767"));
			pageViewaList.btnTwoHour.setTextColor(Color.parseColor("#FFFFFF"));
			pageViewaList.btnOneHour.setTextColor(Color.parseColor("#676767"));
			break;
		case R.id.btnOneHour:
			valid_hours = "0.2";
			pageViewaList.btnDayTime.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnTwoHour.setBackgroundColor(Color.parseColor("#A4A4A4"));
			pageViewaList.btnOneHour.setBackgroundColor(Color.parseColor("#F73A81"));
			pageViewaList.btnDayTime.setTextColor(Color.parseColor("#676767"));
			pageViewaList.btnTwoHour.setTextColor(Color.parseColor("#676767"));
			pageViewaList.btnOneHour.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		// 返回图标
		case R.id.imgtopback:
			// While a type panel is open, back returns to the tag grid and clears the type, name,
			// rule and vote rows but keeps the main text; onKeyDown does the same.
			if (pageViewaList.linSetVote.getVisibility() == View.VISIBLE || pageViewaList.linSetTime.getVisibility() == View.VISIBLE
					|| pageViewaList.linSetMore.getVisibility() == View.VISIBLE) {
				report_type = "";
				pageViewaList.editReportOneSelf.setText("");
				pageViewaList.editReportTagsDes.setText("");
				pageViewaList.linSetMore.setVisibility(View.GONE);
				pageViewaList.linSetVote.setVisibility(View.GONE);
				pageViewaList.editReportOneSelf.setVisibility(View.GONE);
				pageViewaList.linSetTime.setVisibility(View.GONE);
				pageViewaList.linReportIco.setVisibility(View.GONE);
				pageViewaList.linSelectReportTags.setVisibility(View.VISIBLE);
				pageViewaList.linSetVoteItem.removeAllViews();
			} else {
				// With no panel open, the screen closes at once if the main, name and rule fields
				// are all blank after trimming; otherwise it asks first.
				if (pageViewaList.editReport.getText().toString().trim().length() <= 0 && pageViewaList.editReportOneSelf.getText().toString().trim().length() <= 0
						&& pageViewaList.editReportTagsDes.getText().toString().trim().length() <= 0) {
					backPage();
				} else {
					showDialogEditExit();
				}
			}
			break;
		// 发布
		case R.id.imgTopRight:
			// Taps are ignored while a send is in flight.
			if (!sendFlag) {
				MobclickAgent.onEvent(this, SEND_BUTTON);
				// The main text is required for every type, and it is trimmed before being sent.
				if (pageViewaList.editReport.getText().toString().trim().length() > 0) {
					reportBean = new ReportBean();
					// Created empty for every type, so types other than 2 send "[]" as the vote
					// value.
					vote = new ArrayList<String>();
					report_content = pageViewaList.editReport.getText().toString().trim();
					if ("3".equals(report_type)) {
						// valid_hours is not cleared when going back to the tag grid, so a time
						// chosen earlier still counts.
						if (valid_hours == null || valid_hours.length() <= 0) {
							showToast("没选时间，定个毛时", Toast.LENGTH_SHORT, false);
						} else {
							reportBean.report_type = "3";
							report_type = "3";
							hideInput(pageViewaList.editReport.getWindowToken());
							sendReportRequest();
						}
					} else if ("2".equals(report_type)) {
						if (editList != null && editList.size() > 1) {
							// Blank options are skipped and the rest are wrapped in double quotes.
							// Example: options "a", "" and "b" give two entries, and
							// vote.toString() later sends ["a", "b"].
							for (int i = 0; i < editList.size(); i++) {
								if (!editList.get(i).getText().toString().trim().equals("")) {
									vote.add("\"" + editList.get(i).getText().toString().trim() + "\"");
								}
							}
							// The count after skipping blanks decides, not the number of rows, so
							// at least two filled options are needed.
							if (vote.size() >= 2) {
								reportBean.report_type = "1";
								report_type = "2";
								hideInput(pageViewaList.editReport.getWindowToken());
								sendReportRequest();
							} else if (vote.size() == 1) {
								showToast("一个选项，投个毛票", Toast.LENGTH_SHORT, false);
							} else {
								showToast("没有选项，投个毛票", Toast.LENGTH_SHORT, false);
							}
						} else if (editList != null && editList.size() == 1) {
							showToast("一个选项，投个毛票", Toast.LENGTH_SHORT, false);
						} else {
							showToast("没有选项，投个毛票", Toast.LENGTH_SHORT, false);
						}
					} else if ("0".equals(report_type)) {
						// An empty rule field leaves tag_desc at the tag's default from the grid
						// click.
						if (pageViewaList.editReportTagsDes.getText().toString().trim().length() > 0) {
							tag_desc = pageViewaList.editReportTagsDes.getText().toString().trim();
						}
						sendReportRequest();
					} else if ("4".equals(report_type)) {
						if (pageViewaList.editReportTagsDes.getText().toString().trim().length() > 0) {
							tag_desc = pageViewaList.editReportTagsDes.getText().toString().trim();
						}
						sendReportRequest();
					} else if ("5".equals(report_type)) {
						if (pageViewaList.editReportTagsDes.getText().toString().trim().length() > 0) {
							tag_desc = pageViewaList.editReportTagsDes.getText().toString().trim();
						}
						sendReportRequest();
					} else if ("6".equals(report_type)) {
						if (pageViewaList.editReportTagsDes.getText().toString().trim().length() > 0) {
							tag_desc = pageViewaList.editReportTagsDes.getText().toString().trim();
						}
						// len is weighed from the trimmed name by reportWatcher, so a blank name
						// gives 0 here.
						if (len <= 0 || pageViewaList.editReportOneSelf.getText().toString().equals(" ")) {
							showToast("起个名嘛", Toast.LENGTH_SHORT, false);
						} else if (len > 4) {
							showToast("名称在4字以内", Toast.LENGTH_SHORT, false);
						} else if ((reportTags.equals(" ") || reportTags == null) || reportTags.tag_desc.equals(tag_desc)) {
							showToast("自创玩法规则必填哦", Toast.LENGTH_SHORT, false);
						} else {
							// The custom name replaces the tag name taken from the grid.
							tag_name = pageViewaList.editReportOneSelf.getText().toString().trim();
							hideInput(pageViewaList.editReport.getWindowToken());
							sendReportRequest();
						}
					} else {
						// Reached when no tag was picked, or after back cleared report_type to "".
						showToast("没标签怎么活动啊", Toast.LENGTH_SHORT, false);
					}
				} else {
					showToast("没有内容，发个毛啊", Toast.LENGTH_SHORT, false);
				}
			} else {
				showToast("不要贪心哦", Toast.LENGTH_SHORT, false);
			}
			break;
		}
	}

	/**
	 * 类名称：sendReportRequest<br>
	 * 内容摘要：发送活动数据格式
	 */
	private void sendReportRequest() {
		// Coordinates freeze at the last fix before sending, and either may still be null if none
		// came.
		mLocationClient.stop();
		// Set before submitting so that a second tap during the request is refused.
		sendFlag = true;
		// The vote list is sent as its toString text; valid_hours may be null for types other than
		// 3.
		HttpRequest httpRequest = ZmNetUtils.createReportData(SendReportActivity.this, R.string.create_report, cuser_id, "", methink_id, report_type,
				vote.toString(), valid_hours, report_content, latitude, longitude, null, "", tag_desc, tag_name);
		// The response comes back through httpRequestSuccess or httpRequestFail.
		submitHttpRequest(httpRequest, 2, "utf-8");
		zLog.i("sendMsg", "httpRequest:" + httpRequest.parasMap.toString());
	}

	/**
	 * 类名称：addVoteItem<br>
	 * 内容摘要：增加投票项<br>
	 */
	private void addVoteItem() {
		// Inflated with no parent; it is added to linSetVoteItem at the end of this method.
		final View viewItem = getLayoutInflater().inflate(R.layout.vote_item, null);
		editVote[voteSum] = (EditText) viewItem.findViewById(R.id.editVote);
		ImageView imgDelVote = (ImageView) viewItem.findViewById(R.id.imgDelVote);
		// The listeners read voteSum when they fire, not its value at creation, so each one checks
		// the current newest row.
		editVote[voteSum].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A voteSum below 9 allows up to ten rows, indices 0 to 9, which matches the array
				// size.
				if (voteSum < 9) {
					if (hasFocus && voteSum >= 1) {
						// Adds a row when any row gains focus and the row before the newest one is
						// filled.
						if (!("".equals(editVote[voteSum - 1].getText().toString().trim()))) {
							voteSum++;
							addVoteItem();
						}
					}
				} else {
					showToast("最多十条", Toast.LENGTH_SHORT, false);
				}
			}
		});
		editVote[voteSum].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voteSum < 9) {
					// Tapping adds a row when the newest one is filled.
					if (!editVote[voteSum].getText().toString().trim().equals("")) {
						voteSum++;
						addVoteItem();
					}
				} else {
					showToast("最多十条", Toast.LENGTH_SHORT, false);
				}

			}
		});
		imgDelVote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's own EditText comes from the tag set at the end of addVoteItem, before
				// any tap can occur.
				voteSum--;
				editList.remove((EditText) v.getTag());
				pageViewaList.linSetVoteItem.removeView(viewItem);
				// Deleting every row takes voteSum below 0 and resets the whole form to the tag
				// grid, including the main text.
				if (voteSum < 0) {
					report_type = "";
					pageViewaList.editReport.setText("");
					pageViewaList.editReportOneSelf.setText("");
					pageViewaList.editReportTagsDes.setText("");
					pageViewaList.linSetMore.setVisibility(View.GONE);
					pageViewaList.linSetVote.setVisibility(View.GONE);
					pageViewaList.editReportOneSelf.setVisibility(View.GONE);
					pageViewaList.linSetTime.setVisibility(View.GONE);
					pageViewaList.linReportIco.setVisibility(View.GONE);
					pageViewaList.linSelectReportTags.setVisibility(View.VISIBLE);
					pageViewaList.linSetVoteItem.removeAllViews();
				}
			}
		});
		// editList and the layout get the row only after its listeners are in place.
		editList.add(editVote[voteSum]);
		pageViewaList.linSetVoteItem.addView(viewItem);
		imgDelVote.setTag(editVote[voteSum]);
	}

	/**
	 * 类名称：requestReportTags<br>
	 * 内容摘要：请求活动标签<br>
	 */
	private void requestReportTags() {
		// Fetches tags for the school_id saved in preferences, or an empty string if none is
		// saved.
		HttpRequest httpRequest = ZmNetUtils.getReportTags(SendReportActivity.this, R.string.report_tags,
				SharedPreferenceUtils.getString(SendReportActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", ""));
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 类名称：httpRequestSuccess<br>
	 * 内容摘要：网络返回成功回调
	 */
	@Override
	public void httpRequestSuccess(HttpResponse response) {
		zLog.i("netDate", "sendPic:" + response.responseBody.toString());
		// Responses are told apart by full URL: the server address plus the path string.
		if (new StringBuilder(getString(R.string.severIP)).append(getString(R.string.create_report)).toString().equals(response.url)) {
			// Cleared before parsing so that a failed post can be retried.
			sendFlag = false;
			ResultBean resultBean = (ResultBean) response.parseJson(new ResultBean());
			if (resultBean.code.equals("200")) {
				// Only a result with code "200" and a report_id opens the detail page and closes
				// this screen; any other result only re-enables send.
				if (resultBean.report_id != null) {
					Intent intent = new Intent();
					intent.putExtra("report_id", resultBean.report_id);
					intent.putExtra("pagefrom", TAG);
					startActivityLeft(ReportDetailActivity.class, intent, true);
					backPage();
				}
			}
		} else if (response.url.toString().equals(new StringBuilder(getString(R.string.severIP)).append(getString(R.string.report_tags)).toString())) {
			// A local bean; the reportTagsBean field is refilled by adapterReportTags from the
			// file just written.
			ReportTagsBean reportTagsBean = (ReportTagsBean) response.parseJson(new ReportTagsBean());
			// The file is written only when status is "0", code is "200" and the tag list is not
			// empty. adapterReportTags then re-reads it and shows the grid.
			if ("0".equals(reportTagsBean.systemBean.status) && "200".equals(reportTagsBean.systemBean.code)
					&& reportTagsBean.rTagsList != null && reportTagsBean.rTagsList.size() > 0) {
				FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, "rt.etag", response.responseBody, false);
				adapterReportTags();
			}
		}

		// super runs for both URLs after the local handling.
		super.httpRequestSuccess(response);
	}

	/**
	 * 类名称：httpRequestFail<br>
	 * 内容摘要：网络失败返回判断
	 */
	@Override
	public void httpRequestFail(HttpResponse response) {
		// A response code of 0 is taken as no connection and gets a toast; other failures get none
		// here.
		if (response.responseCode == 0) {
			showToast("网络连接失败", Toast.LENGTH_SHORT, false);
		}
		// Cleared for any failed request, including a tag fetch.
		sendFlag = false;
		super.httpRequestFail(response);
	}

	/**
	 * 类名称：onKeyDown<br>
	 * 内容摘要：返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageViewaList.linSetVote.getVisibility() == View.VISIBLE || pageViewaList.linSetTime.getVisibility() == View.VISIBLE
					|| pageViewaList.linSetMore.getVisibility() == View.VISIBLE) {
				report_type = "";
				pageViewaList.editReportOneSelf.setText("");
				pageViewaList.editReportTagsDes.setText("");
				pageViewaList.linSetMore.setVisibility(View.GONE);
				pageViewaList.linSetVote.setVisibility(View.GONE);
				pageViewaList.editReportOneSelf.setVisibility(View.GONE);
				pageViewaList.linSetTime.setVisibility(View.GONE);
				pageViewaList.linReportIco.setVisibility(View.GONE);
				pageViewaList.linSelectReportTags.setVisibility(View.VISIBLE);
				pageViewaList.linSetVoteItem.removeAllViews();
			} else {
				if (pageViewaList.editReport.getText().toString().trim().length() <= 0 && pageViewaList.editReportOneSelf.getText().toString().trim().length() <= 0
						&& pageViewaList.editReportTagsDes.getText().toString().trim().length() <= 0) {
					backPage();
				} else {
					showDialogEditExit();
				}
			}
			// Back is handled above, and false is returned without calling super.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// The Enter key is consumed at the activity level.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 类名称：showDialogEditExit<br>
	 * 内容摘要：编辑退出弹窗
	 */
	private void showDialogEditExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SendReportActivity.this);
		builder.setMessage("是否放弃编辑？");
		// Cancelable, so dismissing the dialog keeps the screen as it is.
		builder.setCancelable(true);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				backPage();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// "No" keeps the user editing and brings the keyboard back.
				showInput();
			}
		});
		builder.create().show();
	}

	// 消除activity的样板代码
	class PageViewList {
		/**
		 * Field names match the R.id names that onClick switches on, such as linVote and
		 * btnDayTime.
		 */
		public TextView txtTop;
		public TextView txtPeopleSum;
		public TextView txtSum;// 字数
		public EditText editReport;
		public EditText editReportOneSelf;
		public EditText editReportTagsDes;
		public ImageView imgtopback;
		public ImageView imgAdd;
		public ImageView imgReportTagsIco;
		public ImageView imgTopRight;
		public LinearLayout linAddMore;
		public LinearLayout linSelectReportTags;
		public LinearLayout linReportIco;
		public LinearLayout linMore;
		public LinearLayout linSetMore;
		public LinearLayout linVote;
		public LinearLayout linTime;
		public LinearLayout linSetTime;
		public LinearLayout linSetVote;
		public LinearLayout linSetVoteItem;
		public TextView txtReportTagsName;
		public Button btnDayTime, btnTwoHour, btnOneHour;
		public GridView gridReportTags;
		public ProgressBar progReportTags;
	}

	/**
	 * 类名称：reportLocationListenner<br>
	 * 内容摘要：定位获取坐标点<br>
	 */
	public class reportLocationListenner implements BDLocationListener {
		/**
		 * Both callbacks write the same two fields, and a null location leaves the last values in
		 * place.
		 */
		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (loc != null) {
				longitude = String.valueOf(loc.getLongitude());
				latitude = String.valueOf(loc.getLatitude());
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				longitude = String.valueOf(poiLocation.getLongitude());
				latitude = String.valueOf(poiLocation.getLatitude());
			}
		}
	}
}
