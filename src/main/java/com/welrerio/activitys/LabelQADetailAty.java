/*
 * Runs a step-by-step answering flow over one question set, using the set passed in the intent as
 * "data" or, failing that, fetching and parsing one from the server. Each entry in qaData.labels
 * gets one fragment, kept in the same order as the entries. The fragments are shown one at a time
 * with show/hide transactions, and currentIndex tracks the visible page. The next and skip buttons
 * move forward; the back key and the left top-bar button move back. On the last page the
 * selections from all pages are gathered. If entryType is 1 they are uploaded and the flow
 * finishes. Otherwise they go to LabelQaShareAty, whose OK result closes this screen with OK as
 * well.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelQANewUserOKBean;
import com.welrerio.bean.LabelQaListBean;
import com.welrerio.bean.User;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.fragments.LabelQADetailFrag;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 功能：答题页
 * 
 */
public class LabelQADetailAty extends WelrerioAty {
    /**
     * Question set being answered; the size of its labels list fixes the number of pages. It stays
     * null until the intent extra or a parsed response supplies it.
     */
    LabelQaListBean qaData;
    /**
     * One fragment per entry of qaData.labels, at the same index; null until createFragments runs,
     * which is why several handlers check it first.
     */
    ArrayList<LabelQADetailFrag> fragments;
    /**
     * Index of the visible page; showPage compares the target with it to pick the slide direction
     * before overwriting it.
     */
    int currentIndex = 0;
    /**
     * Read from the intent extra "type", default 0. A value of 1 uploads the answers and marks the
     * new-user flow done; any other value sends the answers to the share screen.
     */
    int entryType;
    private TextView bottomButton;

    /**
     * Reuses a fragment already registered under the position as its tag, which is the tag
     * showPage adds it with, for example after the fragment manager restores it. Otherwise it
     * creates a new one for that label entry.
     */
    private LabelQADetailFrag getFragment(int position) {
        LabelQADetailFrag fragment = (LabelQADetailFrag) getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
        if (fragment == null) {
            fragment = LabelQADetailFrag.getInstance(qaData.labels.get(position));
        }

        return fragment;
    }

    /**
     * A single transaction adds the target if needed, shows it and hides every other page. Earlier
     * pages stay alive with their selections, which collectSelectedLabels later reads. Going from
     * 1 to 2 slides right-in/left-out, 2 to 1 slides the reverse way, and the same index uses no
     * animation.
     */
    private void showPage(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentIndex < index)
            ft.setCustomAnimations(R.anim.rightin, R.anim.leftout);
        else if (currentIndex > index)
            ft.setCustomAnimations(R.anim.leftin, R.anim.rightout);

        // Fragments are added lazily, the first time their page is shown; the index string is used
        // as the tag so getFragment can find them again.
        if (!fragments.get(index).isAdded()) {
            ft.add(R.id.myViewPager, fragments.get(index), String.valueOf(index));
        }

        for (int i = 0; i < fragments.size(); i++) {
            if (i == index)
                ft.show(fragments.get(i));
            else
                ft.hide(fragments.get(i));
        }

