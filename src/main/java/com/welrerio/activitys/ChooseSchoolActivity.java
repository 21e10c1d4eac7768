/*
 * Shows a two-level picker, a list of provinces and then the schools of one province, both loaded
 * from one service call and drawn by a single adapter whose mode field says which level is shown.
 * Picking a school makes a second request for that school's question and answers, then opens
 * either the question screen or registration. The fields schoolList, selectedProvince and
 * adapter.mode are shared by loading, back navigation, item clicks and the search filter.
 * findViewById must run before init and setListener, because both use the view fields it sets.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.ChooseSchoolListAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.ProvinceBean;
import com.welrerio.bean.SchoolBean;
import com.welrerio.bean.SchoolListBean;
import com.welrerio.bean.SchoolQAInfo;
import com.welrerio.bean.SchoolQAInfo.Answer;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ChooseSchoolActivity extends WelrerioAty implements AdapterView.OnItemClickListener{
	private TextView titleView;
	private ListView schoolListView;
	EditText searchInput;
	TextView wishSchoolView;
	private TextView wishSchoolButton;
	private EditText searchHint;
	LinearLayout emptyView;
	
	ChooseSchoolListAdapter adapter;
	
	/**
	 * Stays null until a list response parses; while null, the search filter does nothing and back
	 * always closes the screen.
	 */
	SchoolListBean schoolList;
	
	/**
	 * Set by a province click; its schools are the source the mode-1 filter searches.
	 */
	ProvinceBean selectedProvince;
	
	/**
	 * Shows progressContainer only while no list has loaded. Clicking that container calls
	 * loadSchoolList again, so it works as a retry control.
	 */
	public void showRetryButton() {
		if (!isFinishing() && schoolList == null) {
			findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the school's school_id and hands the parsed result, or null, to openQaOrRegister. No
	 * failure handler is set, so a network error only closes the dialog and opens nothing.
	 */
	public void fetchSchoolQa(final SchoolBean bean) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.toast_net_not_connected);
			return ;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "School");
		params.put("school_id", bean.school_id);
		ahc.post(this, "http://api.example/app/service.do", params, new AsyncHttpResponseHandler() {
			@Override
            public void onStart() {
                showProcessDialog();
            };
            
			@Override
			public void onFinish() {
				cancleProcessDialog();
			}
            
			@Override
			public void onSuccess(String content) {
				SchoolQAInfo info = null;
				try {
					// Expected shape: success.status, then success.question with a question string
					// and an lq array of [title, int flag] pairs.
					JSONObject success = new JSONObject(content).getJSONObject("success");
					if (success.getInt("status") == 0) {
						//写缓存
						PageCache.writeCache(content, "depatment_list"+bean.school_id);
						info = new SchoolQAInfo();
						JSONObject questionObj = success.getJSONObject("question");
						info.question = questionObj.getString("question");
						JSONArray lq = questionObj.getJSONArray("lq");
						for (int i = 0; i < lq.length(); i++) {
							Answer answer = new Answer();
							JSONArray item = lq.getJSONArray(i);
							answer.title = item.getString(0);
							answer.isTrue = item.getInt(1);
							info.asList.add(answer);
						}
					}else {
						ToastUtils.showToast(success.optString("message"));
					}
				} catch (Exception e) {
					
				}
				// A parse exception is swallowed, so info keeps whatever was filled before the
				// error. With a non-zero status info stays null, and the user goes to registration
				// after the message toast.
				openQaOrRegister(info, bean);
			}
		});
	}
	
	/**
	 * Registration opens when there is no question text or no answers. Otherwise the question
	 * screen gets info under "data". Both screens get the same three school extras.
	 */
	public void openQaOrRegister(SchoolQAInfo info, SchoolBean bean) {
		if (info == null || StringUtils.isEmpty(info.question) || info.asList == null || info.asList.size() <= 0) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterAty.class);
			intent.putExtra("school_name", bean.school_name);
			intent.putExtra("client_name", bean.client_name);
			intent.putExtra("school_id", bean.school_id);
			startActivity(intent);
		} else {
			MobclickAgent.onEvent(this, "SchoolQAEntered");
			Intent intentToQa = new Intent(this, SchoolQAActivity.class);
			intentToQa.putExtra("data", info);
			intentToQa.putExtra("school_name", bean.school_name);
			intentToQa.putExtra("client_name", bean.client_name);
			intentToQa.putExtra("school_id", bean.school_id);
			startActivity(intentToQa);
		}
	}
	
	/**
	 * An empty school_id asks for every school. On success, the provinces field is parsed with
	 * Gson into schoolList and passed to the adapter.
	 */
	public void loadSchoolList() {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.toast_net_not_connected);
			showRetryButton();
			return ;
		}
		// When no device token is stored, reportActive is called before the list request is built.
		if (StringUtils.isEmpty(WelrerioApplication.getSDevToken())) {
			ApiRequestUtils.reportActive(null);
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "School");
		//学校地址ID(不传返回所有学校地址信息)
		params.put("school_id", "");
		ahc.post(this, "http://api.example/app/service.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				showRetryButton();
			}
            
			@Override
            public void onStart() {
                showProcessDialog();
            };
            
			@Override
			public void onFinish() {
				cancleProcessDialog();
			}
            
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject success = new JSONObject(content).getJSONObject("success");
					if (success.getInt("status") == 0) {
						String provinces = success.getJSONObject("content").getString("provinces");
						schoolList = JsonUtils.getGson().fromJson(provinces, SchoolListBean.class);
						// The progress container is hidden only when Gson returned an object, so a
						// null result leaves the retry area as it was.
						if (schoolList != null) {
							findViewById(R.id.progressContainer).setVisibility(View.GONE);
							adapter.setProvinces(schoolList.province);
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showToast(success.optString("message"));
					}
				} catch (Exception e) {
					// Any missing key or bad JSON ends here. schoolList keeps its earlier value,
					// which is null on a first load.
					ToastUtils.showToastResId(R.string.toast_parse_error);
				}
			}
		});
	}

	@Override
	public void clickLeftBtn(View view) {
		// mode 1: the school list of a province is shown, go back to the provinces
		if (schoolList != null && adapter.mode == 1) {
			adapter.setProvinces(schoolList.province);
			adapter.notifyDataSetChanged();
		} else {
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			WelrerioApplication.hideSoftInput(searchInput);
			finish();
		}
	}
	
	@Override
	public void findViewById() {
		titleView = (TextView) findViewById(R.id.title_text);
		wishSchoolView = (TextView) findViewById(R.id.wish_school);
		wishSchoolButton = (TextView) findViewById(R.id.submit_my_school);
		schoolListView = (ListView) findViewById(R.id.schoolList);
		searchInput = (EditText) findViewById(R.id.et_search);
		searchHint = (EditText) findViewById(R.id.et_search_hint);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
	}

	@Override
	public void init(Bundle paramBundle) {
		super.init(paramBundle);
		// Both the adapter and the first load start here, so the list fills in only after the
		// request answers.
		titleView.setText("选择学校");
		adapter = new ChooseSchoolListAdapter(ChooseSchoolActivity.this);
		schoolListView.setAdapter(adapter);
		loadSchoolList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_my_school:
		case R.id.wish_school:
			MobclickAgent.onEvent(this, "WishMySchoolClicked");
			WelrerioApplication.hideSoftInput(searchInput);
			Intent intent = new Intent();
			intent.putExtra("url", getString(R.string.choose_school_help_url));
			intent.putExtra("is_choose_school", true);
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			break;
		case R.id.et_search_hint:
			searchInput.setVisibility(View.VISIBLE);
			searchHint.setVisibility(View.GONE);
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        inputMethodManager.showSoftInput(searchInput, 0);
			break;
		case R.id.progressContainer:
			loadSchoolList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WelrerioApplication.hideSoftInput(searchInput);
		// mode 0: provinces are listed, mode 1: schools of the selected province
		switch (adapter.mode) {
		case 0:
			MobclickAgent.onEvent(this, "RegisterChooseProvinceClicked");
			selectedProvince = adapter.provinces.get(position);
			// The full school list of the province is shown here; any text still in the search
			// field is not applied until it changes again.
			adapter.setSchools(selectedProvince.schools);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			MobclickAgent.onEvent(this, "RegisterChooseSchoolClicked");
			fetchSchoolQa(adapter.schools.get(position));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clickLeftBtn(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_choose_school);
	}

	@Override
	public void setListener() {
		// Returning false lets the touch still reach child views after the keyboard is hidden.
		findViewById(R.id.parentLayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WelrerioApplication.hideSoftInput(searchInput);
				return false;
			}
		});
		searchHint.setOnClickListener(this);
		wishSchoolView.setOnClickListener(this);
		wishSchoolButton.setOnClickListener(this);
		findViewById(R.id.progressContainer).setOnClickListener(this);
		schoolListView.setOnItemClickListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// An empty query restores the full list. Otherwise it keeps entries whose name
			// contains the text, a case-sensitive substring match. An empty result shows emptyView
			// and hides the wish-school link.
			public void afterTextChanged(Editable s) {
				if (schoolList != null) {
					if (adapter.mode == 0) {
						ArrayList<ProvinceBean> filterList = new ArrayList<ProvinceBean>();
						if (s.length() == 0) {
							filterList.addAll(schoolList.province);
						} else {
							for (ProvinceBean bean : schoolList.province) {
								if (bean.province_name.contains(s)) {
									filterList.add(bean);
								}
							}
						}
						if (filterList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							wishSchoolView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
							wishSchoolView.setVisibility(View.VISIBLE);
						}
						adapter.setProvinces(filterList);
						adapter.notifyDataSetChanged();
					} else if (adapter.mode == 1){
						ArrayList<SchoolBean> filterList = new ArrayList<SchoolBean>();
						// With no province selected the result stays empty, so emptyView is shown.
						if (selectedProvince != null) {
							if (s.length() == 0) {
								filterList.addAll(selectedProvince.schools);
							} else {
								for (SchoolBean bean : selectedProvince.schools) {
									if (bean.school_name.contains(s)) {
										filterList.add(bean);
									}
								}
							}
						}
						if (filterList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							wishSchoolView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
							wishSchoolView.setVisibility(View.VISIBLE);
						}
						// Only the adapter's copy is replaced; selectedProvince.schools keeps
						// every school for the next query.
						adapter.setSchools(filterList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
