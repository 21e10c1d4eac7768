/*
 * Shows one question for a school together with its answer options. The SchoolQAInfo comes from
 * the "data" extra, or when that is absent it is fetched from the service with the intent's
 * school_id. The fetch builds info from the JSON, caches the raw reply and then calls
 * showQuestion, which binds the question text and an AnswerListAdapter. showQuestion does nothing
 * while info is null.
 */
package com.welrerio.activitys;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.adpater.AnswerListAdapter;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.SchoolQAInfo;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolQAActivity extends WelrerioAty {

	private TextView questionView;
	private ListView answerList;
	SchoolQAInfo info;

	public void showQuestion() {
		if (info != null) {
			questionView.setText(info.question);
			answerList.setAdapter(new AnswerListAdapter(this, info.asList));
		}
	}

	public void loadQuestion() {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.toast_no_network);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "School");
		params.put("school_id", getIntent().getStringExtra("school_id"));
		client.post(this, "https://mapi.app.example/api/service.do", params,new AsyncHttpResponseHandler() {

					public void onFinish() {
						cancleProcessDialog();
					}

					public void onStart() {
						showProcessDialog();
					}

					public void onSuccess(String content) {
						try {
							JSONObject object = (new JSONObject(content))
									.getJSONObject("success");
							if (object.getInt("status") == 0) {
								// The raw reply is cached under "depatment_list" plus the school
								// id before any parsing, so it is written even if parsing later
								// throws.
								PageCache.writeCache(content, "depatment_list"
										+ getIntent().getStringExtra(
												"school_id"));
								info = new SchoolQAInfo();
								JSONObject json = object
										.getJSONObject("question");
								info.question = json.getString("question");
								// Each "lq" entry is a two-element array with the title at index 0
								// and an integer flag at index 1. For example, ["A", 1] gives
								// title "A" and isTrue 1. Answers are appended in server order.
								JSONArray array = json.getJSONArray("lq");
								for (int i = 0; i < array.length(); i++) {
									SchoolQAInfo.Answer answer = new SchoolQAInfo.Answer();
									JSONArray item = array.getJSONArray(i);
									answer.title = item.getString(0);
									answer.isTrue = item.getInt(1);
									info.asList.add(answer);
								}
								showQuestion();
							} else {
								ToastUtils.showToast(object
										.optString("message"));
							}
						} catch (Exception e) {
							ToastUtils
									.showToastResId(R.string.toast_data_error);
						}
					}

				});
	}

	@Override
	public void findViewById() {
		((TextView) findViewById(R.id.title_name)).setText("选择学校");
		((TextView) findViewById(R.id.tv_school_name)).setText(getString(
				R.string.school_qa_school_name,
				getIntent().getStringExtra("school_name")));
		this.questionView = (TextView) findViewById(R.id.tv_question);
		this.answerList = (ListView) findViewById(R.id.lv_answer);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		info = (SchoolQAInfo) getIntent().getSerializableExtra("data");
		// Data passed in by the caller skips the network request entirely.
		if (info == null) {
			loadQuestion();
		} else {
			showQuestion();
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_school_qa);
	}

}
