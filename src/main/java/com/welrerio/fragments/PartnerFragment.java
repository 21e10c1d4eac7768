/*
 * Pages through user profiles in a pull-to-refresh `ViewPager`: page 0 is the current user
 * (`cur_user`) and page n is `users[n-1]`. Data first comes from a page cache keyed by user id.
 * Pulling down reloads page 1 with the stored etag; pulling up appends `currentPage`.
 * `checkUserStatus` turns stored preferences into a level from 0 to 4 in `user_status`, which the
 * `show*` methods use to set button visibility. The fragment is registered with EventBus from
 * `onCreate` to `onDestroy`, and label events edit `cur_user` locally and rebuild the pager at the
 * same position.
 */
package com.welrerio.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelQAGuideAty;
import com.welrerio.activitys.LabelQAListAty;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.ShareChoiceActivity;
import com.welrerio.adpater.ParterUserPagerAdapter;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelQANewUserOKBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.StatusBean;
import com.welrerio.bean.User;
import com.welrerio.bean.UserEventBean;
import com.welrerio.bean.UserListBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.custom.ExploiterNofityDialog;
import com.welrerio.custom.OnceView;
import com.welrerio.custom.ShareDialog;
import com.welrerio.custom.ShareNofityDialog;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PartnerFragment extends WelrerioFrag implements OnPageChangeListener {
	public TextView createMeBtn;
	public Button shareBtn;
	private View qaBtn;
	private CircleImageView headLeftIv;
	public UserListBean userListData;
	ParterUserPagerAdapter userAdapter;
	PullToRefreshViewPager userRefreshLayout;
	public ViewPager userVp;
	/**
	 * `currentPage` is the next page to request on pull-up: `refreshList` resets it to 2 after a
	 * fresh page 1, and each successful append adds one.
	 */
	public int currentIndex = 0,currentPage = 1;
	/**
	 * Holds `code` and `etag` from the latest pull-down response, cached or live; code 9001 keeps
	 * both pull directions enabled and stops a pull-down from replacing the list.
	 */
	StatusBean statusBean;
	/**
	 * Level 0 means no head image is stored; each further stored value (username, department, QA
	 * flag) raises it, up to 4.
	 */
	public int user_status = 0;
	private ShareDialog mShareDialog;
	private OnceView qaNewOv;

	/**
	 * Pull-up stays enabled only while the last result had users or the code is 9001; otherwise
	 * only pull-down is allowed, and users not marked as new get a toast.
	 */
	final void checkHasMore(UserListBean userListBean) {
		if (userVp != null) {
			if ((statusBean != null && statusBean.code == 9001)||(userListBean != null && userListBean.users != null && userListBean.users.size() != 0)) {
				userRefreshLayout.setMode(Mode.BOTH);
			} else {
				userRefreshLayout.setMode(Mode.PULL_FROM_START);
				if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_new_user"))){
					ToastUtils.showToastResId(R.string.tip_welrerio_newest);
				}
			}
		}
	}
	
	/**
	 * Parsing cached text as a pull-down also restores `statusBean`'s code and etag, so the first
	 * network refresh can send the cached etag.
	 */
	private void getCacheData() {
		String cacheData = PageCache.readCache("user_list"+UserPrefs.getUserId());
		if (cacheData != null && cacheData instanceof String) {
			Object data = parseJson(true, cacheData.toString());
			if(data instanceof UserListBean){
				userListData = (UserListBean) data;
				refreshList(true, false);
			}
		}
	}

	/**
	 * Without data in memory, the cache is shown and the layout is set refreshing in
	 * pull-from-start mode to start a server load. With data already held (view recreated), the
	 * pager is only rebuilt at `currentIndex`.
	 */
	private void init(Bundle savedInstanceState) {
		if (userListData == null) {
			getCacheData();
			if(userRefreshLayout !=null&&!userRefreshLayout.isRefreshing()){
				userRefreshLayout.setMode(Mode.PULL_FROM_START);
				userRefreshLayout.setState(State.REFRESHING, false);
			}
		} else {
			refreshList(true,true);
		}

	}


	private void setListener() {
		headLeftIv.setOnClickListener(this);
		qaBtn.setOnClickListener(this);
		createMeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		userVp.setOnPageChangeListener(this);
		userRefreshLayout.setOnRefreshListener(new OnRefreshListener2<ViewPager>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				MobclickAgent.onEvent(getActivity(), "PartnerPullToRefresh");
				getDataFromServer(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				// Loading more needs level 2 or higher; below that a dialog offers to go to page
				// 0. `onRefreshComplete` ends the pull spinner because no request is made.
				if (user_status < 2) {
					ConfirmDialog dialog = new ConfirmDialog(getActivity());
					dialog.setMessage(getString(R.string.pull_up_need_icon_desc));
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.go_add_icon), new OnClickListener() {

						public void onClick(DialogInterface d, int which) {
							d.dismiss();
							userVp.setCurrentItem(0);
						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancle), new OnClickListener() {

						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					});
					dialog.show();
					userRefreshLayout.onRefreshComplete();
				} else {
					getDataFromServer(false);
				}

			}
		});

	}
	
	/**
	 * Label-count flags are only touched when "shared_key_new_user" is empty. Because the QA
	 * button check runs before "label_qa_new_user_ok" is written, a user with 5 labels gets both
	 * flags in the same call. Example: head and username stored but no department gives
	 * `user_status` 2.
	 */
	public void checkUserStatus() {
		if (userListData != null && userListData.cur_user !=null) {
			if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_new_user"))){
				if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "label_qa_new_user_ok"))){
					if(userListData.cur_user.labels.size()>=5){
						PrefsUtils.putPrefs("shared_login_file", "label_qa_btn", "1");
					}
				}
				if(userListData.cur_user.labels.size()>=4){
					PrefsUtils.putPrefs("shared_login_file", "label_qa_new_user_ok", "1");
				}
			}
			if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head"))) {
				user_status = 0;

			} else {
				if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username"))) {
					user_status = 1;
				} else {
					if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
						user_status = 2;
					}else{
						if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "label_qa_new_user_ok"))){
							user_status = 3;
						}else{
							user_status = 4;
						}
					}
				}
			}
			showShareBtn();
			((MainActivity) getActivity()).setUserStatus(user_status);
			showLabelGuideBtn();
			showLeftHead();
			showCreateMeBtn();

		}
	}

	/**
	 * Page 0 shares `cur_user`, and page n shares `users[n-1]`. `userData` can stay null when that
	 * list is missing.
	 */
	public void doShare(int shareType) {
		MobclickAgent.onEvent(getActivity(), "PartnerShareIconClicked");
		if (userListData != null) {
			if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) || StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
				ToastUtils.showToast("先完善你的个人形象，再来分享吧");
			} else {
				User userData = null;
				if(userVp.getCurrentItem() == 0){
					if(userListData.cur_user !=null)
						userData = userListData.cur_user;
				}else{
					if(userListData.users!=null&&userListData.users.size()>0){
						userData = userListData.users.get(userVp.getCurrentItem()-1);
					}
				}
				Intent shareIntent = new Intent(getActivity(),ShareChoiceActivity.class);
				shareIntent.putExtra("data", userData);
				startActivity(shareIntent);
			}
		}
	}

	/**
	 * `userVp` is the pager inside the pull-to-refresh wrapper, so both are set together here.
	 */
	protected void findView(View currentLayout) {
		headLeftIv = (CircleImageView) currentLayout.findViewById(R.id.iv_select_head);
		shareBtn = (Button) currentLayout.findViewById(R.id.btn_share_it);
		createMeBtn = (TextView) currentLayout.findViewById(R.id.btn_create_id);
		qaBtn = currentLayout.findViewById(R.id.btn_label_qa);
		qaNewOv = (OnceView) currentLayout.findViewById(R.id.tv_label_qa_new_hint);
		userRefreshLayout = (PullToRefreshViewPager) currentLayout.findViewById(R.id.user_viewpager);
		userVp = (ViewPager) userRefreshLayout.getRefreshableView();
		userRefreshLayout.setMode(Mode.BOTH);
	}

	/**
	 * A pull-down sends the stored etag and page 1; a pull-up sends `currentPage` and no etag.
	 */
	public void getDataFromServer(final boolean isPullDown) {
		if (getActivity() == null) {
			return;
		}
		if (!NetworkUtils.isNetworkConnected()) {
			netFinish();
			ToastUtils.showToastResId(R.string.tip_net_error);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "UserLabelList");
		params.put("etag", isPullDown && statusBean != null ? statusBean.etag : null);
		params.put("Page_index", isPullDown ? "1" : String.valueOf(currentPage));
		client.get("http://api.example/app/service.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String strMsg) {
				netFinish();
			}

			@Override
			public void onStart() {
				// The blocking progress dialog appears only when nothing is shown yet.
				if (getActivity() != null && userListData ==null) {
					((BaseFragAty) getActivity()).showProcessDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				netFinish();
				Object data = parseJson(isPullDown, content);
				UserListBean userList = (UserListBean) data;
				// This runs before the null check, so pull modes are reset even when parsing
				// fails.
				checkHasMore(userList);
				if (userList == null) {
					return;
				} else if(isPullDown){
					// On code 9001 the shown list and cache are left as they are.
					if(statusBean==null||statusBean.code!=9001){
						userListData = userList;
						PageCache.writeCache(content, "user_list"+UserPrefs.getUserId());
						refreshList(false, false);
					}
				}else if(userList.users !=null){//加载更多成功，数据追加
					// New users are appended to the list the adapter already holds, so notifying
					// it is enough and no new adapter is built.
					userListData.users.addAll(userList.users);
					userAdapter.notifyDataSetChanged();
					currentPage++;
				}
			}
		});

	}

	protected void netFinish() {
		if (getActivity() != null) {
			((BaseFragAty) getActivity()).cancleProcessDialog();
		}
		// `userVp` and `userRefreshLayout` are both assigned in `findView`, so this check also
		// covers the layout.
		if (userVp != null) {
			userRefreshLayout.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_select_head:
			userVp.setCurrentItem(0);
			break;
		case R.id.btn_create_id:
			MobclickAgent.onEvent(getActivity(), "ParterMoveCreateMeClicked");
			userVp.setCurrentItem(0);
			break;
		case R.id.btn_label_qa:
			MobclickAgent.onEvent(getActivity(), "LabelQaEnterd");
			// Once the button is clicked, its "new" hint is hidden for good.
			qaNewOv.setGoneNever();
			// The first entry opens the guide and records that it was shown; later entries go
			// straight to the list.
			if(StringUtils.isEmpty(PrefsUtils.getDefaultPref("label_qa_guide"))){
				PrefsUtils.putPrefs(null, "label_qa_guide", "1");
				startActivity(new Intent(getActivity(),LabelQAGuideAty.class));
			}else {
				startActivity(new Intent(getActivity(),LabelQAListAty.class));
			}
			break;
		case R.id.btn_share_it:
			doShare(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration lasts until `onDestroy`, so events can arrive while no view exists;
		// `refreshList` then returns early because `userVp` is null.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentLayout = inflater.inflate(R.layout.fragment_user_pager, null);
		findView(currentLayout);
		setListener();
		init(savedInstanceState);
		return currentLayout;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(LabelQANewUserOKBean event) {
		showExploiterDialog();
	}

	/**
	 * The event writes the submitted label into `cur_user.labels`, and the pager is rebuilt on the
	 * current page.
	 */
	public void onEventMainThread(LabelStorySubmitBean event) {
		if (userListData !=null&&userListData.cur_user!=null) {
			event.doLocalSaveLabel(1,userListData.cur_user.labels);
			refreshList(true, true);
		}
	}

	public void onEventMainThread(UserEventBean event) {
		if (userListData !=null && userListData.cur_user !=null) {
			event.doLocalSaveLabel(userListData.cur_user);
			refreshList(true,true);
		}
	}

	/**
	 * Only the adapter's own-label page is refreshed, and only if it exists.
	 */
	public void onHeadOrUnamePass() {
		if(userAdapter !=null && userAdapter.myLabelFrag !=null){
			userAdapter.myLabelFrag.refreshUI();
		}
	}

	/**
	 * A refresh is triggered on page 0 when there is no data or no current user, or when the
	 * "shared_parter_refresh" flag is set. `refreshList` clears that flag after network data
	 * arrives.
	 */
	@Override
	public void onPageResume() {
		super.onPageResume();
		showShareNofity();
		if((userListData==null||userListData.cur_user == null || !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_parter_refresh"))
				) && userRefreshLayout !=null && userVp.getCurrentItem() == 0 && !userRefreshLayout.isRefreshing()){
			userRefreshLayout.setMode(Mode.PULL_FROM_START);
			userRefreshLayout.setState(State.REFRESHING, false);
		}
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moving to a higher index counts as a right slide. Page 0 reruns the resume checks.
	 */
	public void onPageSelected(int position) {
		WelrerioApplication.log("CurrentItem---"+currentIndex+"===="+position);
		if(currentIndex<position){
			MobclickAgent.onEvent(getActivity(), "PartnerRightSlide");
		}
		currentIndex = position;
		((MainActivity) getActivity()).setUserStatus(user_status);
		showLabelGuideBtn();
		showLeftHead();
		showCreateMeBtn();
		showExploiterDialog();
		if (currentIndex == 0) {
			onPageResume();
		}else{
			// Reaching page 2 with level 0 hides the move tip and records it, so
			// `OtherUserLabelFrag` stops showing it.
			if(currentIndex == 2 && user_status == 0 && userAdapter.otherUserLabelFrag!=null && userAdapter.otherUserLabelFrag.getView()!=null){
				View tip = userAdapter.otherUserLabelFrag.getView().findViewById(R.id.tv_partner_move_tip_confirm);
				if(tip !=null && tip.getVisibility() == View.VISIBLE){
					tip.setVisibility(View.GONE);
					PrefsUtils.putPrefs(null, "partner_move_tip_is2", "1");
				}
			}
			// Pages run from 0 to `users.size()`, so this fires on the second-to-last page; with
			// 10 users, arriving at page 9 starts loading more.
			if(currentIndex == userListData.users.size()-1 && user_status >= 2 &&userRefreshLayout.getMode() == Mode.BOTH){
				userRefreshLayout.setCurrentMode(Mode.PULL_FROM_END);
				userRefreshLayout.setState(State.REFRESHING, false);
			}
		}
	}

	/**
	 * Reads the "success" object, passes its message to the toast, and returns null unless status
	 * is 0. Only pull-downs update `statusBean`, and an empty etag keeps the old one. Any parse
	 * error also yields null.
	 */
	public Object parseJson(final boolean isPullDown, final String json) {
		try {
			JSONObject head = new JSONObject(json).getJSONObject("success");
			ToastUtils.showToast(head.optString("message"));
			if (head.getInt("status") == 0) {
				if(isPullDown){
					final String etag = head.optString("etag");
					if(statusBean == null){
						statusBean=new StatusBean();
					}
					statusBean.code = head.optInt("code");
					if (!StringUtils.isEmpty(etag)) {
						statusBean.etag = etag;
					}
				}
			} else {
				return null;
			}
			UserListBean userList = JsonUtils.getGson().fromJson(head.optString("content"), UserListBean.class);
			if (userList != null) {
				if(!StringUtils.isEmpty(userList.share_url)){
					PrefsUtils.putPrefs(null, "share_url", userList.share_url);
				}
				// Each successful parse stores the picture server and, if present, the share URL.
				WelrerioApplication.setFileServerIP(userList.pic_server);
				return userList;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * A new adapter is built on every call. With `keepPosition` false, labels are saved to the
	 * database, the page counter returns to 2 and the index to 0. A level-0 user with no labels
	 * jumps to page 1 when other users exist.
	 */
	public void refreshList(boolean isCacheData, final boolean keepPosition) {
		if (getActivity() == null) {
			return;
		}
		if(userListData == null || userVp== null){
			return;
		}
		checkHasMore(userListData);
		checkUserStatus();
		// Only network data clears the flag that forces a refresh on resume.
		if (!isCacheData) {
			PrefsUtils.putPrefs("shared_login_file", "shared_parter_refresh", null);
		}
		showShareNofity();
		userVp.setAdapter(userAdapter = new ParterUserPagerAdapter(getChildFragmentManager(), userListData));
		if (!keepPosition) {
			if (userListData.cur_user != null)
				DatabaseManager.insertOrUpdateLabel(userListData.cur_user.labels);
			currentPage = 2;
			currentIndex = 0;
			if (user_status == 0 && userListData.cur_user != null && userListData.cur_user.labels.size() == 0 && userListData.users != null && userListData.users.size() > 0) {
				userVp.setCurrentItem(1);// 跳转他人形象
			}
			showExploiterDialog();
		} else {
			userVp.setCurrentItem(currentIndex);
		}
		if(userListData.cur_user!=null){
			headLeftIv.setImageUrl(userListData.cur_user.head);
			headLeftIv.setSmallHeadSex(userListData.cur_user.gender);
		}
		showLeftHead();
	}

	/**
	 * Shown only on other users' pages while the user has no head image.
	 */
	public void showCreateMeBtn() {
		if (user_status == 0 && userVp.getCurrentItem() > 0) {
			createMeBtn.setVisibility(View.VISIBLE);
		} else {
			createMeBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Dialogs appear only on page 0 with a school count from 1 to 100. New users get type 0 and
	 * others get type 1, which also needs a username and department. Each type is shown once,
	 * guarded by its own flag.
	 */
	public void showExploiterDialog() {
		int numSchool = UserPrefs.getNumOfSchool();
		if (getActivity() != null && userVp != null && userVp.getCurrentItem() == 0 &&numSchool>0 && numSchool<=100) {
			if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_new_user"))) {// 新用户
				if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "num_of_school_tip1"))){
					PrefsUtils.putPrefs("shared_login_file", "num_of_school_tip1", "1");
					MobclickAgent.onEvent(getActivity(),"ExpDialogCreateShowed");
					ExploiterNofityDialog dialog = new ExploiterNofityDialog(this, R.style.dialog);
					dialog.setType(0);
					dialog.show();
				}
			}else{
				if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "num_of_school_tip2")) && !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) && !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))){
					PrefsUtils.putPrefs("shared_login_file", "num_of_school_tip2", "1");
					MobclickAgent.onEvent(getActivity(),"ExpDialogShareShowed");
					ExploiterNofityDialog dialog = new ExploiterNofityDialog(this, R.style.dialog);
					dialog.setType(1);
					dialog.show();
				}
			}
		}
	}

	/**
	 * Needs page 0, level 4 and the "label_qa_btn" flag set by `checkUserStatus`.
	 */
	public void showLabelGuideBtn() {
		if (userVp.getCurrentItem() == 0 && user_status == 4
				&&!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "label_qa_btn"))) {
			qaBtn.setVisibility(View.VISIBLE);
			qaNewOv.setSharePrefenceKey("label_qa_new");
		} else {
			qaBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The small own-head shortcut appears on other users' pages once a head image exists.
	 */
	public void showLeftHead() {
		if (user_status > 0 && userVp.getCurrentItem() > 0) {
			headLeftIv.setVisibility(View.VISIBLE);
		} else {
			headLeftIv.setVisibility(View.GONE);
		}
	}

	public void showShareBtn() {
		if (user_status == 4) {
			shareBtn.setVisibility(View.VISIBLE);
		} else {
			shareBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog shows once, on page 0, for a user with a username and at least 12 labels, and
	 * only while the fragment is resumed and visible.
	 */
	public void showShareNofity() {
		if(getActivity() == null || !isAdded() || isHidden() || !isResumed() || userVp == null ){
			return;
		}
		if (userVp != null && userVp.getCurrentItem()==0
				&& !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username"))) {
			if(StringUtils.isEmpty(PrefsUtils.getDefaultPref("partner_share_tip_is")) && userListData !=null && userListData.cur_user!=null){
				if(userListData.cur_user.labels.size()>=12){
					PrefsUtils.putPrefs(null, "partner_share_tip_is", "true");
					new ShareNofityDialog(this, R.style.dialog).show();
				}
			}
		}
	}
}
