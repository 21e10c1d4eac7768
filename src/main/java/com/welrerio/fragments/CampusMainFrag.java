/*
 * Hosts a two-page ViewPager of list fragments, page 0 a CampusFragment and page 1 a CoolListFrag,
 * which the user switches by swiping or through a two-button RadioGroup. onCreateView binds the
 * views and listeners, then init reuses or builds the child fragments and attaches the adapter.
 * Page selection checks the matching tab and a tab check moves the pager, so the two stay in step.
 * The campus page reports its school name through onGetSchool, which relabels the first tab and
 * passes the name to the second page. The create-label button opens the label screen only when the
 * stored profile is complete.
 */
package com.welrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.CreatLableActivity;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import java.util.ArrayList;

public class CampusMainFrag extends WelrerioFrag implements OnPageChangeListener, RadioGroup.OnCheckedChangeListener, CampusFragment.OnGetSchoollListener {

	public ViewPager viewPager;
	private View topView;
	/**
	 * The page fragments in page order; the casts in onCampusTabClick2 and onGetSchool depend on
	 * index 0 being a CampusFragment and index 1 a CoolListFrag.
	 */
	public ArrayList<Fragment> frags;
	
	private RadioGroup tabSlidingTabStrip;
	private RadioButton tab1,tab2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_campus_main, null);
        // Must run before init, which uses viewPager and tab1.
        findViewById(view);
        init(savedInstanceState);
		return view;
	}
	
	public void findViewById(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.favoratePager);
		topView=view.findViewById(R.id.topView);
		
		tabSlidingTabStrip = (RadioGroup) view.findViewById(R.id.tabSlidingTabStrip);
		tab1 = (RadioButton) view.findViewById(R.id.tab1);
		tab2 = (RadioButton) view.findViewById(R.id.tab2);
		// Clicks reach onClick, while checked-state changes reach onCheckedChanged separately, so
		// tapping tab2 both records its event and switches the page.
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		
		tabSlidingTabStrip.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		
		view.findViewById(R.id.createLable).setOnClickListener(this);
	}
	
	/**
	 * createContent has to fill frags before the adapter is built. With only two pages, an
	 * offscreen limit of 2 keeps both alive when hidden. The first tab starts with the stored
	 * school name until onGetSchool replaces it.
	 */
	public void init(Bundle savedInstanceState){
		createContent();
		viewPager.setAdapter(new CampusPagerAdapter(CampusMainFrag.this, CampusMainFrag.this.getChildFragmentManager(),frags));
		viewPager.setOffscreenPageLimit(2);
		tab1.setText(UserPrefs.getSchoolDisplayName());
	}

	private boolean noAnimation=false;
	

	/**
	 * Reloads only the page now showing, with refreshListData(true); the null checks make a call
	 * before the view exists do nothing.
	 */
	public void onCampusTabClick2(){
		if(viewPager!=null && frags!=null){
			switch (viewPager.getCurrentItem()) {
			case 0:
				((CampusFragment)frags.get(0)).refreshListData(true);
				break;
			case 1:
				((CoolListFrag)frags.get(1)).refreshListData(true);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		if(viewPager!=null && frags!=null){
			((WelrerioFrag)frags.get(viewPager.getCurrentItem())).onPageResume();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				MobclickAgent.onEvent(getActivity(), "CampusLeftMoved");
				tab1.setChecked(true);
				break;
			case 1:
				MobclickAgent.onEvent(getActivity(), "CampusRightMoved");
				tab2.setChecked(true);
				break;
		}
	}

 
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tab2:
				WelrerioApplication.log("BangTabClicked click");
				MobclickAgent.onEvent(getActivity(), "BangTabClicked");
				break;
			case R.id.createLable:
				// Checks run in order (head image, user name, department), and the first failure
				// shows its dialog and stops. A stored flag of "1" counts as missing even when the
				// value is set, so a head image with head_is_no_pass "1" still gets the empty-head
				// dialog.
				MobclickAgent.onEvent(getActivity(), "CampusCreateLabelClicked");

				String head=(String) PrefsUtils.getPref("shared_login_file","shared_key_user_head");
				String uname=(String) PrefsUtils.getPref("shared_login_file","shared_key_username");
				String uschool=(String) PrefsUtils.getPref("shared_login_file","shared_key_department");

				if(StringUtils.isEmpty(head) || "1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))){
					WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.empty_head), getString(R.string.editinfo_tip_camera_choose_img));
				}else if(StringUtils.isEmpty(uname) || "1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))){
					WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.empty_name), getString(R.string.editinfo_tip_input_username));
				}else if(StringUtils.isEmpty(uschool)){
					WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.empty_school), getString(R.string.editinfo_tip_choose_school));
				}else{
					startActivity(new Intent(getActivity(),CreatLableActivity.class));
				}
				break;
		}
	}


	/**
	 * After the fragment is recreated, the child FragmentManager already holds the restored pages,
	 * so they are reused rather than added a second time; only an absent or empty list leads to
	 * two new pages.
	 */
	private void createContent() { 
		frags=(ArrayList<Fragment>) getChildFragmentManager().getFragments();
		if(frags==null || frags.size()==0){
			frags=new ArrayList<Fragment>();
			for (int i = 0; i < 2; i++) {
				Fragment fragment=createFrag(i);
			 	frags.add(fragment);
			}
		}
	}
	
	/**
	 * Position 0 gives a CampusFragment that reports its school back to this fragment, position 1
	 * gives a CoolListFrag, and any other position gives null.
	 */
	private Fragment createFrag(int pos){
		BaseListFrag frag = null;
		if(frag == null){
    		switch (pos) {
    		case 0:
    			frag = new CampusFragment();
                ((CampusFragment)frag).setOnGetSchoollListener(CampusMainFrag.this);
    			break;
    		case 1:
    			frag = new CoolListFrag();
    			break;
    		}
		}
		return frag;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			viewPager.setCurrentItem(1);
			break;
		}		
	}

	private Animation animOut,animIn;
	@Override
	public void onGetSchool(String name) { 
		if(tab1!=null){
			tab1.setText(name);
		}
		if(frags!=null){
			((CoolListFrag)frags.get(1)).setSchoolName(name);
		}
	}
}
