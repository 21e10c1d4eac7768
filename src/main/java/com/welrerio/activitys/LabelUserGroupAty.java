/*
 * Hosts a LabelUserGroupFrag for the group passed in the data extra and offers a create button in
 * the title bar. init sets the title and attaches the fragment only when that extra exists, and
 * the title button checks the cached profile before opening CreatLableAty2.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelUserGroupListBean;
import com.welrerio.fragments.LabelUserGroupFrag;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

public class LabelUserGroupAty extends WelrerioAty {

	public LabelUserGroupListBean groupBean;

	@Override
	public void clickRightImg(View v) {
		MobclickAgent.onEvent(this, "SceneDetailSigCreateClicked"); // 首页-点击-创建
		// Checks run in order head image, user name, then department; the first that is empty or
		// flagged "1" as not passed shows its dialog and stops, so a user missing both head and
		// name sees only the head prompt.
		if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head")) || "1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
			WelrerioApplication.showDialog2Main(this, getString(R.string.liuli_lable_tips19), getString(R.string.liuli_lable_tips24));
		} else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username"))
				|| "1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
			WelrerioApplication.showDialog2Main(this, getString(R.string.liuli_lable_tips18), getString(R.string.liuli_lable_tips23));
		} else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
			WelrerioApplication.showDialog2Main(this, getString(R.string.liuli_lable_tips16), getString(R.string.liuli_lable_tips21));
		} else {
			// The group's type id and label-QA flag are passed on; without a group the click does
			// nothing.
			if (groupBean != null) {
				Intent i = new Intent(this, CreatLableAty2.class);
				i.putExtra("type_id", groupBean.type_id);
				i.putExtra("is_question_bank_id", groupBean.is_label_qa);
				startActivity(i);
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		groupBean = (LabelUserGroupListBean) getIntent().getSerializableExtra("data");
		if (groupBean != null) {
			setTopTitle(groupBean.type_title);
			addFragment(R.id.content, LabelUserGroupFrag.getInstance(groupBean));
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_label_user_group);
		findViewById(R.id.rl_title).setBackgroundResource(R.color.label_bg);
		setRightImgVisible(R.drawable.position_add_icon_white);
	}

}
