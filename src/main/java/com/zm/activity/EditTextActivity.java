/*
 * Single-line text entry screen whose title, buttons and returned key depend on the "pagefrom"
 * string in the launching Intent. onCreate binds the views into a PageViewList holder, attaches
 * listeners, then sets the screen up for the caller. A text watcher caps the input at 12 units and
 * shows a running count. onClick returns the trimmed text as the activity result, with result code
 * -1, under a key chosen by pagefrom, or shows a toast when the text is empty.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.zViewBox;

public class EditTextActivity extends ZmBaseActivity {
    private PageViewList pageViewaList;
    /**
     * Null when the Intent has no extra; then no branch in initViews matches and the default
     * layout, with btnNext visible, stays.
     */
    private String pagefrom;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_view);
        // setClickListen and initViews read the holder's fields, so they must run after this
        // binding step.
        findViewById();
        setClickListen();
        initViews();
    }

    private void initViews() {
        if (getIntent() != null) {
            this.pagefrom = getIntent().getStringExtra("pagefrom");
        }
        // For SettingActivity only the title changes; btnNext stays and returns the text under
        // "depart".
        if ("SettingActivity".equals(this.pagefrom)) {
            this.pageViewaList.txtTop.setText("所在院系");
        } else if ("SelectZZhuangActivity".equals(this.pagefrom)) {
            this.pageViewaList.btnNext.setVisibility(View.GONE);
            this.pageViewaList.txtAddShejing.setVisibility(View.VISIBLE);
            this.pageViewaList.txtAddSheJSum.setVisibility(View.VISIBLE);
            this.pageViewaList.editDepart.setHint("");
            this.pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
            this.pageViewaList.txtTopRight.setText("完成");
        } else if ("shetuan".equals(this.pagefrom)) {
            this.pageViewaList.btnNext.setVisibility(View.GONE);
            this.pageViewaList.txtAddShejing.setVisibility(View.VISIBLE);
            this.pageViewaList.txtAddShejing.setText("+创建自己的社团");
            this.pageViewaList.txtAddSheJSum.setVisibility(View.VISIBLE);
            this.pageViewaList.editDepart.setHint("");
            this.pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
            this.pageViewaList.txtTopRight.setText("完成");
        } else if ("jiaxiang".equals(this.pagefrom)) {
            this.pageViewaList.btnNext.setVisibility(View.GONE);
            this.pageViewaList.txtAddShejing.setVisibility(View.VISIBLE);
            this.pageViewaList.txtAddSheJSum.setVisibility(View.VISIBLE);
            this.pageViewaList.txtAddShejing.setText("+创建自己的家乡");
            this.pageViewaList.editDepart.setHint("");
            this.pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
            this.pageViewaList.txtTopRight.setText("完成");
        }
        // Runs for every caller, including none: hides the top-right image, focuses the editor and
        // calls showInput.
        this.pageViewaList.imgTopRight.setVisibility(View.GONE);
        this.pageViewaList.editDepart.requestFocus();
        showInput();
    }

    private void setClickListen() {
        this.pageViewaList.btnNext.setOnClickListener(this);
        this.pageViewaList.imgtopback.setOnClickListener(this);
        this.pageViewaList.txtTopRight.setOnClickListener(this);
        this.pageViewaList.editDepart.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the length over the whole text on each change rather than using the
                // changed range.
                String sendContent = EditTextActivity.this.pageViewaList.editDepart.getText().toString();
                // ASCII characters count as half a character
                double sendlen = 0.0d;
                int cut = sendContent.length();
                for (int j = 0; j < sendContent.length(); j++) {
                    int temp = sendContent.charAt(j);
                    // Chars 1 to 126 count as half a unit; 0 and chars from 127 up count as one
                    // unit. For example, 10 Chinese characters plus 5 letters count as 12.5.
                    if (temp <= 0 || temp >= 127) {
                        sendlen += 1.0d;
                    } else {
                        sendlen += 0.5d;
                    }
                    // The cut == length test records only the first index where the total passes
                    // 12. For 13 Chinese characters this happens at index 12, so 12 are kept.
                    if (sendlen > 12.0d && cut == sendContent.length()) {
                        cut = j;
                    }
                }
                // Above 12 units the text is cut to its longest start within 12 units. For example,
                // 25 ASCII letters (12.5) become 24. The setText below fires this listener again,
                // but the cut text stays within 12, so it does not go deeper.
                if (sendlen > 12.0d) {
                    EditTextActivity.this.pageViewaList.editDepart.setText(sendContent.subSequence(0, cut));
                    // setText puts the caret back at the start, so it is moved to the end.
                    EditTextActivity.this.pageViewaList.editDepart.setSelection(EditTextActivity.this.pageViewaList.editDepart.getText().length());
                    EditTextActivity.this.showToast("只输入60个汉字", Toast.LENGTH_SHORT, false);
                    EditTextActivity.this.pageViewaList.txtAddSheJSum.setText("12/12");
                    return;
                }
                // Math.round rounds halves up, so 3 ASCII letters (1.5 units) show as "2/12".
                EditTextActivity.this.pageViewaList.txtAddSheJSum.setText(Math.round(sendlen) + "/12");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void findViewById() {
        this.pageViewaList = new PageViewList();
        zViewBox.viewBox(this, this.pageViewaList);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Text that is empty after trimming gives a toast and no result.
                if (!"".equals(this.pageViewaList.editDepart.getText().toString().trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("depart", this.pageViewaList.editDepart.getText().toString().trim());
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, intent);
                    backPage();
                    return;
                }
                showToast("院系不能为空", Toast.LENGTH_SHORT, false);
                return;
            case R.id.imgtopback:
                backPage();
                return;
            case R.id.txtTopRight:
                // For shetuan and jiaxiang the result key is the pagefrom string itself;
                // SelectZZhuangActivity uses "shenjing".
                if ("shetuan".equals(this.pagefrom)) {
                    if (!"".equals(this.pageViewaList.editDepart.getText().toString().trim())) {
                        hideInput(this.pageViewaList.editDepart.getWindowToken());
                        Intent intent = new Intent();
                        intent.putExtra(this.pagefrom, this.pageViewaList.editDepart.getText().toString().trim());
                        setResult(-1, intent);
                        backPage();
                        return;
                    }
                    // After this toast the case falls into default, which returns, so no result is
                    // set.
                    showToast("社团名称不能为空", Toast.LENGTH_SHORT, false);
                } else if ("jiaxiang".equals(this.pagefrom)) {
                    if (!"".equals(this.pageViewaList.editDepart.getText().toString().trim())) {
                        hideInput(this.pageViewaList.editDepart.getWindowToken());
                        Intent intent = new Intent();
                        intent.putExtra(this.pagefrom, this.pageViewaList.editDepart.getText().toString().trim());
                        setResult(-1, intent);
                        backPage();
                        return;
                    }
                    showToast("家乡名称不能为空", Toast.LENGTH_SHORT, false);
                } else if ("SelectZZhuangActivity".equals(this.pagefrom)) {
                    if (!"".equals(this.pageViewaList.editDepart.getText().toString().trim())) {
                        hideInput(this.pageViewaList.editDepart.getWindowToken());
                        Intent intent = new Intent();
                        intent.putExtra("shenjing", this.pageViewaList.editDepart.getText().toString().trim());
                        setResult(-1, intent);
                        backPage();
                        return;
                    }
                    showToast("神经病症状不能为空", Toast.LENGTH_SHORT, false);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Holder whose fields zViewBox.viewBox fills in findViewById; every other method reaches the
     * views only through it.
     */
    class PageViewList {
        public Button btnNext;
        public EditText editDepart;
        public ImageView imgTopRight;
        public ImageView imgtopback;
        public TextView txtAddSheJSum;
        public TextView txtAddShejing;
        public TextView txtTop;
        public TextView txtTopRight;
    }
}
