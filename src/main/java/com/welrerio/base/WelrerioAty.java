/*
 * Abstract activity base that adds top bar helpers: the left button closes the screen,
 * clickRightImg is an empty hook for subclasses, and the setters change the title, left button and
 * right image by view id, doing nothing when the layout lacks that view.
 */
package com.welrerio.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerio.R;

public abstract class WelrerioAty extends BaseFragAty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 返回 */
    public void clickLeftBtn(View view) {
        finish();
    }

    /** 右边按钮，通过需要重写 */
    public void clickRightImg(View view) {
    }

    public void setTopTitle(String title) {
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        if (tvTopTitle != null) {
            tvTopTitle.setText(title);
        }
    }

    /** 设置top栏的左边按钮隐藏但占据位置 */
    public void setLeftBtnGone() {
        View leftBtn = findViewById(R.id.btn_clear_left);
        if (leftBtn != null) {
            // INVISIBLE, not GONE, keeps the button's space so the title stays in place.
            leftBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示top栏右边按钮
     *
     * @param src 非0时设置图片
     */
    public void setRightImgVisible(int src) {
        ImageView rightBtn = (ImageView) findViewById(R.id.btn_right_img);
        if (rightBtn != null) {
            if (src != 0) {
                rightBtn.setImageResource(src);
            }
            rightBtn.setVisibility(View.VISIBLE);
        }
    }
}
