/*
 * Shows another user's profile: on creation it reads the signed-in user's id, picture server and
 * school name from shared preferences, takes the viewed user's id from the intent, and requests
 * that user's details. The profile response is recognised by its full request URL and parsed into
 * userReportListBean. That bean then drives the header picture, the counts, the block button
 * label, a generated self-introduction sentence and a list of tappable story rows. Clicks switch
 * between the info bar, the more-actions panel and the report-reason panel, send block and report
 * requests, and open the activities, groups, private-message and picture-zoom screens.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.UserInfoAdapter;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MethinksBean;
import com.zm.bean.UserReportBean;
import com.zm.bean.UserReportListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class OtherUserInfoActivity extends ZmBaseActivity {
	private PageViewList pageViewaList;
	/**
	 * pageindex starts at 1 and pagesize at 10 in initView, and doLoadMore sends both as strings
	 * for the report-list request.
	 */
	private int pagesize, pageindex;
	/**
	 * True while the button offers to block and false while it offers to unblock; it is set from
	 * the server's isblack flag and flipped on each tap.
	 */
	private boolean is_black;
	boolean isLoading = false;
	private String etag, cuser_id, obj_cuser_id, Inform_code;
	private ArrayList<UserReportBean> reportlist;
	private String pic_server;
	private UserReportListBean userReportListBean;
	private String[] sexChar = { "女", "男" };
	/**
	 * Defaults to 1 and keeps its previous value whenever the gender field cannot be parsed as an
	 * integer.
	 */
	private int sexId = 1;
	private String totalpages;
	private CircleImageView imgReporthead;
	private static final String TAG = "OtherUserInfoActivity";
	public ArrayList<MethinksBean> methinkslist;
	private DisplayImageOptions optionsUserHeader;
	private UserInfoAdapter userInfoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_info_new);

		// findViewById must run first, because setClickListen and initView both dereference
		// pageViewaList and imgReporthead, which are created there.
		findViewById();

		setClickListen();

		initView();
	}

	private void initView() {
		// The title shows the stored school name only until the profile response replaces it with
		// the username.
		pageViewaList.txtTop.setText(SharedPreferenceUtils.getString(OtherUserInfoActivity.this, Constant.SHARE_NAME, 0,
				"school_name", ""));
		// Signed-in user's id, sent together with obj_cuser_id in the profile, block and report
		// requests; it is the empty string if nothing was stored.
		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "");

		pageindex = 1;
		pagesize = 10;
		etag = "";
		userReportListBean = new UserReportListBean();
		pageViewaList.linUserMore.setVisibility(View.VISIBLE);
		// Prefix joined to the relative picture paths from the server for the header image, and
		// passed on to the zoom and private-message screens.
		pic_server = SharedPreferenceUtils.getString(OtherUserInfoActivity.this, Constant.SHARE_NAME, 0, "pic_server",
				"");

		// obj_cuser_id stays null when the extra is absent, and every later request then carries
		// that null.
		if (getIntent() != null) {
			obj_cuser_id = getIntent().getStringExtra("obj_cuser_id");

		}
		reportlist = new ArrayList<UserReportBean>();

		pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
		pageViewaList.txtMyReport.setText("Ta的活动");
		pageViewaList.txtMyZhaDui.setText("Ta的扎堆");

		// 获取Userinfo 详情
		requestOtherUserInfo(cuser_id, obj_cuser_id);

	}

	/**
	 * The response to this request is recognised in httpRequestSuccess by comparing against
	 * severIP followed by the user_info path.
	 */
	private void requestOtherUserInfo(String cuser_id, String obj_cuser_id) {

		HttpRequest httpRequest = ZmNetUtils.getOtherUserInfoForId(this, R.string.user_info, cuser_id, obj_cuser_id);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * Requests a page of the viewed user's report list using the pageindex, pagesize and etag
	 * fields; etag is the empty string set in initView.
	 */
	private void requestOtherUserData(int newPageIndex, int newPageSize) {
		HttpRequest httpRequest = ZmNetUtils.getReportList(this, R.string.user_report_list, obj_cuser_id,
				String.valueOf(pageindex), String.valueOf(pagesize), etag);
		submitHttpRequest(httpRequest, 2, "utf-8");

	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		// Responses are told apart only by URL equality, so block and report responses are logged
		// here and otherwise ignored.
		zLog.i("netdata", response.responseBody.toString());
		// 用户资料信息
		if ((getString(R.string.severIP) + getString(R.string.user_info)).equals(response.url)) {
			// Replaces the empty bean created in initView, so onClick reads server values only
			// after this point.
			userReportListBean = (UserReportListBean) response.parseJson(new UserReportListBean());
			adapterOtherUserData();

		}
	}

	private void adapterOtherUserData() {
		if (userReportListBean != null) {

			// An isblack value of "1" means the viewed user is already blocked, so the button
			// offers to undo it and is_black becomes false; any other value, including null, gives
			// the block label.
			if ("1".equals(userReportListBean.isblack)) {
				is_black = false;
				pageViewaList.txtUserBlack.setText("取消拉黑");
			} else {
				is_black = true;
				pageViewaList.txtUserBlack.setText("拉黑");
			}
			pageViewaList.txtTop.setText(userReportListBean.username);
			String userhead = "";

			if (!"".equals(userReportListBean.userpic)) {

				optionsUserHeader = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_def_head) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.img_def_head)// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.img_def_head) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中

						.build(); // 创建配置过得DisplayImageOption对象

				// The full address is the server prefix followed by the relative path; for
				// example, prefix P and path "u/1.jpg" give "Pu/1.jpg".
				userhead = pic_server + userReportListBean.userpic;

				mImageLoader.displayImage(userhead, imgReporthead, optionsUserHeader);
			}
			pageViewaList.txtReportSum.setText(userReportListBean.reportscount);
			pageViewaList.txtZhaDuiSum.setText(userReportListBean.methinkcount);
			// The story rows are built before the introduction text is assembled.
			adapterLabelistUI();

			// 学生信息
			try {
				// Integer.valueOf throws NumberFormatException for null as well as for non-numeric
				// text, so in both cases the earlier sexId is kept.
				sexId = Integer.valueOf(userReportListBean.gender);
			} catch (NumberFormatException e) {
				// 性别为空或不是数字时保留当前的 sexId
			}

			String school_time = userReportListBean.schooltime;
			// With matches(), "[0-9]*" accepts only all-digit strings; the empty string would also
			// match but is excluded just below, and non-numeric text is shown unchanged.
			Pattern pattern = Pattern.compile("[0-9]*");

			if (school_time != null && !"".equals(school_time)) {
				if (pattern.matcher(school_time).matches()) {// 是数字即为entertime
					// A numeric value is converted with TimeUtils.dataToStr. If the result is one
					// of the two first-year labels, the new_student preference picks between them
					// ("1" gives 新生, anything else 大一); otherwise the converted text is used.
					if (!"新生".equals(TimeUtils
							.dataToStr(school_time))
							&& !"大一".equals(TimeUtils
									.dataToStr(school_time))) {
						school_time = TimeUtils
								.dataToStr(school_time);
					} else {
						if ("1".equals(SharedPreferenceUtils
								.getString(OtherUserInfoActivity.this,
										Constant.SHARE_NAME, 0,
										"new_student", ""))) {
							school_time = "新生";
						} else {
							school_time = "大一";
						}

					}
				}
			}

			String user_name = userReportListBean.username;
			// Each present part is appended in a fixed order: for name A, department D, school
			// time T, gender "1" and hometown H, the result is "我是A，D，T男生，来自H".
			String jieshao = "我是" + user_name + "，";

			String department = userReportListBean.department;
			if (department != null && department.length() > 0) {
				jieshao = jieshao + department;
			}
			if (school_time != null && school_time.length() > 0) {
				jieshao = jieshao + "，" + school_time;
			}
			String user_gender = userReportListBean.gender;
			// Only "1" selects the male word, and every other value, including null, selects the
			// female word, independently of sexId.
			if ("1".equals(user_gender)) {
				jieshao = jieshao + "男生";
			} else {
				jieshao = jieshao + "女生";
			}

			String user_hometown = userReportListBean.user_hometown;
			if (user_hometown != null && user_hometown.length() > 0) {
				jieshao = jieshao + "，来自" + user_hometown;
			}
			String shetuan = userReportListBean.user_league;
			if (shetuan != null && shetuan.length() > 0) {
				jieshao = jieshao + "，" + shetuan;
			}
			pageViewaList.txtUserJieS.setText(jieshao);
			pageViewaList.txtUserShej.setText(userReportListBean.user_interest);
		}
	}

	/**
	 * Appends one inflated row per story to linMeThink, and each row opens ZhaDuiListActivity with
	 * that story's cuser_id, methink_status and id; rows are added to any already present rather
	 * than replacing them.
	 */
	private void adapterLabelistUI() {

		// Keeps the field non-null when the server sends no list.
		if (methinkslist == null || methinkslist.size() == 0) {
			methinkslist = new ArrayList<MethinksBean>();
		}

		if (userReportListBean.methinkslist != null) {
			methinkslist = userReportListBean.methinkslist;
			int labelSize = methinkslist.size();

			if (labelSize > 0) {
				for (int i = 0; i < labelSize; i++) {

					// A final copy of the loop index, so each anonymous listener reads its own
					// row's story.
					final int j = i;
					View viewLabel = getLayoutInflater().inflate(R.layout.user_header_item, null);

					TextView txtUserMeThink = (TextView) (viewLabel.findViewById(R.id.txtUserMeThink));

					txtUserMeThink.setText(methinkslist.get(i).content);
					viewLabel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("cuser_id", methinkslist.get(j).cuser_id);
							intent.putExtra("methink_status", methinkslist.get(j).methink_status);
							intent.putExtra("id", methinkslist.get(j).id);
							startActivityLeft(ZhaDuiListActivity.class, intent, false);
							MobclickAgent.onEvent(OtherUserInfoActivity.this, "ClientEnterZhaDui");

						}
					});
					pageViewaList.linMeThink.addView(viewLabel);
				}
			} else {
				// An empty list and a missing list both produce a single placeholder row with the
				// no-stories text.
				View viewLabel = getLayoutInflater().inflate(R.layout.user_header_item, null);

				TextView txtUserMeThink = (TextView) (viewLabel.findViewById(R.id.txtUserMeThink));

				txtUserMeThink.setText("还没有和小伙伴分享故事");

				pageViewaList.linMeThink.addView(viewLabel);

			}

		} else {
			View viewLabel = getLayoutInflater().inflate(R.layout.user_header_item, null);

			TextView txtUserMeThink = (TextView) (viewLabel.findViewById(R.id.txtUserMeThink));

			txtUserMeThink.setText("还没有和小伙伴分享故事");

			pageViewaList.linMeThink.addView(viewLabel);

		}
	}

	/**
	 * Every view registered here routes to this activity's onClick, so each id needs a matching
	 * case there to have any effect.
	 */
	private void setClickListen() {
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtOtherUserCancel.setOnClickListener(this);
		pageViewaList.txtOtherUserJunk.setOnClickListener(this);
		pageViewaList.txtOtherUserSaoRao.setOnClickListener(this);
		pageViewaList.txtOtherUserSeQing.setOnClickListener(this);
		pageViewaList.txtOtherUserMingan.setOnClickListener(this);
		pageViewaList.txtOtherUserOther.setOnClickListener(this);

		pageViewaList.imgMore.setOnClickListener(this);
		pageViewaList.imgSiLiao.setOnClickListener(this);
		pageViewaList.txtUserBlack.setOnClickListener(this);
		pageViewaList.txtCancelMore.setOnClickListener(this);
		pageViewaList.txtReport.setOnClickListener(this);
		pageViewaList.relZhaDui.setOnClickListener(this);
		pageViewaList.relReport.setOnClickListener(this);
		imgReporthead.setOnClickListener(this);
	}

	private void findViewById() {
		pageViewaList = new PageViewList();
		// imgReporthead is looked up directly instead of through the holder, and setClickListen
		// relies on it being set here.
		zViewBox.viewBox(this, pageViewaList);
		imgReporthead = (CircleImageView) findViewById(R.id.imgReporthead);
		pageViewaList.imgTopRight.setVisibility(View.GONE);

	}

	// 上拉加载更多
	public void doLoadMore() {
		// Marks a load as in progress, then requests the report page at the current pageindex.
		isLoading = true;
		requestOtherUserData(pageindex, pagesize);
	}

	/**
	 * Holds references to the screen's views; it is filled in findViewById before any listener or
	 * text uses it.
	 */
	class PageViewList {
		public TextView txtCancelMore, txtReport, txtReportDel, txtTop,
				txtOtherUserJunk, txtOtherUserSaoRao, txtOtherUserSeQing,
				txtOtherUserMingan, txtOtherUserOther, txtOtherUserCancel,
				txtUserBlack, txtMyReport, txtReportSum, txtZhaDuiSum, txtMyZhaDui,
				txtUserJieS, txtUserShej;
		public ImageView imgtopback, imgTopRight, imgSiLiao, imgMore;
		public LinearLayout linReportMore, linOtherUserReport,
				linUserInfoMore, linUserMore;
		public RelativeLayout relZhaDui, relReport;
		public LinearLayout linMeThink;

	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases, and only the cases that start an activity put extras
		// into it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgReporthead:
			// The zoom screen receives a one-item list with the relative path plus the server
			// prefix, so it opens on that single picture and hides its page dots.
			if (userReportListBean!=null&&userReportListBean.userpic != null) {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(userReportListBean.userpic);
				intent.putExtra("imageList", imageList);
				intent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, intent, false);
				overridePendingTransition(R.anim.fade_scale_in,
						R.anim.fade_alpha_out);
			}
			break;
		case R.id.relReport:
			// The userid comes from the profile bean, so before the response arrives it is
			// whatever the empty bean from initView holds.
			intent.putExtra("user_id", userReportListBean.userid);
			startActivityLeft(MyReportListActivity.class, intent, false);
			break;
		case R.id.relZhaDui:
			intent.putExtra("user_id", userReportListBean.userid);
			startActivityLeft(MyZhaDuiActivity.class, intent, false);
			break;
		case R.id.txtReport:
			// Hides both the info bar and the more-actions panel, leaving only the report-reason
			// panel visible.
			pageViewaList.linUserInfoMore.setVisibility(View.GONE);
			pageViewaList.linReportMore.setVisibility(View.GONE);
			pageViewaList.linOtherUserReport.setVisibility(View.VISIBLE);
			break;

		case R.id.txtCancelMore:
			// 取消举报或者删除
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			pageViewaList.linReportMore.setVisibility(View.GONE);
			break;

		case R.id.imgtopback:

			backPage();
			break;

		case R.id.txtUserBlack:
			// The label flips locally before the request is sent, and the same addBlackList call
			// is made whichever way it flips.
			if (is_black) {
				is_black = false;
				pageViewaList.txtUserBlack.setText("取消拉黑");
			} else {
				is_black = true;
				pageViewaList.txtUserBlack.setText("拉黑");
			}
			reuqestBlackUser(cuser_id, obj_cuser_id);
			break;
		case R.id.txtOtherUserJunk:
			// Each reason button sends its own code, "1" to "5", then hides the reason panel and
			// restores the info bar.
			requestInformUser("1");
			pageViewaList.linOtherUserReport.setVisibility(View.GONE);
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			break;

		case R.id.txtOtherUserSaoRao:
			requestInformUser("2");
			pageViewaList.linOtherUserReport.setVisibility(View.GONE);
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);

			break;
		case R.id.txtOtherUserSeQing:
			requestInformUser("3");

			pageViewaList.linOtherUserReport.setVisibility(View.GONE);
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			break;
		case R.id.txtOtherUserMingan:
			requestInformUser("4");

			pageViewaList.linOtherUserReport.setVisibility(View.GONE);
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			break;
		case R.id.txtOtherUserOther:
			requestInformUser("5");

			pageViewaList.linOtherUserReport.setVisibility(View.GONE);
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			break;
		case R.id.txtOtherUserCancel:
			pageViewaList.linUserInfoMore.setVisibility(View.VISIBLE);
			pageViewaList.linReportMore.setVisibility(View.GONE);
			pageViewaList.linOtherUserReport.setVisibility(View.GONE);

			break;
		case R.id.imgSiLiao: {

			intent.putExtra("pm_cuser_id", obj_cuser_id);
			intent.putExtra("picServer", pic_server);
			startActivityLeft(PrivateMessageActivity.class, intent, false);
			break;
		}
		case R.id.imgMore:
			// Swaps the info bar for the more-actions panel and records an analytics event.
			pageViewaList.linUserInfoMore.setVisibility(View.GONE);
			pageViewaList.linReportMore.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(OtherUserInfoActivity.this, "ClientMoreClick");
			break;

		}
	}

	private void reuqestBlackUser(String cuser_id, String black_cuser_id) {
		HttpRequest httpRequest = ZmNetUtils.addBlackList(this, R.string.black, cuser_id, black_cuser_id);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * Sends the fixed value "1" along with both user ids and the chosen reason code.
	 */
	private void requestInformUser(String Inform_code) {
		HttpRequest httpRequest = ZmNetUtils.informUser(this, R.string.inform, cuser_id, "1", obj_cuser_id, Inform_code);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

}
