/*
 * Shows one group post (扎堆) with its replies and lets the current user join it with a first
 * message, post further text, expressions or a picture, or leave it. onResume and load-more call
 * requestComPanData. httpRequestSuccess picks the handler by comparing the response URL with
 * severIP plus each endpoint string. A list response goes through adapterZhaDuiData and then
 * onSuccess, and a join or exit response redraws the buttons according to oper_type. The picture
 * flow runs camera or gallery, then cropPhoto, then RotateImgAcitivity, and finally the
 * PHOTO_ROTATE result, which sets publishPicFullPath. requestSendZhaDui later reads that path. The
 * fields methink_status, oper_type, sendflag, isLoading and pageindex are shared by the click
 * handlers and the response handlers.
 */
package com.zm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.ZhaDuiAdapter;
import com.zm.base.LoadingHelper;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ComPanBean;
import com.zm.bean.MethinksBean;
import com.zm.bean.SendResultBean;
import com.zm.bean.ZhaDuiBean;
import com.zm.crop.CropUtil;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.ExpressionUtil;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扎堆Activity
 * 
 */
public class ZhaDuiListActivity extends ZmBaseActivity
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them together with
	 * RESULT_OK to pick the camera, gallery or rotate branch.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_ROTATE = 3003;
	private static final int LOCATION_DATA = 3004;
	/**
	 * Post id read from the "id" intent extra; it is sent with every list, join and exit request.
	 */
	private String id = "";
	private PageViewList pageViewaList;

	private LoadingHelper loadingHelper;

	private PullDownRefreshView refreshView;
	private ListView listView;

	/**
	 * Last parsed list response; onSuccess and the report button read its fields after
	 * adapterZhaDuiData has run.
	 */
	private ZhaDuiBean zhaDuiBean;// 请求内容
	private ZhaDuiAdapter zhaDuiAdapter;

	private SendResultBean sendResultBean;// 扎堆返回的结果
	private MethinksBean sendMethinksBean;// 对象
	/**
	 * Backing list for the adapter. Click handlers that leave the screen clear it and set it to
	 * null, so the list response after returning makes onSuccess build a new adapter instead of
	 * refilling the old one.
	 */
	public ArrayList<MethinksBean> zhaduilist;
	public ArrayList<MethinksBean> sendMethinkslist;
	private ComPanBean comPanBean;
	/**
	 * Values read from shared preferences in initView; pic_server is prefixed to relative picture
	 * paths before loading.
	 */
	private String cuser_id, user_pic, school_id, pic_server, pageFrom = "";

	/**
	 * Header count shown as "N人已扎堆"; set from the server count plus one, and decremented after a
	 * successful exit.
	 */
	private int total_count;
	/**
	 * "0" shows the red 扎堆 button and "1" shows 已扎堆 with the report button enabled; it comes from
	 * the list response and is overwritten after local sends.
	 */
	private String methink_status;// 扎堆的状态
	/**
	 * One-based page number sent with each list request; only load-more increments it.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Sent as the type parameter of list and join requests; the exit request sends "1" instead.
	 */
	private String type = "2";
	private String ttid = "";
	/**
	 * True from doLoadMore until the next list response, so overlapping load-more callbacks are
	 * ignored.
	 */
	boolean isLoading = false;
	private View footerView;
	private String other_cuser_id;
	private DisplayImageOptions optionsUserHeader;

	/**
	 * Only indexes 0 to 13 are ever filled, by createGridView; the grid click handler reads
	 * drawable ids from here by grid position.
	 */
	private int[] imageIds = new int[107];// 表情
	private HashMap<String, Object> listItem;// 表情map
	private ArrayList<Map<String, Object>> listItems;// 表情集合
	private String partake_content;
	/**
	 * Preview bitmap of the rotated picture; publishPicFullPath holds the file path that is
	 * actually uploaded.
	 */
	private Bitmap mBitmapPublish;
	/**
	 * Non-empty when a picture is attached; txtSendThink, requestSendZhaDui and relPreImageBack
	 * all test it, and send or delete resets it.
	 */
	private String publishPicFullPath;
	/**
	 * Millisecond-based file name kept between launching the camera and receiving its result, so
	 * the output file path can be rebuilt.
	 */
	private String publicPicName;
	private String oper_type = "1";// 操作类型:0---参加、1---退出
	private String user_name = "";// 用户昵称
	private String department = "";// 用户所属院系
	/**
	 * Set false by the first-send button and back to true by the join response, a Methink response
	 * with status "0", a failed request, or an empty input; while false both send buttons only
	 * show a toast.
	 */
	private boolean sendflag = true;// 发送按钮是否可点击
	private double len = 0;

	private TextWatcher thinkWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	/**
	 * Order matters: the view holder must be filled before listeners are attached and before
	 * initView writes to the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zha_dui_new);
		findViewById();
		setClickListen();
		initView();
	}

	/**
	 * 初始化页面控件
	 */
	private void findViewById() 
	{
		pageViewaList = new PageViewList();
		// zViewBox.viewBox receives the holder and this activity; every later view access goes
		// through pageViewaList, so this must run first.
		zViewBox.viewBox(this, pageViewaList);
	}

	/**
	 * 注册点击事件
	 */
	private void setClickListen() {
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtTopRight.setOnClickListener(this);
		pageViewaList.btnSendThink.setOnClickListener(this);
		pageViewaList.imgThinkExpr.setOnClickListener(this);
		pageViewaList.editThink.setOnClickListener(this);
		pageViewaList.txtSendThink.setOnClickListener(this);
		pageViewaList.relPreImageBack.setOnClickListener(this);
		pageViewaList.txtCancel.setOnClickListener(this);
		pageViewaList.txtCamera.setOnClickListener(this);
		pageViewaList.lindel.setOnClickListener(this);
		pageViewaList.txtPhoto.setOnClickListener(this);
		pageViewaList.btnSendReport.setOnClickListener(this);
		pageViewaList.btnSendThink.setOnClickListener(this);
		pageViewaList.txtFirstSend.setOnClickListener(this);
		// 给表情按钮注册事件监听
		pageViewaList.gridSendExpre
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 13 is the last of the 14 grid cells that createGridView builds,
						// and it acts as a backspace instead of inserting an expression. If the
						// four characters before the cursor contain "[", the four
						// characters before the cursor are removed together as one expression
						// token. For example, with the cursor at 10, characters 6 to 10 are
						// deleted. Otherwise only the single character before the cursor is
						// removed. A cursor at 0 deletes nothing.
						if (position == 13) {
							int selection = pageViewaList.editThink
									.getSelectionStart();
							String text = pageViewaList.editThink.getText()
									.toString();
							if (selection > 0) {
								String text2 = selection >= 4 ? text
										.substring(selection - 4, selection) : "";
								if (text2.contains("["))// 判断光标前是不是表情
								{
									int start = selection - 4;
									int end = selection;
									pageViewaList.editThink.getText().delete(
											start, end);
								} else {
									pageViewaList.editThink.getText().delete(
											selection - 1, selection);
								}
							}
						} else {
							// Expression cells: the drawable at this grid position becomes a
							// bitmap span, and its name is built below for the text form.
							Bitmap bitmap = null;
							bitmap = BitmapFactory
									.decodeResource(getResources(),
											imageIds[position
													% imageIds.length]);
							ImageSpan imageSpan = new ImageSpan(
									ZhaDuiListActivity.this, bitmap);
							String name;
							// Names are zero-padded to three digits, e.g. position 5 gives "f005"
							// and position 12 gives "f012", matching the drawables createGridView
							// looks up.
							if (position < 10) {
								name = "f00" + position;
							} else if (position < 100) {
								name = "f0" + position;
							} else {
								name = "f" + position;
							}
							String str = "[坏笑][委屈][坏笑][委屈][坏笑][色][坏笑][委屈][坏笑]";
							SpannableString spannableString = new SpannableString(
									str);
							// The spannable inserted into the editor comes from ExpressionUtil,
							// keyed by the string name for the padded drawable name.
							spannableString = ExpressionUtil.getExpression(
									ZhaDuiListActivity.this,
									ExpressionUtil.getStringName(name));
							// A text of 137 or more characters refuses further expressions with a
							// toast; shorter text gets the span inserted at the cursor, not
							// appended.
							if (pageViewaList.editThink.getText().toString()
									.length() > 136) {
								showToast("字数超过限制",
										Toast.LENGTH_SHORT, true);
							} else {
								int cursor = pageViewaList.editThink
										.getSelectionStart();
								pageViewaList.editThink.getText().insert(cursor,
										spannableString);
							}
						}
					}
				});
	}

	private void initView() {
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.txtTopRight.setVisibility(View.GONE);
		pageViewaList.txtTop.setText("1人已扎堆");
		// Identity and display data for the signed-in user, each defaulting to "" when the key is
		// absent.
		cuser_id = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "");
		user_pic = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_pic", "");
		user_name = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_name", "");
		department = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "department", "");
		school_id = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", "");
		pic_server = SharedPreferenceUtils.getString(ZhaDuiListActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "pic_server", "");
		// Intent extras are normalised so that a missing extra becomes "" and later equals calls
		// do not meet null.
		other_cuser_id = StringUtils.nullStringToEmpty(getIntent()
				.getStringExtra("cuser_id"));// 其他用户的
		id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("id"));// 扎堆的ID
		pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra(
				"pageFrom"));// 页面的来源
		// One option set reused for avatars: the same placeholder for loading, empty URI and
		// failure, with memory and disk caching on.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_zhadui_head)
				// 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.img_zhadui_head)
				// 图片地址为空时显示的图片
				.showImageOnFail(R.drawable.img_zhadui_head)
				// 图片加载错误时显示的图片
				.cacheInMemory(true)
				// 启用内存缓存
				.cacheOnDisc(true)
				// 启用外存缓存
				.build();
		loadingHelper = new LoadingHelper(ZhaDuiListActivity.this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// The ListView is taken as child index 1 of the refresh view, so the layout must keep it
		// in that position.
		listView = (ListView) refreshView.getChildAt(1);
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only resets the refresh view's state and hides the loading
				// prompt; it sends no new request. The work is posted so that it runs after the
				// current callback returns.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshView.setOnLoadState(true, false);
						loadingHelper.HideLoading(View.GONE);
						refreshView.finishRefreshing();
					}
				});
			}

			@Override
			public void pullScrollChanged() {
			}

			@Override
			public void pullOnTouch(View view, MotionEvent event) {
			}
		}, 0);
		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			@Override
			public void onLoadMore() {
				MobclickAgent.onEvent(ZhaDuiListActivity.this, "ZhaDuiRefresh");
				// The load state is reset before the guard below, so it changes even when the
				// request is skipped.
				refreshView.setOnLoadState(false, false);
				// isLoading stays true from doLoadMore until a list response clears it. Repeated
				// load-more callbacks in between therefore do not advance pageindex again.
				if (!isLoading) {
					pageindex++;
					doLoadMore();
				}
			}
		});
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, including the return from screens opened here; it requests
		// whatever page pageindex currently holds.
		requestComPanData(id);
	}

	public void doLoadMore() 
	{
		// The flag is set before the request so that a load-more arriving before the response sees
		// it.
		isLoading = true;
		requestComPanData(id);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches that reach the activity itself, which child views did not consume, close the
		// soft keyboard.
		hideInput(pageViewaList.editThink.getWindowToken());
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnSendThink:// 扎堆或已扎堆
			// checkUserState returning false is the condition for every user action guarded this
			// way.
			if (!checkUserState()) {
				MobclickAgent.onEvent(ZhaDuiListActivity.this, "zhaduibtn");
				// Not yet joined: open the first-message box and keyboard so that joining happens
				// through txtFirstSend. Already joined: ask for confirmation to leave.
				if ("0".equals(methink_status)) {
					pageViewaList.editFirstSend.requestFocus();
					pageViewaList.btnSendThink
							.setBackgroundResource(R.drawable.img_red_btn);
					pageViewaList.btnSendThink.setText("扎堆");
					pageViewaList.btnSendReport
							.setBackgroundResource(R.drawable.img_gray_btn);
					pageViewaList.relFirstZhaDui.setVisibility(View.VISIBLE);
					pageViewaList.linSendThink.setVisibility(View.GONE);
					showInput();
				} else {
					showExitZhaDuiDialog();
				}
			}
			break;
		case R.id.imgtopback:
			finish();
			break;
		case R.id.editThink:// 发言的内容
			if (!checkUserState()) {
				if (pageViewaList.gridSendExpre.getVisibility() == View.VISIBLE) {
					pageViewaList.imgThinkExpr
							.setImageResource(R.drawable.img_exp_change);
					pageViewaList.gridSendExpre.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.txtSendThink:// 发送
			if (sendflag) {
				if (!checkUserState()) {
					partake_content = pageViewaList.editThink.getText()
							.toString().trim();
					// Blank text (after trim) with no attached picture does nothing.
					if (partake_content.equals("") && (publishPicFullPath == null || publishPicFullPath.length() == 0)) {
						
					} else {
						MethinksBean methinksBean = new MethinksBean();
						methinksBean.content = partake_content;
						methinksBean.cuser_id = cuser_id;
						methinksBean.user_pic = user_pic;
						methinksBean.user_name = user_name;
						methinksBean.department = department;
						if (publishPicFullPath != null
								&& publishPicFullPath.length() > 0) {
							methinksBean.send_flag = true;
							methinksBean.pic = publishPicFullPath;
						}
						// The message is added to the list at once, before the server answers; a
						// later Methink response adds the server's copy.
						zhaDuiAdapter.addItem(methinksBean);
						if (footerView != null) {
							listView.removeFooterView(footerView);
						}
						pageViewaList.imgThink
								.setImageResource(R.drawable.img_chanhe);
						pageViewaList.editThink.setText("");
						hideInput(pageViewaList.editThink.getWindowToken());
						// oper_type "0" makes the Zhadui response handler show the joined state.
						oper_type = "0";
						requestSendZhaDui(partake_content);
						// Cleared only after requestSendZhaDui has opened the stream for this
						// path, so the picture goes with this message and not the next one.
						publishPicFullPath = "";
					}
				}
			} else {
				showToast("小主稍安勿躁，上一奏折正在审批中。。。",
						Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgThink:
			if (!checkUserState()) {
				// The null check does not cover cuser_id, which initView fills from preferences
				// with "" as the default.
				if (other_cuser_id != null && cuser_id.equals(other_cuser_id)) {
					startActivityLeft(SendReportActivity.class, intent, false);
				} else if ("0".equals(methink_status)) {

				} else if ("1".equals(methink_status)) {

				}
			}
			break;
		case R.id.imgThinkExpr:// 表情按钮
			if (!checkUserState()) {
				hideInput(pageViewaList.editThink.getWindowToken());
				if (View.GONE == pageViewaList.gridSendExpre.getVisibility()) {
					createGridView();
					pageViewaList.imgThinkExpr
							.setImageResource(R.drawable.img_input_change);
					pageViewaList.gridSendExpre.setVisibility(View.VISIBLE);
					pageViewaList.editThink.setVisibility(View.VISIBLE);
					pageViewaList.editThink.requestFocus();
				} else {
					pageViewaList.imgThinkExpr
							.setImageResource(R.drawable.img_exp_change);
					showInput();
					pageViewaList.gridSendExpre.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btnSendReport:
			if (!checkUserState()) {
				// The report screen is opened only when the user has joined (status "1").
				if ("1".equals(methink_status)) {
					{
						// The list is dropped before leaving so that onSuccess rebuilds the
						// adapter after onResume.
						zhaduilist.clear();
						zhaduilist = null;
						intent.putExtra("id", zhaDuiBean.id);
						intent.putExtra("total_count", zhaDuiBean.total_count);
						intent.putExtra("content", zhaDuiBean.content);
						startActivityLeft(SendReportActivity.class, intent,
								false);
						MobclickAgent.onEvent(ZhaDuiListActivity.this,
								"StartZhaDuiSucceed");
					}
				}
			}
			break;
		case R.id.txtFirstSend:// 顶部发送按钮
			if (sendflag) {
				sendflag = false;
				// trim makes whitespace-only input count as empty and hit the else branch, which
				// re-enables sending.
				String firstZhaDui = pageViewaList.editFirstSend.getText()
						.toString().trim();
				if (firstZhaDui != null && firstZhaDui.length() > 0) {
					MethinksBean methinksBean = new MethinksBean();
					methinksBean.content = firstZhaDui;
					methinksBean.cuser_id = cuser_id;
					methinksBean.user_pic = user_pic;
					methinksBean.user_name = user_name;
					methinksBean.department = department;
					zhaDuiAdapter.addItem(methinksBean);
					if (footerView != null) {
						listView.removeFooterView(footerView);
					}
					pageViewaList.imgThink
							.setImageResource(R.drawable.img_chanhe);
					pageViewaList.editThink.setText("");
					pageViewaList.linSendThink.setVisibility(View.VISIBLE);
					hideInput(pageViewaList.editThink.getWindowToken());
					oper_type = "0";
					// The status is set locally right away, so the UI treats the user as joined
					// before the server confirms.
					methink_status = "1";
					requestSendZhaDui(firstZhaDui);
					MobclickAgent.onEvent(ZhaDuiListActivity.this,
							"ZhaDuiSendBtn");
				} else {
					sendflag = true;
					showToast("扎堆内容不为空", Toast.LENGTH_SHORT, false);
				}
			} else {
				showToast("小主稍安勿躁，上一奏折正在审批中。。。",
						Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.txtCancel:// 取消选择
			pageViewaList.linSendThink.setVisibility(View.VISIBLE);
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.editThink.requestFocus();
			showInput();
			break;
		case R.id.lindel:// 删除已选图片
			// Only the path is cleared; mBitmapPublish stays, and the thumbnail is reset to the
			// default image.
			publishPicFullPath = null;
			pageViewaList.linSendThink.setVisibility(View.VISIBLE);
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.lindel.setVisibility(View.GONE);
			pageViewaList.imgThink.setImageResource(R.drawable.img_chanhe);
			break;
		case R.id.imgMeThinkhead:
			if (!checkUserState()) {
				zhaduilist.clear();
				zhaduilist = null;
				// The tag must hold a MethinksBean for this view, otherwise the cast throws
				// ClassCastException.
				intent.putExtra("obj_cuser_id",
						((MethinksBean) (v.getTag())).cuser_id);
				startActivityLeft(OtherUserInfoActivity.class, intent, false);
			}
			break;
		case R.id.imgMeThinkPic:
			zhaduilist.clear();
			zhaduilist = null;
			ArrayList<String> imageList = new ArrayList<String>();
			// Here the tag is expected to be the picture path string; it is sent as a one-item
			// list with the picture server prefix.
			String imgPic = (String) v.getTag();
			imageList.add(imgPic);
			intent.putExtra("imageList", imageList);
			intent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		case R.id.linZhaDuiReport:
			zhaduilist.clear();
			zhaduilist = null;
			// The tag carries the MethinksBean whose report_id and report_type open the detail
			// screen.
			MethinksBean methinksReport = (MethinksBean) v.getTag();
			zLog.i("test", "report_id:" + methinksReport.report_id);
			zLog.i("test", "report_type:" + methinksReport.report_type);
			intent.putExtra("report_id", methinksReport.report_id);
			intent.putExtra("report_type", methinksReport.report_type);
			startActivityLeft(ReportDetailActivity.class, intent, false);
			break;
		case R.id.txtCamera:
			pageViewaList.linSendThink.setVisibility(View.VISIBLE);
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			getPicByTakePhoto();
			break;
		case R.id.txtPhoto:
			pageViewaList.linSendThink.setVisibility(View.VISIBLE);
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pickPhotoFromGallery();
			break;
		case R.id.relPreImageBack:
			if (!checkUserState()) {
				hideInput(pageViewaList.editThink.getWindowToken());
				// The delete control appears only when a picture is already attached; the picture
				// panel replaces the input row and the expression grid.
				if (publishPicFullPath != null && publishPicFullPath.length() > 0) {
					pageViewaList.lindel.setVisibility(View.VISIBLE);
				} else {
					pageViewaList.lindel.setVisibility(View.GONE);
				}
				pageViewaList.linChanhePic.setVisibility(View.VISIBLE);
				pageViewaList.linSendThink.setVisibility(View.GONE);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求参加扎堆
	 */
	private void requestSendZhaDui(String partake_content) {
		// Without an attached picture the stream stays null and the file name "", so only the text
		// and the operation are sent.
		InputStream is = null;
		String fileName = "";
		zLog.i("test", "publishPicFullPath:" + publishPicFullPath);
		if (publishPicFullPath != null && !"".equals(publishPicFullPath)) {
			is = FileUtils.readFileInputStream(publishPicFullPath);
			fileName = FileUtils.getFileName(publishPicFullPath);
		}
		HttpRequest httpRequest = ZmNetUtils.createZhadui(this, R.string.Zhadui,
				id, type, cuser_id, partake_content, oper_type, is, fileName);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 请求退出扎堆
	 */
	private void requestExitZhaDui() {
		// Builds the same request as requestSendZhaDui but with type "1"; it reuses
		// partake_content and any still-attached picture from the last send.
		InputStream is = null;
		String fileName = "";
		if (publishPicFullPath != null && !"".equals(publishPicFullPath)) {
			is = FileUtils.readFileInputStream(publishPicFullPath);
			fileName = FileUtils.getFileName(publishPicFullPath);
		}
		HttpRequest httpRequest = ZmNetUtils.createZhadui(this, R.string.Zhadui,
				id, "1", cuser_id, partake_content, oper_type, is, fileName);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param cachePath
	 * @param isRoate
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// Continues to the rotate screen only when CropUtil produced an existing file; a null or
		// missing file shows the SD card toast instead.
		File f = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (null != f && f.exists()) {
			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				intent.setClass(this, RotateImgAcitivity.class);
				// The rotate screen returns its output path in the "cachePath" extra, handled by
				// the PHOTO_ROTATE branch.
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	protected void pickPhotoFromGallery() 
	{
		try
		{
			// ACTION_GET_CONTENT limited to images; with no app to handle it the catch shows a
			// toast instead of crashing.
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
		catch (ActivityNotFoundException e)
		{
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 拍照
	 */
	@SuppressWarnings("deprecation")
	protected void getPicByTakePhoto() {
		try {
			// The name comes from the current time, e.g. 1700000000000 gives "1700000000000.jpg",
			// and is kept in a field so onActivityResult can find the camera output.
			publicPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils
					.getCacheImagePath(ZhaDuiListActivity.this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write to this file, so the result intent is not read
			// for image data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 回调结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == Activity.RESULT_OK
				&& requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils
					.getCacheImagePath(ZhaDuiListActivity.this);
			// The camera file path is rebuilt from the cache directory and the saved name;
			// rotation is requested for camera images.
			String cachePath = picPath + publicPicName;
			File mImageFile = new File(cachePath);
			Uri mImageUri = Uri.fromFile(mImageFile);
			cropPhoto(mImageUri, cachePath, true);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			// An empty resolved path means the picked URI could not be turned into a file, and the
			// user is asked to choose again.
			String path = PhotoUtils.getPath(this, uri);
			if (!"".equals(path))
			{
				String picPath = BussinessUtils
						.getCacheImagePath(ZhaDuiListActivity.this);
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				// cropPhoto receives the resolved path of the picked file as its cachePath.
				cropPhoto(uri, path, true);
			}
			else
			{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} 
		else if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_ROTATE)
		{
			String photoPath = data.getStringExtra("cachePath");
			// A missing extra leaves the previous attachment unchanged.
			if(photoPath != null)
			{
				publishPicFullPath = photoPath;
				mBitmapPublish = BussinessUtils.decodeFile(photoPath, 50);
				pageViewaList.imgThink.setImageBitmap(mBitmapPublish);
			}
		}
	}

	/**
	 * 上传数据接口
	 * 
	 * @param content
	 */
	private void sendThinkRequest(String content) 
	{
		HttpRequest httpRequest = ZmNetUtils.sendMethinkData(this, R.string.Methink,
				cuser_id, school_id, content, id, type, ttid, null, "");
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 请求扎堆列表数据
	 */
	private void requestComPanData(String id) {
		// Page number and size go as decimal strings, e.g. the third page sends "3" and "10";
		// cuser_id is passed in two parameter positions.
		HttpRequest httpRequest = ZmNetUtils.getMethinksList(this,
				R.string.MethinksList, cuser_id, school_id, cuser_id,
				String.valueOf(pageindex), String.valueOf(pagesize), id, type);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 请求成功调用的方法
	 */
	@Override
	public void httpRequestSuccess(HttpResponse params) 
	{
		super.httpRequestSuccess(params);
		zLog.i("netdata", "zhadui:" + params.responseBody.toString());
		// Responses are told apart by comparing the full URL with severIP plus each endpoint
		// resource string, so these strings must match what ZmNetUtils used to build the request.
		if ((getString(R.string.severIP) + getString(R.string.MethinksList))
				.equals(params.url)) 
		{
			zhaDuiBean = (ZhaDuiBean) params.parseJson(new ZhaDuiBean());
			// The raw body is saved per page, e.g. page 2 goes to "2zhadui.etag" under the cache
			// path on the SD card.
			FileUtils.writeFile(SysInfoUtils.getSDPath()
					+ Constant.C_DATA_CACHE_PATH,
					pageindex + "zhadui.etag",
					params.responseBody, false);
			// The flag is cleared before the code check, so a non-200 answer still allows the next
			// load-more.
			isLoading = false;
			if ("200".equals(zhaDuiBean.systemBean.code)) 
			{
				adapterZhaDuiData();
				onSuccess();
			}
		} 
		else if ((getString(R.string.severIP) + getString(R.string.Methink))
				.equals(params.url)) 
		{
			sendResultBean = (SendResultBean) params
					.parseJson(new SendResultBean());
			if ("200".equals(sendResultBean.code)) 
			{
				// Only status "0" counts as a successful post: the status becomes joined and the
				// server's single bean is appended through a reused one-item list.
				if ("0".equals(sendResultBean.status)) 
				{
					sendflag = true;
					methink_status = "1";// 设置为已扎堆状态
					sendMethinksBean = sendResultBean.methinksBean;
					if (sendMethinkslist == null) {
						sendMethinkslist = new ArrayList<MethinksBean>();
					} else {
						sendMethinkslist.clear();
					}
					sendMethinkslist.add(sendMethinksBean);
					zhaDuiAdapter.addItems(sendMethinkslist);
					if (footerView != null) {
						listView.removeFooterView(footerView);
					}
				}
			}
		} 
		else if ((getString(R.string.severIP) + getString(R.string.Zhadui))
				.equals(params.url)) 
		{
			// Re-enables sending for both operations; oper_type, set just before the request,
			// decides which button state to draw.
			sendflag = true;
			if ("0".equals(oper_type)) 
			{
				pageViewaList.btnSendThink
						.setBackgroundResource(R.drawable.img_gray_btn);
				pageViewaList.btnSendThink.setText("已扎堆");
				pageViewaList.btnSendReport
						.setBackgroundResource(R.drawable.img_red_btn);
				pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
				pageViewaList.linSendThink.setVisibility(View.VISIBLE);
			} 
			else if ("1".equals(oper_type)) 
			{
				// Exit lowers the header count, e.g. "5人已扎堆" becomes "4人已扎堆", and hides both input
				// areas.
				total_count--;
				pageViewaList.txtTop.setText(total_count + "人已扎堆");
				methink_status = "0";
				pageViewaList.btnSendThink
						.setBackgroundResource(R.drawable.img_red_btn);
				pageViewaList.btnSendThink.setText("扎堆");
				pageViewaList.btnSendReport
						.setBackgroundResource(R.drawable.img_gray_btn);
				pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
				pageViewaList.linSendThink.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void httpRequestFail(HttpResponse params) 
	{
		// Any failed request re-enables the send buttons.
		sendflag = true;
		super.httpRequestFail(params);
	}

	/**
	 * 适配各个控件数据
	 */
	private void adapterZhaDuiData() 
	{
		if (zhaDuiBean != null) 
		{
			// The displayed count is the server count plus one, e.g. "4" shows "5人已扎堆"; a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			total_count = Integer.valueOf(zhaDuiBean.total_count) + 1;
			pageViewaList.txtTop.setText(total_count + "人已扎堆");
			pageViewaList.txtThinkContent.setText(zhaDuiBean.content);
			mImageLoader.displayImage(pic_server + zhaDuiBean.user_pic,
					pageViewaList.imgAboveUserHead, optionsUserHeader);
			MobclickAgent.onEvent(ZhaDuiListActivity.this, "ZhaDuiUserIconClick");
			methink_status = zhaDuiBean.methink_status;
			if (!checkUserState()) 
			{
				zLog.i("test", "pageFrom:" + pageFrom);
				// Opened from btnMeThink, the post's author always sees the joined state, and a
				// user who has not joined gets the first-message box with the keyboard already
				// open.
				if ("btnMeThink".equals(pageFrom)) {
					if (cuser_id.equals(zhaDuiBean.cuser_id)) 
					{
						pageViewaList.btnSendThink
								.setBackgroundResource(R.drawable.img_gray_btn);
						pageViewaList.btnSendThink.setText("已扎堆");
						pageViewaList.btnSendReport
								.setBackgroundResource(R.drawable.img_red_btn);
						pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
						pageViewaList.linSendThink.setVisibility(View.VISIBLE);
					} 
					else if ("0".equals(methink_status)) 
					{
						pageViewaList.btnSendThink
								.setBackgroundResource(R.drawable.img_red_btn);
						pageViewaList.btnSendThink.setText("扎堆");
						pageViewaList.btnSendReport
								.setBackgroundResource(R.drawable.img_gray_btn);
						// 显示首次扎堆输入框,并弹出输入法
						pageViewaList.relFirstZhaDui.setVisibility(View.VISIBLE);
						pageViewaList.linSendThink.setVisibility(View.GONE);
						pageViewaList.editFirstSend.requestFocus();
						showInput();
					} 
					else if ("1".equals(methink_status)) 
					{
						pageViewaList.btnSendThink
								.setBackgroundResource(R.drawable.img_gray_btn);
						pageViewaList.btnSendThink.setText("已扎堆");
						pageViewaList.btnSendReport
								.setBackgroundResource(R.drawable.img_red_btn);
						pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
						pageViewaList.linSendThink.setVisibility(View.VISIBLE);
					}
				} 
				else if ("0".equals(methink_status)) 
				{
					pageViewaList.btnSendThink
							.setBackgroundResource(R.drawable.img_red_btn);
					pageViewaList.btnSendThink.setText("扎堆");
					pageViewaList.btnSendReport
							.setBackgroundResource(R.drawable.img_gray_btn);
					// 隐藏输入框
					pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
					pageViewaList.linSendThink.setVisibility(View.GONE);
				} 
				else if ("1".equals(methink_status)) 
				{
					pageViewaList.btnSendThink
							.setBackgroundResource(R.drawable.img_gray_btn);
					pageViewaList.btnSendThink.setText("已扎堆");
					pageViewaList.btnSendReport
							.setBackgroundResource(R.drawable.img_red_btn);
					pageViewaList.relFirstZhaDui.setVisibility(View.GONE);
					pageViewaList.linSendThink.setVisibility(View.VISIBLE);
				}
			}
			if (zhaDuiBean.methinkslist != null) {
				zhaDuiBean.methinkslist.size();
			}
		}
	}

	/**
	 * 请求扎堆列表成功后调用的方法
	 */
	public void onSuccess() {
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		// The first response, or the first after the list was dropped, builds a new list: the
		// server replies first, then one bean holding the post itself at the end.
		if (zhaduilist == null) {
			zhaduilist = new ArrayList<MethinksBean>();
			MethinksBean methinksBean = new MethinksBean();
			methinksBean.content = zhaDuiBean.content;
			methinksBean.user_name = zhaDuiBean.user_name;
			methinksBean.user_pic = zhaDuiBean.user_pic;
			methinksBean.user_name = zhaDuiBean.user_name;
			methinksBean.department = zhaDuiBean.department;
			if (zhaDuiBean.zhaduilist != null && zhaDuiBean.zhaduilist.size() > 0)
				zhaduilist.addAll(zhaDuiBean.zhaduilist);
			zhaduilist.add(methinksBean);
			zhaDuiAdapter = new ZhaDuiAdapter(ZhaDuiListActivity.this, zhaduilist,
					cuser_id, pic_server);
			listView.setAdapter(zhaDuiAdapter);
		} else {
			// Later responses replace the adapter contents with this page's replies instead of
			// appending them.
			if (zhaDuiAdapter != null) {
				zhaDuiAdapter.clear();
			}
			zhaDuiAdapter.addItems(zhaDuiBean.zhaduilist);
		}
		// During pull-to-refresh the adapter is emptied after being filled above, then the refresh
		// is finished.
		if (refreshView.getRefreshState()) {
			if (zhaDuiAdapter != null) {
				zhaDuiAdapter.clear();
			}
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(zhaDuiAdapter);
		refreshView.removeListFootView();
		// An empty or missing reply list on any page shows "没有更多".
		if (zhaDuiBean.zhaduilist == null || zhaDuiBean.zhaduilist.size() == 0) {
			Toast.makeText(ZhaDuiListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成表情
	 */
	private void createGridView() 
	{
		listItems = new ArrayList<Map<String, Object>>();
		// Drawable ids are found by field name through reflection, e.g. i = 3 reads f003 and i =
		// 12 reads f012; a failed lookup is printed and leaves imageIds[i] as it was.
		for (int i = 0; i < 14; i++) 
		{
			try 
			{
				if (i < 10) 
				{
					imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + i)
							.get(null).toString());
				} 
				else if (i < 14 && i >=10) 
				{
					imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + i)
							.get(null).toString());
				}
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			} 
			catch (SecurityException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (NoSuchFieldException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
			listItem = new HashMap<String, Object>();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[i]);
			// Cells whose bitmap decodes to null are left out of the grid.
			if (bitmap != null) 
			{
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		pageViewaList.gridSendExpre.setAdapter(simpleAdapter);
	}

	/**
	 * 显示提示框
	 */
	private void showExitZhaDuiDialog() {
		// 创建builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ZhaDuiListActivity.this);
		builder.setMessage("是否退出扎堆");
		builder.setCancelable(true);
		builder.setTitle("提示");
		// 设置监听
		builder.setPositiveButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
						// oper_type must be "1" before the request so that the Zhadui response
						// takes the exit branch.
						oper_type = "1";
						requestExitZhaDui();
					}
				});
		// 创建AlertDialog对象
		builder.create().show();
	}

	/**
	 * 页面控件集合
	 */
	class PageViewList {
		public Button btnSendThink;
		public Button btnSendReport;
		public ImageView imgThink;
		public ImageView imgThinkExpr;
		public ImageView imgTopRight;
		public ImageView imgAboveUserHead;
		public ImageView imgtopback;
		public LinearLayout linTopTips;
		public LinearLayout linChanhePic;
		public LinearLayout linSendThink;
		public LinearLayout lindel;
		public TextView txtTop;
		public TextView txtTopTips;
		public TextView txtTopRight;
		public TextView txtThinkContent;
		public EditText editThink;
		public TextView txtSendThink;
		public RelativeLayout relPreImageBack;
		public TextView txtCancel;
		public TextView txtCamera;
		public TextView txtPhoto;
		public TextView txtDel;
		public GridView gridSendExpre;
		public RelativeLayout relFirstZhaDui;
		public TextView txtFirstSend;
		public EditText editFirstSend;
	}
}