        // The commit is skipped once the activity is finishing, and commitAllowingStateLoss avoids
        // an exception after the state is saved; currentIndex and the button text are still
        // updated.
        if (!this.isFinishing())
            ft.commitAllowingStateLoss();
        currentIndex = index;
        updateNextText();
    }

    /**
     * Rebuilds the list from scratch with one fragment per label entry, so qaData must be non-null
     * here.
     */
    private void createFragments() {
        fragments = new ArrayList<LabelQADetailFrag>();
        for (int i = 0; i < qaData.labels.size(); i++) {
            fragments.add(getFragment(i));
        }
    }

    /**
     * Expects a "success" object holding message, status and, when status is 0,
     * content.guide_label. That value is read as text and parsed by Gson into a list. Any
     * exception, such as a missing key or bad JSON, is swallowed, and then null is returned.
     */
    public LabelQaListBean parseResponse(String responseString) {
        ArrayList<LabelQaListBean> qaList = null;
        try {
            JSONObject resultObj = new JSONObject(responseString);
            JSONObject successObj = resultObj.getJSONObject("success");
            String retMessage = successObj.optString("message");
            // The server message is toasted before the status is checked, so failures show it too.
            ToastUtils.showToast(retMessage);
            int status = successObj.getInt("status");
            if (status == 0) {

                JSONObject contentObj = successObj.getJSONObject("content");
                String guide = contentObj.getString("guide_label");

                Gson gson = JsonUtils.getGson();
                qaList = gson.fromJson(guide, new TypeToken<ArrayList<LabelQaListBean>>() {
                }.getType());

                // An iterator is used so entries can be removed during the pass. Only type 1 is
                // kept: for types [2,1,1] the method returns the first type-1 entry.
                Iterator<LabelQaListBean> it = qaList.iterator();
                while (it.hasNext()) {
                    LabelQaListBean bean = it.next();
                    if (bean.type != 1)
                        it.remove();
                }
            }
        } catch (Exception e) {}

        if (qaList != null && qaList.size() > 0)
            return qaList.get(0);
        else
            return null;
    }

    /**
     * Does nothing when qaData is null (for example after a failed parse), leaving the screen
     * without pages.
     */
    public void showQuestions() {
        if (qaData != null) {
            setTopTitle(qaData.text);
            createFragments();
            showPage(currentIndex);
        }
    }

    /**
     * Sends the collected labels for this set's id. Both bottom buttons are disabled while the
     * request runs so a second tap cannot resend, and onFinish turns them back on.
     */
    public void uploadLabels(final ArrayList<LabelBean> useLables) {
        WelrerioApplication.doCreateLabelArray(this, null, qaData.id, useLables, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    findViewById(R.id.bottom_skip).setEnabled(false);
                    bottomButton.setEnabled(false);
                }

                // The progress dialog is shown even if the activity is finishing; onFinish cancels
                // it either way.
                showProcessDialog(getString(R.string.waitToGetDate));
            }

            @Override
            public void onSuccess(String content) {
                if (entryType == 1) {
                    finishAnswering();
                } else {
                    startShare(useLables);
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    findViewById(R.id.bottom_skip).setEnabled(true);
                    bottomButton.setEnabled(true);
                }
                cancleProcessDialog();
            }
        });
    }

    /**
     * When offline it only toasts and returns. Otherwise it requests the question bank with the
     * common params and m=QuestionBank, and no id, then parses and shows the result.
     */
    public void requestQuestions(boolean isRefresh) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.noticeOfNetworkUnAvaliable);
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams mapParam = ApiRequestUtils.buildCommonParams();
        mapParam.put("m", "QuestionBank");
        client.get("http://mapi.service.example/app/service.do", mapParam, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showProcessDialog();
            }

            @Override
            public void onSuccess(String content) {
                qaData = parseResponse(content);
                showQuestions();
            }

            @Override
            public void onFinish() {
                cancleProcessDialog();
            }
        });
    }

    /**
     * Closes the screen when no pages exist, when on the first page, or when the index is out of
     * range. Otherwise it hides the current page's input and steps back one page.
     */
    public void goPrevious() {
        if (fragments == null || currentIndex <= 0 || currentIndex >= qaData.labels.size()) {
            finish();
        } else {
            fragments.get(currentIndex).toInputHide();
            showPage(currentIndex - 1);
        }
    }

    /**
     * Prepends the department label (type 3), then the username label (type 2), so the list ends
     * up as username, department, then the answers; each is added only when its pref is non-empty.
     * The passed list is modified in place. Request code 111 is the one onActivityResult checks.
     */
    public void startShare(ArrayList<LabelBean> useLables) {
        LabelBean typeLable = new LabelBean();
        typeLable.lable_type = 3;
        typeLable.label = PrefsUtils.getPref("shared_login_file", "shared_key_department");
        if (!StringUtils.isEmpty((CharSequence) typeLable.label))
            useLables.add(0, typeLable);

        LabelBean userLable = new LabelBean();
        userLable.lable_type = 2;
        userLable.label = PrefsUtils.getPref("shared_login_file", "shared_key_username");
        if (!StringUtils.isEmpty((CharSequence) userLable.label))
            useLables.add(0, userLable);

        User currentUser = new User();
        currentUser.head = PrefsUtils.getPref("shared_login_file", "shared_key_user_head");
        currentUser.labels = useLables;
        Intent shareIntent = new Intent(this, LabelQaShareAty.class);
        shareIntent.putExtra("userData", currentUser);
        shareIntent.putExtra("qaData", qaData);
        startActivityForResult(shareIntent, 111);
    }

    /**
     * Before the last page it only advances. On the last page it gathers all selections: an empty
     * result asks for confirmation, and confirming finishes without any upload or share. A
     * non-empty result is uploaded when entryType is 1 and shared otherwise.
     */
    public void goNext() {
        if (currentIndex < qaData.labels.size() - 1) {
            showPage(currentIndex + 1);
        } else {
            MobclickAgent.onEvent(this, "NewQALastBtnClicked");
            final ArrayList<LabelBean> useLables = collectSelectedLabels();
            if (useLables.size() == 0) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage("你没有提交任何小黄条，确定跳过？");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishAnswering();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                if (entryType == 1) {
                    uploadLabels(useLables);
                } else {
                    startShare(useLables);
                }
            }
        }
    }

    @Override
    public void clickLeftBtn(View view) {
        goPrevious();
    }

    /**
     * For the registration flow it sets the refresh and completion flags, clears the new-user key,
     * posts LabelQANewUserOKBean and returns RESULT_OK. Other entry types just close without
     * setting a result.
     */
    public void finishAnswering() {
        if (entryType == 1) {// 注册流程，标记已完成
            PrefsUtils.putPrefs("shared_login_file", "shared_parter_refresh", "1");
            PrefsUtils.putPrefs("shared_login_file", "label_qa_new_user_ok", "1");
            PrefsUtils.putPrefs("shared_login_file", "shared_key_new_user", null);
            EventBus.getDefault().post(new LabelQANewUserOKBean());
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Each page's list is inserted at the front, so later pages come first: page 0 [a] and page 1
     * [b,c] give [b,c,a].
     */
    public ArrayList<LabelBean> collectSelectedLabels() {
        ArrayList<LabelBean> useLables = new ArrayList<LabelBean>();
        for (int i = 0; i < fragments.size(); i++) {
            ArrayList<LabelBean> thisLables = fragments.get(i).getSelectedLabel();
            useLables.addAll(0, thisLables);
        }
        return useLables;
    }

    /**
     * With 3 entries at index 0 the button reads "下一题 1/3", so the count is the current question's
     * 1-based number. On the last index it reads "提交答案".
     */
    public void updateNextText() {
        if (currentIndex < qaData.labels.size() - 1) {
            bottomButton.setText("下一题 " + (currentIndex + 1) + "/" + qaData.labels.size());
        } else {
            bottomButton.setText("提交答案");
        }
    }

    /**
     * A set passed in as "data" is shown at once; otherwise it is fetched from the server.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        qaData = (LabelQaListBean) getIntent().getSerializableExtra("data");
        entryType = getIntent().getIntExtra("type", 0);
        if (qaData != null) {
            showQuestions();
        } else {
            requestQuestions(true);
        }
    }

    /**
     * Only an OK result from the share screen (request 111) closes this screen with OK; any other
     * result leaves the user on the last page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Skipping clears the current page's selection before advancing, so a skipped page
            // adds nothing to collectSelectedLabels.
            case R.id.bottom_skip:// 跳过当前问题
                MobclickAgent.onEvent(this, "LabelQaSkipClicked");
                if (fragments != null) {
                    fragments.get(currentIndex).toInputHide();
                    fragments.get(currentIndex).clearSelectedLabel();
                    goNext();
                }
                break;
            // Advancing requires at least one selected label on the current page; an empty list
            // toasts a hint, and a null list does nothing.
            case R.id.bottom_next:
                MobclickAgent.onEvent(this, "LabelQaNextClicked");
                if (fragments != null) {
                    fragments.get(currentIndex).toInputHide();
                    ArrayList<LabelBean> useLables = fragments.get(currentIndex).getSelectedLabel();
                    if (useLables != null) {
                        if (useLables.size() == 0) {
                            ToastUtils.showToastResId(R.string.labelEmptyTips);
                        } else {
                            goNext();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * 点击返回按钮时，返回上一题，而不直接退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to goPrevious, so it steps back through the questions and
        // closes only from the first page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * bottomButton is looked up here; setListener, uploadLabels and updateNextText dereference it.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.labelqaaty);
        findViewById(R.id.topbar_box).setBackgroundResource(R.drawable.img_topbar_bg_1);
        bottomButton = (TextView) findViewById(R.id.bottom_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.bottom_skip).setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        // Touching anywhere in the root hides the current page's input. Returning false lets the
        // touch continue to other handlers.
        findViewById(R.id.root_box).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fragments != null) {
                    fragments.get(currentIndex).toInputHide();
                }
                return false;
            }
        });
    }

}
