/*
 * Shows one label's comment thread as a full-screen sheet that slides in from the bottom, above a
 * strip of other users who hold the same label, and lets the user post comments, reply to others
 * or delete their own. init reads the label from the intent and fills the me-too strip from intent
 * data, from the page cache or from a network fetch. It then hosts a CommentListFrag keyed by the
 * label's id. While alive the activity stays registered on EventBus, so label changes made
 * elsewhere adjust the me-too count; on destroy it posts a CommentEventBean that carries the final
 * comment count back to listeners. submitBean is reused across sends, so a reply target picked by
 * tapping a comment stays set until a send succeeds or the input is reset.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.CmmMetooAdapter;
import com.welrerio.base.PullDownFinishAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.CommentBean;
import com.welrerio.bean.CommentEventBean;
import com.welrerio.bean.CommentSubmitBean;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelDetailBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.custom.NoScrollHListView;
import com.welrerio.fragments.CommentListFrag;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 回复界面
 */
public class CommentsActivity extends PullDownFinishAty implements AdapterView.OnItemClickListener {
	/**
	 * The label under discussion, read from the "labelData" extra. Its id, or label_id when id is
	 * empty, names the thread for the fragment, for the submit request and for the closing event.
	 */
	LabelBean label;
	/**
	 * Me-too data: a count plus a page of users who hold the same label. It stays null until the
	 * intent, the cache or the network supplies it.
	 */
	LabelDetailBean labelDetail;
	CommentListFrag commentListFrag;
	private TextView commentCountView;
	private NoScrollHListView metooListView;
	EditText commentInput;

	/**
	 * Request body shared by every send. Type 2 with a to_userid marks a reply; type 0 marks a
	 * plain comment.
	 */
	CommentSubmitBean submitBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stock animations and swipe-back are turned off before super.onCreate runs, and the
		// bottom slide-in set below takes their place.
		needEnterAnim = false;
		needExitAnim = false;
		setSwipeBackEnable(false);

		EventBus.getDefault().register(this);

