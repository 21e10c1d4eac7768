/*
 * Hosts three bottom-tab pages in one container and switches between them when the menu reports a
 * tap, recording the shown page in currentIndex. Intents from onCreate and onNewIntent are parked
 * in newIntent and acted on at the next onResumeFragments, when the fragments are running. Link,
 * user and push extras lead to other screens or tabs. The unread-chat badge is refreshed on every
 * resume and on every PushMsgBean posted through EventBus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.PushLabelListBean;
import com.welrerio.bean.PushMsgBean;
import com.welrerio.fragments.CampusMainFrag;
import com.welrerio.fragments.ChatListFrag;
import com.welrerio.fragments.HomeMenuFrag;
import com.welrerio.fragments.PartnerFragment;
import com.welrerio.fragments.WelrerioFrag;
import com.welrerio.service.AppUpgradeService;
import com.welrerio.utils.ExitUtil;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 主界面：底部三个标签，依次是校园、伙伴和私聊
 */
public class MainActivity extends WelrerioAty implements HomeMenuFrag.OnMenuChangedListener {
	/**
	 * One list under the three names the pages use: 0 CampusMainFrag, 1 PartnerFragment, 2
	 * ChatListFrag. The pages are switched by show and hide.
	 */
	public ArrayList<Fragment> pages;
	public ArrayList<Fragment> fragmentList;
	public ArrayList<Fragment> fragments;
	public HomeMenuFrag menuFrag;
	/**
	 * Index of the visible page; starts at 0 to match the page init shows.
	 */
	public int currentIndex = 0;
	public int userStatus = 0;
	private TextView msgCountTv;
	/** The intent whose extras are still to be handled, once the pages have their views. */
	private Intent newIntent;

	/**
	 * 打开应用内链接。带 id 参数的打开题目详情，其余打开标签详情
	 */
	public static void openScheme(BaseFragAty activity, Intent intent) {
		Uri uri = intent.getData();
		// getQueryParameter returns an empty string for "?id=", so an empty id still counts as
		// present. The same intent is retargeted, so its data and extras go along to the started
		// screen.
		if (uri.getQueryParameter("id") != null) {
			intent.setClass(activity, LabelQAGuideAty1.class);
		} else {
			intent.setClass(activity, LabelNewDetailsActivity.class);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needSwipeBack = false;
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// On recreation the saved state is non-null, and the launch intent is not handled a second
		// time.
		if (savedInstanceState == null) {
			newIntent = getIntent();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces any intent that is still waiting, so only the latest one is handled.
		newIntent = intent;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_main);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		msgCountTv = (TextView) findViewById(R.id.main_msg_count);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		pages = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			// Pages restored with the activity are reused. The menu starts on page 0.
			Fragment page = fm.findFragmentByTag("page" + i);
			if (page == null) {
				page = createPage(i);
				ft.add(R.id.main_pages, page, "page" + i);
			}
			if (i == 0) {
				ft.show(page);
			} else {
				ft.hide(page);
			}
			pages.add(page);
		}
		// The commit runs later, so the pages may not yet have views when init returns.
		ft.commitAllowingStateLoss();
		fragmentList = pages;
		fragments = pages;
		// pages is filled before the listener is set, because onMenuChanged reads it.
		menuFrag = (HomeMenuFrag) addFragment(R.id.main_menu, new HomeMenuFrag());
		menuFrag.setOnMenuChangedListener(this);
	}

	/**
	 * Indexes 0 and 1 give fixed pages; every other index gives the chat list.
	 */
	private Fragment createPage(int index) {
		switch (index) {
		case 0:
			return new CampusMainFrag();
		case 1:
			return new PartnerFragment();
		default:
			return new ChatListFrag();
		}
	}

