/*
 * Shows the signed-in user's profile card, built from values saved in SharedPreferences plus one
 * server response. The host must be a HomeActivity, captured in onAttach, because its image loader
 * and page-switching helpers are used throughout. onCreateView binds the views and then runs
 * initView, which writes the introduction text and the red dot and sends the user-info request.
 * httpframeRequestSuccess parses that response into userReportListBean, which adapterUserInfoData,
 * adapterLabelistUI and onSuccess all read. Clicks on the avatar, the two count rows, the settings
 * icon and each story row open other activities.
 */
package com.zm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.MyReportListActivity;
import com.zm.activity.MyZhaDuiActivity;
import com.zm.activity.PicListZoomActivity;
import com.zm.activity.SettingActivity;
import com.zm.activity.ZhaDuiListActivity;
import com.zm.adapter.UserInfoAdapter;
import com.zm.base.BaseFragment;
import com.zm.base.CircleImageView;
import com.zm.base.LoadingHelper;
import com.zm.base.LoadingListener;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.MethinksBean;
import com.zm.bean.UserReportBean;
import com.zm.bean.UserReportListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.zLog;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Shows the logged-in user's own profile card.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener,
		LoadingListener {
	/**
	 * Used as the Umeng page name when the page ends in onPause.
	 */
	private static final String TAG = "UserInfoFragment";
	/**
	 * Cast in onAttach, so attaching to any other activity type throws ClassCastException.
	 */
	private HomeActivity mCurrentActivity;// host activity
	private View headerView, footerView;
	private PullDownRefreshView refreshView;
	private ListView listView;
	private UserReportListBean userReportListBean;
	/**
	 * Replaced by the server's list whenever the response carries one.
	 */
	public ArrayList<MethinksBean> methinkslist;
	private ArrayList<UserReportBean> reportlist;
	private UserInfoAdapter userInfoAdapter;
	private LoadingHelper loadingHelper;
	/**
	 * Static, so the value is shared by every instance; onPause clears it.
	 */
	public static boolean user_page_status = false;
	/**
	 * Set by doLoadMore and cleared by onSuccess.
	 */
	boolean isLoading = false;
	private View parentView;
	// title bar and profile views
	private ImageView imgTopRight, imgtopback, imgUserGender, imgTopDian,
			imgUserType;
	private TextView txtTop, txtUserDp, txtUserJieS, txtUserShej, txtUserName,
			txtUserXz, txtUserYear, txtReportSum, txtZhaDuiSum, txtuserName,
			txtuserOther;
	public LinearLayout linMeThink;
	private RelativeLayout relReport, relZhaDui, relUserMore;
	private CircleImageView imgReporthead;
	private DisplayImageOptions optionsUserHeader;
	private String pic_server, cuser_id;
	/**
	 * Starts empty so the avatar intent and the URL concatenation never see null before the
	 * response sets it.
	 */
	private String user_pic = "";
	/**
	 * initView starts paging at index 1 with 10 items per page.
	 */
	private int pageindex, pagesize;
	private String etag;
	private String[] sexChar = { "女", "男" };
	private int sexId = 1;
	private boolean netFlag = false;
	private String school_time;
	private String constellation; // star sign

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentActivity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// A locally saved avatar path takes priority. If the file cannot be decoded, the remote
		// image at pic_server + user_pic is loaded with the default head as placeholder.
		if(!"".equals(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,"user_local_pic",""))){
			Bitmap mBitmapPublish = BussinessUtils.decodeFile(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,"user_local_pic",""), 50);
			if(mBitmapPublish==null){
				optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mCurrentActivity.mImageLoader.displayImage(pic_server
				+ user_pic, imgReporthead,
				optionsUserHeader);
			}else{
				imgReporthead.setImageBitmap(mBitmapPublish);
			}
		}else{
			// With no local path, the options are rebuilt only when both the server prefix and the
			// picture name are known.
			if (!"".equals(pic_server) && !"".equals(user_pic)) {
				optionsUserHeader = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.img_def_head)
						.showImageForEmptyUri(R.drawable.img_def_head)
						.showImageOnFail(R.drawable.img_def_head)
						.cacheInMemory(true).cacheOnDisc(true).build();
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the static flag and closes the Umeng page started for TAG.
		user_page_status = false;
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		// findViewById must run before initView, which writes into imgTopDian, txtUserJieS and
		// txtUserShej.
		parentView = inflater.inflate(R.layout.user_info_new, container, false);
		findViewById();
		initView();
		setClickListen();
		return parentView;
	}
	private void initView() {
		// Every preference read here falls back to an empty string, or to 1 for gender.
		cuser_id = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "cuser_id", "");
		pic_server = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "pic_server", "");
		constellation = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "constellation", "");
		
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		pageindex = 1;
		pagesize = 10;
		String user_name = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "user_name", "");
		String department = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "department", "");
		String school_time = SharedPreferenceUtils.getString(mCurrentActivity,
				Constant.SHARE_NAME, 0, "school_time", "");
		String user_hometown = SharedPreferenceUtils.getString(mCurrentActivity,Constant.SHARE_NAME, 0, "user_hometown","");
		String user_interest = SharedPreferenceUtils.getString(mCurrentActivity,Constant.SHARE_NAME, 0, "user_interest","");
		int user_gender = SharedPreferenceUtils.getInt(mCurrentActivity,
				Constant.SHARE_NAME, 0, "user_gender", 1);
		String shetuan = SharedPreferenceUtils.getString(mCurrentActivity,Constant.SHARE_NAME, 0, "user_league","");
		
		// the red dot stays until the profile is complete
		if (!"".equals(user_hometown) && !"".equals(department) && !"".equals(school_time) && !"".equals(shetuan)) {
			imgTopDian.setVisibility(View.GONE);
		} else {
			imgTopDian.setVisibility(View.VISIBLE);
		}
		// "[0-9]*" also matches an empty string, so the empty check is what keeps blank values
		// out. A digits-only value such as "2014" is converted by TimeUtils.dataToStr. Any other
		// stored text is shown as is.
		Pattern pattern = Pattern.compile("[0-9]*");
		if(school_time != null && !"".equals(school_time) && pattern.matcher(school_time).matches()) {
			// When the conversion yields either of these two labels, the "new_student" preference
			// decides: "1" picks the first label, and anything else picks the second.
			if("新生".equals(TimeUtils.dataToStr(school_time)) || "大一".equals(TimeUtils.dataToStr(school_time))){
				if("1".equals(SharedPreferenceUtils.getString(mCurrentActivity,Constant.SHARE_NAME, 0, "new_student",""))) {
					school_time = "新生";
				}else{
					school_time = "大一";
				}
			}else{
				school_time = TimeUtils.dataToStr(school_time);
			}
		}
		
		// Parts are joined in a fixed order. The gender word is added with no separator. For
		// example, name A, department D, no school time, gender 1 and nothing else gives
		// "我是A，D男生".
		String jieshao ="我是" + user_name + "，";
		if (department != null && department.length() > 0) {
			jieshao += department;
		}
		if (school_time != null && school_time.length() > 0) {
			jieshao += "，" + school_time;
		}
		if (user_gender == 1) {
			jieshao += "男生";
		} else {
			jieshao += "女生";
		}

		if (user_hometown != null && user_hometown.length() > 0) {
			jieshao += "，来自" + user_hometown;
		}

		if (shetuan != null && shetuan.length() > 0) {
			jieshao += "，" + shetuan;
		}
		txtUserJieS.setText(jieshao);
		txtUserShej.setText(user_interest);	
		// The response arrives in httpframeRequestSuccess, which fills the counts, the avatar and
		// the story rows.
		requestOtherUserInfo(cuser_id, "");
	}

	/**
	 * Requests the current pageindex. pageindex is not advanced here.
	 */
	public void doLoadMore() {
		isLoading = true;
		requestUserData(pageindex, pagesize);
	}

	/**
	 * The parameters shadow the fields and are sent as strings along with cuser_id and etag.
	 */
	private void requestUserData(int pageindex, int pagesize) {
		HttpRequest httpRequest = ZmNetUtils.getReportList(mCurrentActivity,
				R.string.user_report_list, cuser_id, String.valueOf(pageindex),
				String.valueOf(pagesize), etag);
		submitframeHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * Requests the profile info of the given user.
	 * 
	 * @param cuser_id
	 *            id of the current user
	 * @param obj_cuser_id
	 */
	private void requestOtherUserInfo(String cuser_id, String obj_cuser_id) {
		// The request carries cuser_id and an empty target id, so the server answers for the
		// signed-in user.
		HttpRequest httpRequest = ZmNetUtils.getUserInfoForId(mCurrentActivity,
				R.string.user_info, cuser_id, "");
		submitframeHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * Besides looking up views, this sets the title text and the settings icon and hides the back
	 * arrow.
	 */
	private void findViewById() {
		txtTop = (TextView) parentView.findViewById(R.id.txtTop);
		imgTopRight = (ImageView) parentView.findViewById(R.id.imgTopRight);
		imgTopDian = (ImageView) parentView.findViewById(R.id.imgTopDian);
		imgTopRight.setImageResource(R.drawable.img_set);
		imgtopback = (ImageView) parentView.findViewById(R.id.imgtopback);
		txtTop.setText("学生证");
		imgtopback.setVisibility(View.GONE);
		imgReporthead = (CircleImageView) parentView
				.findViewById(R.id.imgReporthead);
		relReport = (RelativeLayout) parentView.findViewById(R.id.relReport);
		txtReportSum = (TextView) parentView.findViewById(R.id.txtReportSum);

		relZhaDui = (RelativeLayout) parentView.findViewById(R.id.relZhaDui);
		txtZhaDuiSum = (TextView) parentView.findViewById(R.id.txtZhaDuiSum);

		txtUserName = (TextView) parentView.findViewById(R.id.txtUserName);
		txtUserXz = (TextView) parentView.findViewById(R.id.txtUserXz);
		txtUserYear = (TextView) parentView.findViewById(R.id.txtUserYear);
		txtUserDp = (TextView) parentView.findViewById(R.id.txtUserDp);
		txtUserJieS = (TextView) parentView.findViewById(R.id.txtUserJieS);
		txtUserShej = (TextView) parentView.findViewById(R.id.txtUserShej);

		imgUserGender = (ImageView) parentView
				.findViewById(R.id.imgUserGender);

		linMeThink = (LinearLayout) parentView.findViewById(R.id.linMeThink);

	}

	/**
	 * Only these four views get this listener, so only their cases in onClick can fire.
	 */
	private void setClickListen() {
		imgTopRight.setOnClickListener(this);
		imgReporthead.setOnClickListener(this);
		relReport.setOnClickListener(this);
		relZhaDui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is filled differently by each case.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The zoom screen receives the picture name and the server prefix separately. Before the
		// response arrives, the list holds one empty name.
		case R.id.imgReporthead:
			ArrayList<String> imageList = new ArrayList<String>();
			imageList.add(user_pic);
			intent.putExtra("imageList", imageList);
			intent.putExtra("serverPic", pic_server);
			intent.setClass(mCurrentActivity, PicListZoomActivity.class);
			startActivity(intent);
			mCurrentActivity.overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		case R.id.relReport:
			// An empty user_id is passed for the own-user case.
			intent.putExtra("user_id", "");
			mCurrentActivity.startActivityLeft(MyReportListActivity.class,
					intent, false);
			break;
		case R.id.relZhaDui:
			intent.putExtra("user_id", "");
			mCurrentActivity.startActivityLeft(MyZhaDuiActivity.class, intent,
					false);
			break;
		case R.id.imgtopback:
			mCurrentActivity.finish();
			break;
		// After starting SettingActivity, the host is sent back a page and finished.
		case R.id.imgTopRight:
			// settings
			MobclickAgent.onEvent(mCurrentActivity, "UserInfoToSet");
			intent.setClass(mCurrentActivity, SettingActivity.class);
			startActivity(intent);
			mCurrentActivity.backPage();
			mCurrentActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Retry from the loading view does nothing on this page.
	 */
	@Override
	public void OnRetryClick() {

	}

	@Override
	public void httpframeRequestSuccess(HttpResponse response) {
		zLog.i("netdata", response.responseBody.toString());
		// Only responses whose URL equals severIP plus the user_info path are handled. Responses
		// to other requests, such as the report list, fall through.
		if ((mCurrentActivity.getString(R.string.severIP) + mCurrentActivity
				.getString(R.string.user_info)).equals(response.url)) {
			userReportListBean = (UserReportListBean) response
					.parseJson(new UserReportListBean());
			// Views are filled only when the server code is "200". Other codes leave the page as
			// it is.
			if ("200".equals(userReportListBean.systemBean.code)) {
				adapterUserInfoData();

			}
		}
	}

	/**
	 * Fills the views with the parsed user info.
	 */
	private void adapterUserInfoData() {

		if (userReportListBean != null) {
			txtReportSum.setText(userReportListBean.reportscount);
			txtZhaDuiSum.setText(userReportListBean.methinkcount);
			// Kept so the avatar click and onResume use the server's picture.
			user_pic = userReportListBean.userpic;
			mCurrentActivity.mImageLoader.displayImage(pic_server
					+ userReportListBean.userpic, imgReporthead,
					optionsUserHeader);

			adapterLabelistUI();
		}
	}

	private void adapterLabelistUI() {
		// Guarantees a non-null list even when the response has none.
		if (methinkslist == null || methinkslist.size() == 0) {
			methinkslist = new ArrayList<MethinksBean>();
		}
		if (userReportListBean.methinkslist != null) {
			methinkslist = userReportListBean.methinkslist;
			int labelSize = methinkslist.size();
			if (labelSize > 0) {
				for (int i = 0; i < labelSize; i++) {
					// One row is inflated per entry and shows its content text.
					View viewLabel = mCurrentActivity.getLayoutInflater()
							.inflate(R.layout.user_header_item, null);
					TextView txtUserMeThink = (TextView) viewLabel
							.findViewById(R.id.txtUserMeThink);
					txtUserMeThink.setText(methinkslist.get(i).content);
					// Values are captured per row, so each row opens ZhaDuiListActivity for its
					// own entry.
					final String cuser_id = methinkslist.get(i).cuser_id;
					final String methink_status = methinkslist.get(i).methink_status;
					final String id = methinkslist.get(i).id;

					viewLabel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							MethinksBean tag = (MethinksBean) v.getTag();
							intent.putExtra("cuser_id", cuser_id);
							intent.putExtra("methink_status", methink_status);
							intent.putExtra("id", id);
							mCurrentActivity.startActivityLeft(
									ZhaDuiListActivity.class, intent, false);
						}
					});
					// Rows are appended to linMeThink without removing earlier ones, so each
					// handled response adds its rows after any already shown.
					linMeThink.addView(viewLabel);
				}
			} else {
				// An empty list gets a single placeholder row with fixed text, the same as a
				// missing list.
				View viewLabel = mCurrentActivity.getLayoutInflater().inflate(
						R.layout.user_header_item, null);
				TextView txtUserMeThink = (TextView) viewLabel
						.findViewById(R.id.txtUserMeThink);
				txtUserMeThink.setText("还没有和小伙伴分享故事");
				linMeThink.addView(viewLabel);
			}
		} else {
			View viewLabel = mCurrentActivity.getLayoutInflater().inflate(
					R.layout.user_header_item, null);
			TextView txtUserMeThink = (TextView) viewLabel
					.findViewById(R.id.txtUserMeThink);
			txtUserMeThink.setText("还没有和小伙伴分享故事");
			linMeThink.addView(viewLabel);
		}

	}

	/**
	 * Failed requests leave the views unchanged.
	 */
	@Override
	public void httpframeRequestFail(HttpResponse response) {
	}

	/**
	 * The first call, while reportlist is null, builds the list and adapter from the response, or
	 * shows a footer tip when the response has no reports. Later calls clear the adapter and add
	 * the new items. It then ends any pull-to-refresh, resets the footer, and shows a toast when
	 * the response held no reports.
	 */
	public void onSuccess() {
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		if (reportlist == null) {
			reportlist = new ArrayList<UserReportBean>();
			if (userReportListBean.reportlist != null
					&& userReportListBean.reportlist.size() > 0) {
				reportlist.addAll(userReportListBean.reportlist);
			} else {
				footerView = mCurrentActivity.getLayoutInflater().inflate(
						R.layout.report_detail_footer, null);
				TextView txtNUlltips = (TextView) footerView
						.findViewById(R.id.txtNUlltips);
				txtNUlltips.setText("还能不能和小伙伴们一起玩耍了？");
				listView.setAdapter(null);
				listView.addFooterView(footerView);
			}
			userInfoAdapter = new UserInfoAdapter(mCurrentActivity, reportlist,
					cuser_id);
			listView.setAdapter(userInfoAdapter);
		} else {
			if (userInfoAdapter != null) {
				userInfoAdapter.clear();
			}
			userInfoAdapter.addItems(userReportListBean.reportlist);
		}
		if (refreshView.getRefreshState()) {
			if (userInfoAdapter != null) {
				userInfoAdapter.clear();
			}
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(userInfoAdapter);
		refreshView.removeListFootView();
		if (userReportListBean.reportlist == null
				|| userReportListBean.reportlist.size() == 0) {
			Toast.makeText(mCurrentActivity, "没有更多", Toast.LENGTH_SHORT).show();
		}

	}
    

}
