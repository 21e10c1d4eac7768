/*
 * Walks the user through a multi-step form that turns a photo into a captioned picture and posts
 * it to a server. The photo comes from the gallery plus the system crop screen, or arrives as
 * bytes in the launching intent. The user then fills two short fields, then a longer one, then
 * picks a department on a wheel. The current step is not stored in a field; onClick, onKeyDown and
 * httpRequestSuccess each read it from which LinearLayout panels are VISIBLE. A request at start
 * loads the department list and earlier entries, which fill three sample lines and three avatars.
 * The last step draws the text onto the bitmap, uploads the file and, on success, sets a
 * preference flag and opens NewStudentPicActivity.
 */
package com.zm.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.adapter.WheelTextAdapter;
import com.zm.base.CircleImageView;
import com.zm.base.TosGallery;
import com.zm.base.WheelView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.NewStudentPicBean;
import com.zm.bean.PartakeBean;
import com.zm.bean.SystemBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BitmapUtils;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SendNewStudentActivity extends ZmBaseActivity {
	/**
	 * Holds the step panels, fields and sample lines; it is created in findViewById, so that must
	 * run before any method that reads these views.
	 */
	private PageViewList pageViewaList;
	// 生成文件路径、名称
	private String cachePath;
	private String publicPicName;
	/**
	 * The photo the caption is drawn onto; set from the intent bytes in initView or from the crop
	 * result in onActivityResult.
	 */
	private Bitmap currentBmp = null;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the gallery reply
	 * from the crop reply by these values.
	 */
	private static final int PHOTO_REQUEST_CUT = 3004;// 结果
	private static final int PHOTO_PICKED_WITH_DATA = 3001;// 从相册中挑选

	/**
	 * Path returned by BitmapUtils.createTextWithBitmap in the final step; requestSendChanhe reads
	 * and uploads that file.
	 */
	private String newStudentPath;
	private LinearLayout shadeBg;
	public Animation alphaAnimation;
	public RelativeLayout baseProgressBarLayout;
	/**
	 * Read from the extras "report_id" and "report_type"; sent with both requests and handed back
	 * to NewStudentPicActivity.
	 */
	private String report_id, content_type;
	private NewStudentPicBean newStudentPicBean;
	private CircleImageView imgSendHeaderOne, imgSendHeaderTwo,
			imgSendHeaderThree;
	private DisplayImageOptions optionsUserHeader;
	private String cuser_id;
	/**
	 * Earlier entries from the server; adapterImage reads only the first three.
	 */
	public ArrayList<PartakeBean> partakeList;
	/**
	 * Parallel lists, one element per partakeList entry, holding the three '|'-separated parts of
	 * its partake_content.
	 */
	public ArrayList<String> strXzList, strDoList, strDepartList;
	/**
	 * Starts as the "department" preference and is replaced whenever the wheel stops; it goes into
	 * both the caption and partake_content.
	 */
	protected String departMent;
	private WheelView wheelDepart;
	private WheelTextAdapter WheelTextAdapter;
	/**
	 * "NewStudentPicActivity" means the photo was passed in and the picker is skipped;
	 * "HomeFragment" makes backing out of the picker open HomeActivity.
	 */
	private String school_id, page_from;
	private String partake_content;
	/**
	 * Weighted lengths kept up to date by the three watchers; the Next handler checks these fields
	 * and does not recount the text.
	 */
	private double sendlen, xzlen, dolen;
	/**
	 * Trimmed field values captured as each step is left, then joined in the final step.
	 */
	private String editSendIm, editSendXz, editSendDoIt;
	/**
	 * Prefix put before each relative user_pic to form the avatar URL.
	 */
	private String pic_server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_pic);
		// Order matters: setClickListen and initView both read pageViewaList, which findViewById
		// creates.
		findViewById();
		setClickListen();
		initView();

	}

	private void initView() {

		cuser_id = SharedPreferenceUtils.getString(SendNewStudentActivity.this,
				Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "");
		departMent = SharedPreferenceUtils.getString(
				SendNewStudentActivity.this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "department", "");
		pic_server = SharedPreferenceUtils.getString(
				SendNewStudentActivity.this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "pic_server", "");
		// 用户头像异步加载图片设置
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		strXzList = new ArrayList<String>();
		strDoList = new ArrayList<String>();
		strDepartList = new ArrayList<String>();
		// Each extra goes through StringUtils.nullStringToEmpty before use; page_from is later
		// compared with equals in the back handlers.
		if (getIntent() != null) {
			report_id = StringUtils
					.nullStringToEmpty(getIntent().getStringExtra("report_id"));
			content_type = StringUtils.nullStringToEmpty(getIntent()
					.getStringExtra("report_type"));
			page_from = StringUtils.nullStringToEmpty(getIntent()
					.getStringExtra("page_from"));
		}
		// A caller that already has the photo sends it as encoded bytes in the "bitmap" extra. The
		// screen then opens on the first text step, with the same panels the crop result shows in
		// onActivityResult.
		if ("NewStudentPicActivity".equals(page_from)) {
			pageViewaList.linSelectPic.setVisibility(View.GONE);
			if (getIntent() != null) {
				byte[] bis = getIntent().getByteArrayExtra("bitmap");
				currentBmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			}
			pageViewaList.linSelectPic.setVisibility(View.GONE);
			pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
			pageViewaList.linRequestXzuo.setVisibility(View.VISIBLE);
			pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
			pageViewaList.editSendIm.requestFocus();
			pageViewaList.txtTopRight.setText("下一步");
			pageViewaList.imgtopback.setVisibility(View.VISIBLE);
			adapterXzDate();
			adapterImage();
		} else {
			pageViewaList.linSelectPic.setVisibility(View.VISIBLE);
		}
		school_id = SharedPreferenceUtils.getString(
				SendNewStudentActivity.this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "school_id", "");
		// 接口查询
		requestNewStudentPic(report_id);
		// Makes newStudentPicBean non-null before any reply, because the Next handler reads its
		// departList.
		newStudentPicBean = new NewStudentPicBean();
	}

	private void findViewById() {
		pageViewaList = new PageViewList();
		// zViewBox.viewBox fills the PageViewList fields; the remaining views are looked up one by
		// one below.
		zViewBox.viewBox(SendNewStudentActivity.this, pageViewaList);
		wheelDepart = (WheelView) findViewById(R.id.wheelDepart);
		imgSendHeaderOne = (CircleImageView) findViewById(R.id.imgSendHeaderOne);
		imgSendHeaderTwo = (CircleImageView) findViewById(R.id.imgSendHeaderTwo);
		imgSendHeaderThree = (CircleImageView) findViewById(R.id.imgSendHeaderThree);
		pageViewaList.imgtopback.setVisibility(View.VISIBLE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.txtTop.setText("新生爆照");
		// Played on shadeBg each time showAlphaBg shows the loading shade.
		alphaAnimation = AnimationUtils.loadAnimation(
				SendNewStudentActivity.this, R.anim.shade_alpha);
		baseProgressBarLayout = (RelativeLayout) findViewById(R.id.baseProgressBarLayout);
		shadeBg = (LinearLayout) findViewById(R.id.shadeBg);
	}

	private void setClickListen() {
		// The activity itself handles these clicks; onClick dispatches on the view id.
		pageViewaList.txtSendPhoto.setOnClickListener(this);
		pageViewaList.txtSendCancel.setOnClickListener(this);
		pageViewaList.imgSendbaozhao.setOnClickListener(this);
		pageViewaList.txtTopRight.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.editSendIm.addTextChangedListener(sendWatcher);
		pageViewaList.editSendXz.addTextChangedListener(xzWatcher);
		pageViewaList.editSendDoIt.addTextChangedListener(DoItWatcher);
		// The three editor listeners return true for a hardware Enter key event, so it is
		// consumed. IME actions that arrive with a null event return false and get the default
		// handling.
		pageViewaList.editSendDoIt
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});
		pageViewaList.editSendXz
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});
		pageViewaList.editSendIm
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});
	}

	// 屏幕点击
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the keyboard; any view's token works because
		// the token belongs to the window.
		hideInput(pageViewaList.editSendDoIt.getWindowToken());
		return super.onTouchEvent(event);
	}

	/**
	 * Caps editSendIm below 8 units, counting ASCII chars as 0.5 and any other char as 1. Example:
	 * "ab" plus two Chinese chars weighs 3.0.
	 */
	private TextWatcher sendWatcher = new TextWatcher() {

		private String sendContent;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			sendContent = pageViewaList.editSendIm.getText().toString();
			String string = pageViewaList.editSendIm.getText().toString();
			sendlen = 0;
			// cut starts at the full length, meaning "not set". The first index whose running
			// weight reaches 8 is stored, and later chars leave it alone. Example: 8 Chinese chars
			// reach 8.0 at i=7, so only the first 7 stay.
			int cut = string.length();
			for (int i = 0; i < string.length(); i++) {
				int temp = (int) string.charAt(i);
				// Only codes 1 to 126 weigh half. Code 0, 127 and everything above, including each
				// half of a surrogate pair, weigh a full unit.
				if (temp > 0 && temp < 127) {
					// 字母和数字
					sendlen += 0.5;
				} else {
					// 中文算一个
					sendlen++;
				}
				if (sendlen >= 8 && cut == string.length()) {
					cut = i;
				}
			}
			// The text is cut before the char that reaches 8 units. setText fires this watcher
			// again, but the cut text weighs less than 8 units, so the nested call does not cut
			// again.
			if (sendlen >= 8) {
				// Truncation is by weight: 16 ASCII letters (8.0) become 15 letters (7.5).
				pageViewaList.editSendIm.setText(sendContent.subSequence(0, cut));
				pageViewaList.editSendIm.setSelection(pageViewaList.editSendIm
						.getText().length());
				// This watcher allows up to 7.5 units, but Next rejects anything above 7. Seven
				// Chinese chars plus one letter stay in the field yet still fail with the
				// over-limit toast.
				showToast("只输入7个汉字", Toast.LENGTH_SHORT, false);
			}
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
	 * Same weighting for editSendXz, with the cut at 4 units. Next rejects anything above 3, so a
	 * weight of 3.5 passes here and fails there.
	 */
	private TextWatcher xzWatcher = new TextWatcher() {

		String xzContent;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			xzContent = pageViewaList.editSendXz.getText().toString();
			String string = pageViewaList.editSendXz.getText().toString();
			xzlen = 0;
			int cut = string.length();
			for (int i = 0; i < string.length(); i++) {
				int temp = (int) string.charAt(i);
				if (temp > 0 && temp < 127) {
					// 字母和数字
					xzlen += 0.5;
				} else {
					// 中文算一个
					xzlen++;
				}
				// Example: "abcdefgh" reaches 4.0 at i=7, so cut becomes 7 and "abcdefg" (3.5)
				// stays.
				if (xzlen >= 4 && cut == string.length()) {
					cut = i;
				}
			}
			// The text is cut before the char that reaches 4 units, so the re-fired watcher
			// stops there.
			if (xzlen >= 4) {
				pageViewaList.editSendXz.setText(xzContent.subSequence(0, cut));
				pageViewaList.editSendXz.setSelection(pageViewaList.editSendXz
						.getText().length());
				showToast("只输入3个汉字", Toast.LENGTH_SHORT, false);
			}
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
	 * Same weighting for editSendDoIt. Example: 31 Chinese chars pass 30 at i=30, so the first 30
	 * stay, weighing exactly 30.
	 */
	private TextWatcher DoItWatcher = new TextWatcher() {

		String DoItContent;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			DoItContent = pageViewaList.editSendDoIt.getText().toString();
			String string = pageViewaList.editSendDoIt.getText().toString();
			dolen = 0;
			int cut = string.length();
			for (int i = 0; i < string.length(); i++) {
				int temp = (int) string.charAt(i);
				if (temp > 0 && temp < 127) {
					// 字母和数字
					dolen += 0.5;
				} else {
					// 中文算一个
					dolen++;
				}
				if (dolen > 30 && cut == string.length()) {
					cut = i;
				}
			}
			// The limit here is strictly above 30, matching the Next-button check. The text is
			// cut before the char that passes 30 units, so it keeps at most 30 units.
			if (dolen > 30) {
				pageViewaList.editSendDoIt.setText(DoItContent.subSequence(0,
						cut));
				pageViewaList.editSendDoIt
						.setSelection(pageViewaList.editSendDoIt.getText()
								.length());
				showToast("只输入30个汉字", Toast.LENGTH_SHORT, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		// Only the back branches to NewStudentPicActivity or HomeActivity use this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgSendbaozhao:
			// 选择照片（拍照或者现有照片）
			pageViewaList.linSendPic.setVisibility(View.VISIBLE);
			break;
		case R.id.txtSendPhoto:
			// 打开手机相册界面
			pickPhotoFromGallery();
			break;
		case R.id.txtSendCancel:
			pageViewaList.linSendPic.setVisibility(View.GONE);
			break;
		// Checks the panels from the first text step onward, and the first visible one wins. From
		// the first text step it leaves for NewStudentPicActivity or resets to the picker. The
		// later steps each go back one step. From the picker it goes home or closes. onKeyDown
		// repeats this for the Back key.
		case R.id.imgtopback:
			if (pageViewaList.linRequestXzuo.getVisibility() == View.VISIBLE) {
				hideInput(pageViewaList.editSendXz.getWindowToken());
				if ("NewStudentPicActivity".equals(page_from)) {
					intent.putExtra("report_id", report_id);
					intent.putExtra("report_type", content_type);
					intent.putExtra("school_id", school_id);
					startActivityLeft(NewStudentPicActivity.class, intent,
							false);
					backPage();
				} else {
					pageViewaList.linSelectPic.setVisibility(View.VISIBLE);
					pageViewaList.linRequestXzuo.setVisibility(View.GONE);
					pageViewaList.imgtopback.setVisibility(View.GONE);
					pageViewaList.linRequestSend.setVisibility(View.GONE);
					pageViewaList.linRequestDoIt.setVisibility(View.GONE);
					pageViewaList.txtTopRight.setVisibility(View.GONE);
					pageViewaList.linSendPic.setVisibility(View.GONE);
				}
			} else if (pageViewaList.linRequestDoIt.getVisibility() == View.VISIBLE) {
				pageViewaList.linSelectPic.setVisibility(View.GONE);
				pageViewaList.linSendPic.setVisibility(View.GONE);
				pageViewaList.linRequestXzuo.setVisibility(View.VISIBLE);
				pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
				pageViewaList.linDepartMent.setVisibility(View.GONE);
				pageViewaList.linRequestDoIt.setVisibility(View.GONE);
				hideInput(pageViewaList.editSendDoIt.getWindowToken());
			} else if (pageViewaList.linDepartMent.getVisibility() == View.VISIBLE) {
				pageViewaList.linSelectPic.setVisibility(View.GONE);
				pageViewaList.linSendPic.setVisibility(View.GONE);
				pageViewaList.linRequestXzuo.setVisibility(View.GONE);
				pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
				pageViewaList.linDepartMent.setVisibility(View.GONE);
				pageViewaList.linRequestDoIt.setVisibility(View.VISIBLE);
				hideInput(pageViewaList.editSendDoIt.getWindowToken());
			} else if (pageViewaList.linSelectPic.getVisibility() == View.VISIBLE
					&& page_from.equals("HomeFragment")) {
				startActivityLeft(HomeActivity.class, intent, false);
				backPage();
			} else {
				backPage();
			}
			break;
		case R.id.txtTopRight:
			// Next on the first text step needs both trimmed fields non-empty and weights of at
			// most 7 and 3 units.
			if (pageViewaList.linRequestXzuo.getVisibility() == View.VISIBLE) {
				editSendIm = pageViewaList.editSendIm.getText().toString()
						.trim();
				editSendXz = pageViewaList.editSendXz.getText().toString()
						.trim();
				if (editSendIm.length() <= 0 || editSendXz.length() <= 0) {
					showToast("自我介绍一下", Toast.LENGTH_SHORT, false);
				}else if(sendlen > 7 || xzlen > 3){
					showToast("字数超出限制", Toast.LENGTH_SHORT, false);
				} else {
					pageViewaList.linSelectPic.setVisibility(View.GONE);
					pageViewaList.linSendPic.setVisibility(View.GONE);
					pageViewaList.linRequestXzuo.setVisibility(View.GONE);
					pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
					pageViewaList.linRequestDoIt.setVisibility(View.VISIBLE);
					pageViewaList.editSendDoIt.requestFocus();
					// The same three TextViews show the samples for every step, so each step fills
					// them again.
					adapterDoItDate();
					hideInput(pageViewaList.editSendXz.getWindowToken());
				}
			} else if (pageViewaList.linRequestDoIt.getVisibility() == View.VISIBLE) {
				editSendDoIt = pageViewaList.editSendDoIt.getText().toString()
						.trim();
				if (editSendDoIt.length() <= 0) {
					showToast("说明一下你想做什么", Toast.LENGTH_SHORT, false);
				}else if(dolen > 30){
					showToast("字数超出限制", Toast.LENGTH_SHORT, false);
				}else {
					pageViewaList.linSelectPic.setVisibility(View.GONE);
					pageViewaList.linSendPic.setVisibility(View.GONE);
					pageViewaList.linRequestXzuo.setVisibility(View.GONE);
					pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
					pageViewaList.linDepartMent.setVisibility(View.VISIBLE);
					pageViewaList.linRequestDoIt.setVisibility(View.GONE);
					hideInput(pageViewaList.editSendDoIt.getWindowToken());
					adapterDepartDate();
					// Asks again when no department list has arrived yet; the reply rebuilds the
					// wheel.
					if (newStudentPicBean.departList == null) {
						requestNewStudentPic(report_id);
					}
				}
			} else if (pageViewaList.linDepartMent.getVisibility() == View.VISIBLE) {
				// The shade and spinner stay up until a render failure below or the create_partake
				// reply hides them.
				showProgressBar();
				String bottomText = "我是" + editSendIm + "的" + editSendXz
						+ "座，我想" + editSendDoIt + "，我在" + departMent
						+ "等你。";
				String nameText = SharedPreferenceUtils.getString(
						SendNewStudentActivity.this, Constant.SHARE_NAME,
						Context.MODE_PRIVATE, "user_name", "");
				// A '|'-separated copy of the entry, which httpRequestSuccess splits back into the
				// sample lists. Example: fields A, B, C and department D give "我是A的B座|我想C|D".
				partake_content = "我是" + editSendIm + "的" + editSendXz + "座|"
						+ "我想" + editSendDoIt + "|" + departMent;
				int textSize = 24;
				newStudentPath = BitmapUtils.createTextWithBitmap(SendNewStudentActivity.this, bottomText, textSize, nameText, textSize, currentBmp);
				// A null or empty path means nothing was rendered, so the method returns before
				// any upload.
				if (newStudentPath == null || newStudentPath.length() <= 0) {
					hideLoading();
					showToast("爆照失败，从新来过", Toast.LENGTH_SHORT, false);
					return;
				}
				requestSendChanhe();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从相册中选取图片
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);// 申明是可打开的文件
			intent.setType("image/*");
			// Below API 19 it uses ACTION_GET_CONTENT, otherwise ACTION_OPEN_DOCUMENT. When no app
			// handles either, ActivityNotFoundException shows a toast.
			if (Build.VERSION.SDK_INT < 19) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * Asks the system crop activity for a square 300x300 image returned inline as the "data"
	 * extra. The reply comes back under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		/* 启动裁剪 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		/* 设置裁剪 */
		intent.putExtra("crop", "true");
		/* aspectX，aspectY 是宽高的比例 */
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		/* 设置返回图片的宽高 */
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		/* return-data 为true时，会直接返回bitmap数据 */
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		/* 点击确定 跳转 */
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery reply gives a content URI. PhotoUtils.getPath turns it into a file path, and
		// crop gets a file URI; an empty path gives a toast instead.
		if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {// 调用Gallery返回的
			// 选择图片不为空
			if (data != null) {
				// 图片路径
				Uri uri = data.getData();
				String path = PhotoUtils.getPath(this, uri);
				if (!"".equals(path)) {
					File file = new File(path);
					Uri newUri = Uri.fromFile(file);
					crop(newUri);
				} else {
					showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
				}
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				currentBmp = data.getParcelableExtra("data");
				pageViewaList.linSelectPic.setVisibility(View.GONE);
				pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
				pageViewaList.linRequestXzuo.setVisibility(View.VISIBLE);
				pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
				pageViewaList.editSendIm.requestFocus();
				pageViewaList.txtTopRight.setText("下一步");
				pageViewaList.imgtopback.setVisibility(View.VISIBLE);
				adapterXzDate();
				adapterImage();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void adapterImage() {
		// Each of the three avatars loads only when that entry exists and has a non-empty
		// user_pic; otherwise the view keeps its previous image.
		if (partakeList != null
				&& partakeList.size() >= 1
				&& partakeList.get(0).user_pic.length() > 0)
			mImageLoader.displayImage(pic_server
					+ partakeList.get(0).user_pic, imgSendHeaderOne,
					optionsUserHeader);
		if (partakeList != null
				&& partakeList.size() >= 2
				&& partakeList.get(1).user_pic.length() > 0)
			mImageLoader.displayImage(pic_server
					+ partakeList.get(1).user_pic, imgSendHeaderTwo,
					optionsUserHeader);
		if (partakeList != null
				&& partakeList.size() >= 3
				&& partakeList.get(2).user_pic.length() > 0)
			mImageLoader.displayImage(pic_server
					+ partakeList.get(2).user_pic, imgSendHeaderThree,
					optionsUserHeader);
	}

	private void adapterXzDate() {
		// Each slot is checked on its own, so with one saved entry slot one shows it and slots two
		// and three keep their fixed defaults.
		if (strXzList.size() >= 1 && strXzList.get(0).length() > 0)
			pageViewaList.txtSendOne.setText(strXzList.get(0));
		else
			pageViewaList.txtSendOne.setText("我是张牙舞爪的狮子座。");
		if (strXzList.size() >= 2 && strXzList.get(1).length() > 0)
			pageViewaList.txtSendTwo.setText(strXzList.get(1));
		else
			pageViewaList.txtSendTwo.setText("我是遍布全国的银座。");
		if (strXzList.size() >= 3 && strXzList.get(2).length() > 0)
			pageViewaList.txtSendThree.setText(strXzList.get(2));
		else
			pageViewaList.txtSendThree.setText("我是有台湾腔的摩羯座。");
	}

	private void adapterDoItDate() {
		if (strDoList.size() >= 1 && strDoList.get(0).length() > 0)
			pageViewaList.txtSendOne.setText(strDoList.get(0));
		else
			pageViewaList.txtSendOne.setText("我想建立一个属于自己的设计工作室。");
		if (strDoList.size() >= 2 && strDoList.get(1).length() > 0)
			pageViewaList.txtSendTwo.setText(strDoList.get(1));
		else
			pageViewaList.txtSendTwo.setText("我想找到学校里的音乐人我们自己玩一场1000人草地音乐会。");
		if (strDoList.size() >= 3 && strDoList.get(2).length() > 0)
			pageViewaList.txtSendThree.setText(strDoList.get(2));
		else
			pageViewaList.txtSendThree.setText("我想找到一个美丽性感的女生有一场不朽的爱情。");
	}

	private void adapterDepartDate() {
		// Server department names are wrapped in the same "我在…等你" frame as the defaults.
		if (strDepartList.size() >= 1 && strDepartList.get(0).length() > 0)
			pageViewaList.txtSendOne.setText("我在" + strDepartList.get(0)
					+ "等你");
		else
			pageViewaList.txtSendOne.setText("我在电子信息科技学院等你。");
		if (strDepartList.size() >= 2 && strDepartList.get(1).length() > 0)
			pageViewaList.txtSendTwo.setText("我在" + strDepartList.get(1)
					+ "等你");
		else
			pageViewaList.txtSendTwo.setText("我在新闻传播学院等你。");
		if (strDepartList.size() >= 3 && strDepartList.get(2).length() > 0)
			pageViewaList.txtSendThree.setText("我在" + strDepartList.get(2)
					+ "等你");
		else
			pageViewaList.txtSendThree.setText("我在经济管理学院等你。");
	}

	// 生成图片到SDCard
	private void saveCutBitmap(Bitmap currentBmp) {
		try {
			// Uses one fixed file name, so each call overwrites the last one; any failure is only
			// printed.
			cachePath = SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH
					+ "bz" + ".png";
			File file = new File(cachePath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			currentBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void requestNewStudentPic(String report_id) {
		HttpRequest httpRequest = ZmNetUtils.getReportNewStudentPic(
				SendNewStudentActivity.this, R.string.report_newstudentpic,
				cuser_id, report_id, school_id, content_type);
		// httpRequestSuccess tells this reply from the upload reply by comparing response.url with
		// severIP plus the request path.
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	private void requestSendChanhe() {
		InputStream sendStream = null;
		String sendPicName = "";
		// Without a rendered file the request goes out with a null stream and an empty name.
		if (newStudentPath != null && newStudentPath.length() > 0) {
			sendStream = FileUtils.readFileInputStream(newStudentPath);
			sendPicName = FileUtils.getFileName(newStudentPath);
		}
		HttpRequest httpRequest = ZmNetUtils.createPartake(
				SendNewStudentActivity.this, R.string.create_partake,
				report_id, content_type, cuser_id, partake_content,
				sendStream, sendPicName);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		zLog.i("netdata", "sendPic:" + response.responseBody.toString());
		super.httpRequestSuccess(response);
		// The reply is routed by the full URL built from the same string resources the request
		// used.
		if ((getString(R.string.severIP) + getString(R.string.report_newstudentpic))
				.equals(response.url)) {
			newStudentPicBean = (NewStudentPicBean) response
					.parseJson(new NewStudentPicBean());
			// An empty department list leaves the wheel and its listener as they were.
			if (newStudentPicBean.departList == null
					|| newStudentPicBean.departList.size() <= 0) {
			} else {
				WheelTextAdapter = new WheelTextAdapter(
						SendNewStudentActivity.this,
						newStudentPicBean.departList);
				wheelDepart.setAdapter(WheelTextAdapter);
				wheelDepart.setOnEndFlingListener(mListener);
			}
			// With no entries it returns before the lists are cleared, so the sample lines keep
			// their current text.
			if (newStudentPicBean.partakeList == null
					|| newStudentPicBean.partakeList.size() <= 0)
				return;
			// Cleared first because the Next handler can send this request again, and appending
			// twice would duplicate entries.
			strXzList.clear();
			strDoList.clear();
			strDepartList.clear();
			for (PartakeBean partakeBean : newStudentPicBean.partakeList) {
				// The -1 limit keeps trailing empty parts, so "a||" gives three elements. Each
				// entry needs at least two '|' separators, since indexes 0 to 2 are read.
				String[] pContent = partakeBean.partake_content.split("\\|", -1);
				strXzList.add(StringUtils.nullStringToEmpty(pContent[0]));
				strDoList.add(StringUtils.nullStringToEmpty(pContent[1]));
				strDepartList.add(StringUtils.nullStringToEmpty(pContent[2]));
			}
			partakeList = newStudentPicBean.partakeList;
			// Fills the sample lines for whichever step is on screen when the reply arrives.
			if (pageViewaList.linDepartMent.getVisibility() == View.VISIBLE)
				adapterDepartDate();
			else if (pageViewaList.linRequestDoIt.getVisibility() == View.VISIBLE)
				adapterDoItDate();
			else
				adapterXzDate();
			adapterImage();
		} else if ((getString(R.string.severIP) + getString(R.string.create_partake))
				.equals(response.url)) {
			// 合成照片完成并请求接口完成
			hideLoading();
			SystemBean sysBean = (SystemBean) response
					.parseJson(new SystemBean());
			// Success needs both code "200" and status "0". Any other reply only hides the loading
			// shade and keeps the department step open.
			if ("200".equals(sysBean.code) && "0".equals(sysBean.status)) {
				SharedPreferenceUtils.setString(SendNewStudentActivity.this,
						Constant.SHARE_NAME, Context.MODE_PRIVATE,
						"new_stud_pic", "1");// 设置发送完成标志
				Intent intent = new Intent();
				intent.putExtra("report_id", report_id);
				intent.putExtra("report_type", content_type);
				intent.putExtra("school_id", school_id);
				startActivityLeft(NewStudentPicActivity.class, intent, false);
				backPage();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back here without calling super. The branches match the top-bar back button,
		// except that the HomeFragment case does not require the picker panel to be visible.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			if (pageViewaList.linRequestXzuo.getVisibility() == View.VISIBLE) {
				hideInput(pageViewaList.editSendXz.getWindowToken());
				if ("NewStudentPicActivity".equals(page_from)) {
					intent.putExtra("report_id", report_id);
					intent.putExtra("report_type", content_type);
					intent.putExtra("school_id", school_id);
					startActivityLeft(NewStudentPicActivity.class, intent, false);
					backPage();
				} else {
					pageViewaList.linSelectPic.setVisibility(View.VISIBLE);
					pageViewaList.linRequestXzuo.setVisibility(View.GONE);
					pageViewaList.imgtopback.setVisibility(View.GONE);
					pageViewaList.linRequestSend.setVisibility(View.GONE);
					pageViewaList.linRequestDoIt.setVisibility(View.GONE);
					pageViewaList.txtTopRight.setVisibility(View.GONE);
					pageViewaList.linSendPic.setVisibility(View.GONE);
				}
			} else if (pageViewaList.linRequestDoIt.getVisibility() == View.VISIBLE) {
				pageViewaList.linSelectPic.setVisibility(View.GONE);
				pageViewaList.linSendPic.setVisibility(View.GONE);
				pageViewaList.linRequestXzuo.setVisibility(View.VISIBLE);
				pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
				pageViewaList.linDepartMent.setVisibility(View.GONE);
				pageViewaList.linRequestDoIt.setVisibility(View.GONE);
				hideInput(pageViewaList.editSendDoIt.getWindowToken());
			} else if (pageViewaList.linDepartMent.getVisibility() == View.VISIBLE) {
				pageViewaList.linSelectPic.setVisibility(View.GONE);
				pageViewaList.linSendPic.setVisibility(View.GONE);
				pageViewaList.linRequestXzuo.setVisibility(View.GONE);
				pageViewaList.linRequestSend.setVisibility(View.VISIBLE);
				pageViewaList.linDepartMent.setVisibility(View.GONE);
				pageViewaList.linRequestDoIt.setVisibility(View.VISIBLE);
				hideInput(pageViewaList.editSendDoIt.getWindowToken());
			} else if (page_from.equals("HomeFragment")) {
				startActivityLeft(HomeActivity.class, intent, false);
				backPage();
			} else {
				backPage();
			}
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}

	// 滚动停止监听
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery gallery) {
			// The wheel's adapter was built from newStudentPicBean.departList, so the selected
			// position indexes that same list.
			int pos = gallery.getSelectedItemPosition();
			departMent = newStudentPicBean.departList.get(pos).dp_name;
		}
	};

	/**
	 * Field names are kept as they stand because zViewBox.viewBox fills them.
	 */
	class PageViewList {
		// 布局
		public LinearLayout linRequestSend, linDepartMent, linRequestDoIt,
				linRequestXzuo, linSendPic, linSelectPic;
		public ImageView imgtopback, imgTopRight, imgSendbaozhao;
		public TextView txtTop, txtTopRight, txtSendCancel, txtSendPhoto,
				txtSendOne, txtSendTwo, txtSendThree;
		public EditText editSendIm, editSendXz, editSendDoIt;
	}

	/**
	 * Shows the faded shade first and then the spinner layout; hideLoading undoes both.
	 */
	public void showProgressBar() {
		showAlphaBg();
		baseProgressBarLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * 隐藏加载
	 */
	public void hideLoading() {
		hidAlphaBg();
		// Stops the fade animation before the spinner layout is hidden.
		shadeBg.clearAnimation();
		baseProgressBarLayout.setVisibility(View.GONE);
	}

	/*
	 * 隐藏背景
	 */
	public void hidAlphaBg() {
		shadeBg.setVisibility(View.GONE);
	}

	/*
	 * 显示背景
	 */
	public void showAlphaBg() {
		// The shade registers a click listener, and onClick has no case for its id, so taps on it
		// do nothing and do not reach the controls behind it.
		shadeBg.setOnClickListener(this);
		shadeBg.setVisibility(View.VISIBLE);
		shadeBg.startAnimation(alphaAnimation);
	}
}