		super.onCreate(savedInstanceState);
		// -1 is MATCH_PARENT for both width and height, so the window fills the screen.
		getWindow().setLayout(-1, -1);
		overridePendingTransition(R.anim.btm_in, 0);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Reports the final state to listeners. position is -1 when the opener passed none.
		CommentEventBean event = new CommentEventBean();
		event.position = getIntent().getIntExtra("position", -1);
		// Falls back to label_id when id is empty, the same choice made in init and when sending.
		event.label_id = !StringUtils.isEmpty(label.id) ? label.id : label.label_id;
		event.comment_count = label.comment_count;
		event.label = label.label;
		EventBus.getDefault().post(event);
		super.onDestroy();
	}

	/**
	 * The cache key is the label text plus the user's school id, the same key written after a
	 * successful fetch, so cached me-too data is kept per label and per school. The view is
	 * refreshed even when nothing was cached, which hides the count row.
	 */
	private void loadCachedDetail() {
		String serializable = PageCache.readCache(label.label + UserPrefs.getSchoolId());
		if (serializable != null && serializable instanceof String) {
			labelDetail = (LabelDetailBean) parseDetail(true, serializable.toString());
		}
		refreshMetooView();
	}

	/**
	 * isCache is not read; cached and fresh responses are parsed the same way.
	 */
	public Object parseDetail(boolean isCache, String json) {
		return JsonUtils.parseResponse(json, LabelDetailBean.class);
	}

	/**
	 * Runs on the main thread when a label is added or removed. It is ignored unless me-too data
	 * is loaded and the event concerns this label. opera_type 1 lowers the count by one and any
	 * other value raises it, e.g. a count of 5 becomes 4 or 6.
	 */
	public void onEventMainThread(LabelStorySubmitBean submitBean) {
		if (labelDetail == null || !submitBean.label.equals(label.label))
			return;
		submitBean.doLocalSaveLabel(0, labelDetail.labels);
		if (submitBean.opera_type == 1) {
			labelDetail.count--;
		} else {
			labelDetail.count++;
		}
		refreshMetooView();
	}

	/**
	 * The count includes the label's own owner, so the row is hidden at 1 or fewer and otherwise
	 * shows count - 1 others, e.g. a count of 4 shows 3. The owner's entry (same cuser_id) is
	 * dropped from the list, and the loop breaks right after the removal so it does not keep
	 * iterating over the modified list.
	 */
	final void refreshMetooView() {
		if (labelDetail == null || labelDetail.count <= 1) {
			findViewById(R.id.count_layout).setVisibility(View.GONE);
		} else {
			for (LabelBean labelData : labelDetail.labels) {
				if (labelData.cuser_id.equals(label.cuser_id)) {
					labelDetail.labels.remove(labelData);
					break;
				}
			}
			findViewById(R.id.count_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.count_tv)).setText(getString(
					R.string.label_details_act_people_metoo, labelDetail.count - 1));
			// Creates the adapter on first display; later calls only swap in the new items.
			if (metooListView.adapter == null) {
				metooListView.setAdapter(new CmmMetooAdapter(this, labelDetail.labels));
			} else {
				((CmmMetooAdapter) metooListView.adapter).setItems(labelDetail.labels);
				metooListView.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the text, the hint and any reply target so the next send is a plain comment, then
	 * hides the keyboard.
	 */
	public void resetCommentInput() {
		commentInput.clearFocus();
		commentInput.setHint(null);
		commentInput.setText(null);
		if (submitBean != null) {
			submitBean.type = 0;
			submitBean.to_userid = 0L;
			submitBean.to_username = "";
		}
		WelrerioApplication.hideSoftInput(commentInput);
	}

	/**
	 * Keeps the label's count and the visible counter in step. This count is also the one sent out
	 * in the onDestroy event.
	 */
	public void setCommentCount(int comment_count) {
		label.comment_count = comment_count;
		commentCountView.setText(String.valueOf(label.comment_count));
	}

	@Override
	protected void onPause() {
		// Sets the bottom slide-out as the exit animation.
		overridePendingTransition(0, R.anim.btm_out);
		super.onPause();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.comments_aty);
	}

	@Override
	public void findViewById() {
		commentCountView = (TextView) findViewById(R.id.comment_count_tv);
		commentInput = (EditText) findViewById(R.id.comment_input);
		metooListView = (NoScrollHListView) findViewById(R.id.metoo_lv);
	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.send_comment_btn).setOnClickListener(this);
		findViewById(R.id.me_too_btn).setOnClickListener(this);
		findViewById(R.id.count_layout).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// Both extras are read by key. If labelData is missing, nothing else is set up, not even
		// the comment fragment.
		label = (LabelBean) getIntent().getSerializableExtra("labelData");
		labelDetail = (LabelDetailBean) getIntent().getSerializableExtra("metooData");
		if (label != null) {
			((TextView) findViewById(R.id.content_tv)).setText(new StringBuilder(
					label.user_name).append("：").append(
					WelrerioApplication.getLabelStr(label)).toString());
			setCommentCount(label.comment_count);

			// With no me-too data in the intent, cached data shows at once and a fetch replaces it
			// when it arrives.
			if (labelDetail == null) {
				loadCachedDetail();
				fetchLabelDetail(true);
			} else {
				refreshMetooView();
			}

			commentListFrag = (CommentListFrag) addFragment(R.id.content_layout,
					CommentListFrag.getInstance(!StringUtils.isEmpty(label.id) ? label.id
							: label.label_id));
		}
	}

	public void showKeyboard(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, 0);
	}

	/**
	 * Requests the first page of six me-too users; with no network it only shows a toast. On
	 * success, a response that parses is cached under the key loadCachedDetail reads, and the
	 * strip is redrawn only when needShow is true. A response that fails to parse leaves
	 * labelDetail null.
	 */
	public void fetchLabelDetail(final boolean needShow) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.network_error_retry);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiRequestUtils.buildCommonParams();
			params.put("m", "LabelDetail");
			try {
				// The label text is URL-encoded. If encoding throws, the parameter is left out.
				params.put("label", URLEncoder.encode(label.label, "UTF-8"));
			} catch (Exception e) {
			}
			params.put("Page_index", String.valueOf(1));
			params.put("Page_size", String.valueOf(6));
			client.post("http://mapi.service.example/api/service.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							labelDetail = (LabelDetailBean) parseDetail(false, response);
							if (labelDetail != null) {
								PageCache
										.writeCache(response,
												label.label + UserPrefs.getSchoolId());
								if (needShow) {
									refreshMetooView();
								}
							}
						}
					});
		}
	}

	@Override
	public void clickLeftBtn(View view) {
		MobclickAgent.onEvent(this, "ReplayPageForkSignClicked");
		super.clickLeftBtn(view);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.me_too_btn:
			MobclickAgent.onEvent(this, "CommentListMetooClicked");
			WelrerioApplication.doMetoo(this, v, label);
			break;
		// Opens the label's detail screen, passing the label itself.
		case R.id.count_layout:
			MobclickAgent.onEvent(this, "CommentListToLabelDetail");
			Intent intent = new Intent(this, LabelNewDetailsActivity.class);
			intent.putExtra("data", label);
			startActivity(intent);
			break;
		case R.id.back_btn:
			MobclickAgent.onEvent(this, "CommentListBackBarClicked");
			finish();
			break;
		case R.id.send_comment_btn:
			MobclickAgent.onEvent(this, "ReplayPagePublishClicked");
			String comment = commentInput.getText().toString();
			// Empty input stops with a toast before any request is made.
			if (StringUtils.isEmpty(comment)) {
				ToastUtils.showToast("评论内容不能为空！");
				return;
			}

			// Double quotes are backslash-escaped first and the whole text is then URL-encoded,
			// e.g. a"b becomes a\"b and then a%5C%22b.
			if (comment.contains("\"")) {
				comment = comment.replace("\"", "\\\"");
			}

			if (submitBean == null) {
				submitBean = new CommentSubmitBean();
			}
			// The thread id is parsed as a Long from id, or from label_id when id is empty.
			submitBean.label_id = Long.valueOf(!StringUtils.isEmpty(label.id) ? label.id : label.label_id);
			try {
				submitBean.comments = URLEncoder.encode(comment, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			ApiRequestUtils.submitComment(submitBean, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// The button is disabled while the request runs and re-enabled in onFinish,
					// which blocks double sends.
					if (!CommentsActivity.this.isFinishing() && v != null)
						v.setEnabled(false);
					showProcessDialog(getString(R.string.submiting));
				}

				@Override
				public void onFinish() {
					if (!CommentsActivity.this.isFinishing() && v != null)
						v.setEnabled(true);
					cancleProcessDialog();
				}

				@Override
				public void onSuccess(String response) {
					try {
						JSONObject success = new JSONObject(response).getJSONObject("success");
						ToastUtils.showToast(success.optString("message"));
						// Status 0 means accepted: the list reloads from the server, and the input
						// and reply target are cleared. A response without a success object or
						// status is swallowed silently.
						if (success.getInt("status") == 0) {
							commentListFrag.getDataFromServer(true, true);
							commentInput.setText(null);
							commentInput.setHint(null);
							WelrerioApplication.hideSoftInput(commentInput);
							submitBean.type = 0;
							submitBean.to_userid = 0L;
							submitBean.to_username = "";
							submitBean.comments = "";
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (!CommentsActivity.this.isFinishing())
						ToastUtils.showToastResId(R.string.error_submit);
				}

			});
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions are one ahead of dataList, hence position - 1. Tapping one's own
		// comment asks to delete it; tapping anyone else's sets up a reply.
		final CommentBean item = (CommentBean) commentListFrag.dataList.get(position - 1);
		if (UserPrefs.getUserId().equals(item.cuser_id)) {
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setMessage("确定要删除我吗？");
			confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApiRequestUtils.deleteComment(item.id,
									new AsyncHttpResponseHandler() {
										@Override
										public void onStart() {
											showProcessDialog(getString(R.string.submiting));
										}

										@Override
										public void onFinish() {
											cancleProcessDialog();
										}

										@Override
										public void onSuccess(String response) {
											try {
												JSONObject success = new JSONObject(response)
														.getJSONObject("success");
												ToastUtils.showToast(success
														.optString("message"));
												if (success.getInt("status") == 0) {
													// After a delete, the item is removed locally and
													// the count lowered by one, with no reload.
													commentListFrag.dataList.remove(item);
													commentListFrag.adapter
															.notifyDataSetChanged();
													setCommentCount(label.comment_count - 1);
												}
											} catch (Exception e) {
												ToastUtils.showToastResId(R.string.server_error);
											}
										}
									});
						}
					});
			confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			confirmDialog.show();
		} else {
			MobclickAgent.onEvent(this, "ReplayPageOtherUserCommentClicked");
			showKeyboard(this, commentInput);
			commentInput.setHint("@" + item.user_name);
			if (submitBean == null) {
				submitBean = new CommentSubmitBean();
			}

			// Type 2 with the recipient's id and URL-encoded name makes the next send a reply; the
			// hint shows @name.
			submitBean.type = 2;
			submitBean.to_userid = Long.valueOf(item.cuser_id);
			try {
				submitBean.to_username = URLEncoder.encode(item.user_name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	@Override
	public void onDownGesture() {
		MobclickAgent.onEvent(this, "ReplayPagePullToBack");
		finish();
	}

	@Override
	public void onUpGesture() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked on every touch, pull-down-to-close is allowed only while the list shows its
		// first item, so a downward drag inside a scrolled list scrolls it instead of closing.
		if (commentListFrag != null && commentListFrag.refreshLayout != null
				&& commentListFrag.refreshLayout.isFirstItemVisible()) {
			setCanGesture(true);
		} else {
			setCanGesture(false);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		// Hides the keyboard before the window goes away.
		WelrerioApplication.hideSoftInput(commentInput);
		super.finish();
	}

}