	@Override
	public void onMenuChanged(View v, int index) {
		// The menu reports page 0 once while it is built. A tap on the campus tab that is
		// already shown refreshes the visible campus list.
		if (index == currentIndex) {
			// isResumed keeps the refresh from reaching a campus page that is not yet running,
			// such as during the menu's first report.
			if (index == 0 && pages.get(0).isResumed()) {
				((CampusMainFrag) pages.get(0)).onCampusTabClick2();
			}
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every page is shown or hidden, so exactly one stays visible. For example, index 2 shows
		// the chat list and hides pages 0 and 1.
		for (int i = 0; i < pages.size(); i++) {
			if (i == index) {
				ft.show(pages.get(i));
			} else {
				ft.hide(pages.get(i));
			}
		}
		ft.commitAllowingStateLoss();
		// Running the transaction now makes the page visible before onPageResume is called on it.
		getSupportFragmentManager().executePendingTransactions();
		// currentIndex changes only after the switch, so a repeated tap on the same tab takes the
		// early return above.
		currentIndex = index;
		((WelrerioFrag) pages.get(index)).onPageResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (newIntent != null) {
			// newIntent is cleared before handling, so a screen started by the handler does not
			// cause the same intent to run again on return.
			Intent intent = newIntent;
			newIntent = null;
			handleIntent(intent);
		}
		// After the badge, the current page also gets onPageResume on every resume.
		refreshPages();
		((WelrerioFrag) pages.get(currentIndex)).onPageResume();
	}

	private void handleIntent(Intent intent) {
		// 完善头像、姓名或院系：到自己的形象页
		if (intent.getBooleanExtra("no_name_department", false)) {
			switchTab(1);
			PartnerFragment partner = (PartnerFragment) pages.get(1);
			// userVp can still be null when the partner page has no views yet, so the inner page
			// is chosen only when it exists.
			if (partner.userVp != null) {
				partner.userVp.setCurrentItem(0);
			}
		}
		String userId = intent.getStringExtra("user_id");
		// The id is passed as "data", the extra PersonalLabelActivity reads.
		if (!StringUtils.isEmpty(userId)) {
			Intent personal = new Intent(this, PersonalLabelActivity.class);
			personal.putExtra("data", userId);
			startActivity(personal);
		}
		PushMsgBean msgBean = (PushMsgBean) intent.getSerializableExtra("msgBean");
		// A push message attached to the intent is handled the same way as a tapped notification.
		if (msgBean != null) {
			onPushMsg(msgBean);
		}
	}

	/**
	 * 点击推送通知。1 评论、2 metoo 到自己的形象页，3 升级，5 打开链接，6 推荐标签，7 私聊
	 */
	private void onPushMsg(PushMsgBean msgBean) {
		switch (msgBean.type) {
		case 1:
		case 2:
			switchTab(1);
			break;
		case 3:
			Intent upgrade = new Intent(this, AppUpgradeService.class);
			// The download address comes from target and the version from title.
			upgrade.putExtra("downloadUrl", msgBean.target);
			upgrade.putExtra("version", msgBean.title);
			startService(upgrade);
			break;
		case 5:
			Intent intent = new Intent();
			// Targets containing "zhumascheme" go through openScheme; anything else is loaded in
			// WebActivity through the "url" extra.
			if (msgBean.target.contains("zhumascheme")) {
				intent.setData(Uri.parse(msgBean.target));
				openScheme(this, intent);
			} else {
				intent.putExtra("url", msgBean.target);
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
			}
			break;
		case 6:
			// The recommended labels come as JSON in target. Anything else opens nothing.
			PushLabelListBean labels = null;
			try {
				labels = JsonUtils.getGson().fromJson(msgBean.target, PushLabelListBean.class);
			} catch (Exception e) {
			}
			if (labels != null) {
				Intent create = new Intent(this, CreatLableAty3.class);
				create.putExtra("data", labels);
				startActivity(create);
			}
			break;
		case 7:
			startActivity(new Intent(this, ChatListActivity.class));
			break;
		// Type 4 and any unlisted type do nothing.
		default:
			break;
		}
	}

	/** 推送到达时由主界面自己刷新小红点 */
	public void onEventMainThread(PushMsgBean event) {
		// EventBus calls onEventMainThread on the main thread, so the badge view can be changed
		// here directly.
		refreshPages();
	}

	/**
	 * 刷新未读私聊数
	 */
	public void refreshPages() {
		int count = UserPrefs.getUnreadChatCount();
		// Zero or a negative count hides the badge instead of showing 0.
		if (count > 0) {
			msgCountTv.setText(String.valueOf(count));
			msgCountTv.setVisibility(View.VISIBLE);
		} else {
			msgCountTv.setVisibility(View.GONE);
		}
	}

	public void setUserStatus(int status) {
		userStatus = status;
	}

	public void switchTab(int index) {
		menuFrag.setCurrentChecked(index);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to ExitUtil instead of the default finish of this screen.
		ExitUtil.exitApp(this);
	}
}
