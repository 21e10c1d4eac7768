/*
 * Shows one label in two fragments that share a container: a list view and a page view, switched
 * by a radio group. The label comes from a serializable "data" extra or from query parameters of
 * the intent URI. The title bar's right button opens a one-item menu. The menu offers delete when
 * the label is saved locally with type 0, 2 or 3, and report otherwise. Deleting types 2 and 3
 * only clears a preference. Type 0 goes through the server first and then the database; each path
 * ends by posting the submit bean on EventBus.
 */
package com.welrerio.activitys;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.custom.ReportDialog;
import com.welrerio.custom.SelectPopupView;
import com.welrerio.custom.SelectPopupView.OnMenuClickListener;
import com.welrerio.db.DatabaseManager;
import com.welrerio.fragments.LabelDetailListFrag;
import com.welrerio.fragments.LabelDetailPageFragment;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class LabelNewDetailsActivity extends WelrerioAty implements
		RadioGroup.OnCheckedChangeListener , OnMenuClickListener{


	/**
	 * Shows "position/count" while paging; hidden by updatePageIndicator outside the valid range.
	 */
	public TextView pageIndicator;

	/**
	 * Starts at -1 so the first switchTab(0) is not skipped by the same-tab check.
	 */
	private int currentTab = -1;
	LabelBean label;
	public LabelDetailListFrag listFragment;
	public LabelDetailPageFragment pageFragment;

	private ReportDialog reportDialog;
	private SelectPopupView popupView;
	
	/**
	 * Looks up fragments by the tags "0" and "1" first, so existing instances (for example after
	 * the activity is recreated) are reused rather than duplicated. A fragment is added only when
	 * it is not yet attached. Both land in the same container, and the one to show is picked later
	 * by switchTab.
	 */
	private void initFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		listFragment = (LabelDetailListFrag) fragmentManager
				.findFragmentByTag(String.valueOf(0));
		if (listFragment == null) {
			listFragment = LabelDetailListFrag.getInstance(label);
		}
		if (!listFragment.isAdded()) {
			transaction.add(R.id.fragment_container, listFragment,
					String.valueOf(0));
		}
		pageFragment = (LabelDetailPageFragment) fragmentManager
				.findFragmentByTag(String.valueOf(1));
		if (pageFragment == null) {
			pageFragment = LabelDetailPageFragment.getInstance(label);
		}
		if (!pageFragment.isAdded()) {
			transaction.add(R.id.fragment_container, pageFragment,
					String.valueOf(1));
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Does nothing until the list fragment has its detail data. Position 3 with count 10 shows
	 * "3/10". A position of 0, below 0 or above count hides the indicator, which is how
	 * switchTab(0) hides it.
	 */
	public void updatePageIndicator(int position) {
		if (listFragment == null || listFragment.labelDetailBean == null) {
			return;
		}
		if (position > 0 && position <= listFragment.labelDetailBean.count) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setText(position + "/"
					+ listFragment.labelDetailBean.count);
		} else {
			pageIndicator.setVisibility(View.GONE);
		}
	}

	// Only labels of type 0, 2 or 3 that exist in the local database can be deleted
	public boolean isLabelSaved() {
		// The database is queried only after the type check passes, because && stops at the first
		// false operand.
		return label != null
				&& (label.lable_type == 0 || label.lable_type == 2 || label.lable_type == 3)
				&& DatabaseManager.hasLabel(label.label);
	}

	/**
	 * Returns early when the fragments were never created (empty label key) or the tab is already
	 * shown. Before showing a tab it copies the other fragment's labelDetailBean and currentPage
	 * into it, so both views stay on the same data and page. An index other than 0 or 1 commits an
	 * empty transaction but still updates currentTab.
	 */
	public void switchTab(int tabIndex) {
		if (pageFragment == null || listFragment == null) {
			return;
		}
		if (currentTab == tabIndex) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (tabIndex == 0) {
			listFragment.setLabelArray(pageFragment.labelDetailBean,
					pageFragment.currentPage);
			// Custom animations must be set before show and hide for them to apply to those
			// operations.
			transaction.setCustomAnimations(R.anim.shrink_from_bottom,R.anim.slide_out_to_right);
			transaction.show(listFragment);
			transaction.hide(pageFragment);
			updatePageIndicator(0);
		} else if (tabIndex == 1) {
			pageFragment.setLabelArray(listFragment.labelDetailBean,
					listFragment.currentPage);
			transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.shrink_to_bottom);
			transaction.show(pageFragment);
			transaction.hide(listFragment);

		}
		transaction.commitAllowingStateLoss();
		currentTab = tabIndex;
	}

	@Override
	public void clickRightImg(View v) {
		MobclickAgent.onEvent(this, "TagDetailMoreClicked");
		// The popup is built once and reused. Its single item is set again on every open because
		// isLabelSaved can change between clicks.
		if (popupView == null) {
			popupView = new SelectPopupView(this);
			popupView.setOnMenuClickListener(this);
		}
		if (isLabelSaved()) {
			popupView.initItemMenu(R.drawable.select_popup_delete, "删除");
		} else {
			popupView.initItemMenu(R.drawable.select_popup_tipoff, "举报");
		}
		popupView.showAsDropDown(v);
		
		
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// When there is no "data" extra, the label is built from the URI. For example,
		// ?label=abc&lable_type=2 gives label "abc", type 2 and a null id. A missing type defaults
		// to 0, and a non-numeric one makes parseInt throw NumberFormatException. Without a URI,
		// the new LabelBean keeps its default fields.
		label = (LabelBean) getIntent().getSerializableExtra("data");
		if (label == null) {
			label = new LabelBean();
			Uri uri = getIntent().getData();
			if (uri != null) {
				String type = uri.getQueryParameter("lable_type");
				String labelKey = uri.getQueryParameter("label");
				String id = uri.getQueryParameter("label_id");
				label.id = id;
				label.label = labelKey == null ? "" : labelKey;
				label.lable_type = Integer
						.parseInt(type == null ? "0" : type);
			}
		}
		// The title is set before the key is checked, so it appears even when the parameter error
		// toast is shown.
		setTopTitle(WelrerioApplication.getLabelStr(label));
		if (!StringUtils.isEmpty(label.label)) {
			// initFragments must run first, because switchTab returns early while either fragment
			// is null.
			initFragments();
			switchTab(0);
		} else {
			ToastUtils.showToastResId(R.string.param_error);
		}
	}

	@Override
	public void setContentLayout() {
		// After inflating, both side margins of the title's centre area are set to 106 times the
		// screen density, for example 318 px at density 3.
		setContentView(R.layout.new_detail_activity);
        ((RelativeLayout.LayoutParams)findViewById(R.id.title_center_layout).getLayoutParams()).leftMargin = (int)(WelrerioApplication.getScreenDensity()
                *106);
        ((RelativeLayout.LayoutParams)findViewById(R.id.title_center_layout).getLayoutParams()).rightMargin = (int)(WelrerioApplication.getScreenDensity()
                *106);
        findViewById(R.id.btn_title_right).setBackgroundResource(R.drawable.select_btn_bg);
        setRightImgVisible(View.VISIBLE);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab_group);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		// The initial tab is set directly by switchTab(0) in init, not through this listener.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_story selects the page tab (1); every other checked id selects the list tab (0).
		switch (checkedId) {
		case R.id.rb_story:
			MobclickAgent.onEvent(this, "YellowArticleDetailsClicksTAB");
			switchTab(1);
			break;
		default:
			switchTab(0);
			break;
		}
	}
	
	@Override
	public void onMenuClick(View view, int position) {
		if (isLabelSaved()){
			MobclickAgent.onEvent(this, "TagDetailDeleteClicked");
			ConfirmDialog confirmDialog = new ConfirmDialog(LabelNewDetailsActivity.this);
			confirmDialog.setMessage("确定要放弃我么？");
			confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.confirm_dialog_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// If findLabel throws UnsupportedEncodingException, the exception is
							// dropped, labelBean stays null and the confirm click does nothing
							// further.
							LabelBean labelBean = null;
							try {
								labelBean = DatabaseManager
										.findLabel(label.label);
							} catch (UnsupportedEncodingException e) {
							}
							if (labelBean != null) {
								final LabelStorySubmitBean labelStoryBean = new LabelStorySubmitBean(
										labelBean);
								labelStoryBean.opera_type = 1;
								// Types 2 and 3 make no server call and leave the database row
								// alone. They write null to a key in "shared_login_file"
								// (shared_key_username for type 2, shared_key_department for type
								// 3), then toast, post the event and finish.
								if (label.lable_type == 2) {
									PrefsUtils.putPrefs(
											"shared_login_file",
											"shared_key_username", null);
									ToastUtils.showToast("删除成功");
									EventBus.getDefault().post(labelStoryBean);
									finish();
								} else if (label.lable_type == 3) {
									PrefsUtils
											.putPrefs(
													"shared_login_file",
													"shared_key_department",
													null);
									ToastUtils.showToast("删除成功");
									EventBus.getDefault().post(labelStoryBean);
									finish();
								} else {
									// Type 0 is deleted on the server first, and the local row is
									// removed only after a status-0 reply.
									ApiRequestUtils.deleteLabel(labelStoryBean,
											new AsyncHttpResponseHandler() {
												@Override
												public void onStart() {
													showProcessDialog(getString(R.string.loading_txt));
												}

												@Override
												public void onFinish() {
													cancleProcessDialog();
												}

												@Override
												public void onSuccess(
														String data) {
													try {
														JSONObject result = new JSONObject(
																data)
																.getJSONObject("success");
														// The server message is shown whatever the status.
														ToastUtils
																.showToast(result
																		.optString("message"));
														if (result.getInt("status") == 0) {
															// The row is deleted by the submit bean's label. The
															// screen closes only when the list fragment holds
															// exactly one item, but the event is posted after
															// any status-0 reply.
															DatabaseManager
																	.deleteLabel(labelStoryBean.label);
															if (listFragment != null
																	&& listFragment.dataList
																			.size() == 1) {
																finish();
															}
															EventBus.getDefault()
																	.post(labelStoryBean);
														}
													} catch (Exception e) {
														ToastUtils
																.showToastResId(R.string.data_exception);
													}
												}
											});
								}
							}
						}
					});

			// Cancel only dismisses the dialog, and nothing is deleted.
			confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.confirm_dialog_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			confirmDialog.show();
		}else{
			MobclickAgent.onEvent(this, "TagDetailReportClicked");
			// The report dialog is built and given its id once, using label.id unless it is empty
			// and label.label_id otherwise. The label does not change during the activity, so the
			// reused dialog keeps the right id.
			if (reportDialog == null) {
				reportDialog = new ReportDialog(this,
						R.style.commons_dialog_style);
				reportDialog.setData(StringUtils.isEmpty(label.id) ? label.label_id : label.id, 1);
			}
			// Prevents a second show while the dialog is already on screen.
			if (!reportDialog.isShowing()) {
				reportDialog.show();
			}
		}
	}
}
