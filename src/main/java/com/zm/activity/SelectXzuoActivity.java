/*
 * Shows a fixed list of twelve star-sign names and returns the tapped one to the caller as the
 * "xzuo" extra with RESULT_OK, then closes. onCreate binds the views before registering handlers
 * and building the list, because both steps use pageViewaList. The back button closes without
 * calling setResult.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarel.string.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.SelectAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartlistBean;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * @ClassName: SelectXzuoActivity
 * @Description: 选择星座
 */
public class SelectXzuoActivity extends ZmBaseActivity {
    private static final String TAG = "SelectDepartctivity";

    private java.lang.String pageFrom;
    /**
     * Both are read from the intent in initViews through StringUtils.nullStringToEmpty.
     */
    private java.lang.String school_id;
    private PageViewList pageViewaList;
    private SelectAdapter selectAdapter;
    private DepartlistBean departListBean;
    /**
     * Built in initViews; the click handler uses row positions as direct indexes into this list.
     */
    private ArrayList<String> xZuoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_view);
        findViewById();

        setClickListen();
        initViews();
    }

    private void initViews() {
        pageViewaList.imgTopRight.setVisibility(View.GONE);
        xZuoList = new ArrayList<String>();
        xZuoList.add("白羊座");
        xZuoList.add("金牛座");
        xZuoList.add("双子座");
        xZuoList.add("巨蟹座");
        xZuoList.add("狮子座");
        xZuoList.add("处女座");
        xZuoList.add("天秤座");
        xZuoList.add("天蝎座");
        xZuoList.add("射手座");
        xZuoList.add("摩羯座");
        xZuoList.add("水瓶座");
        xZuoList.add("双鱼座");
        school_id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("school_id"));
        pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));

        selectAdapter = new SelectAdapter(this, xZuoList);
        pageViewaList.yearList.setAdapter(selectAdapter);
    }

    class PageViewList {
        public TextView txtTop;
        public ImageView imgtopback;
        public ImageView imgTopRight;
        public ListView yearList;

    }

    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected before the screen closes.
                ImageView imgNext = (ImageView) view.findViewById(R.id.imgNext);
                imgNext.setImageResource(R.drawable.img_select_school_ok);
                Intent intent = new Intent();
                // position matches xZuoList because selectAdapter was built on it.
                intent.putExtra("xzuo", xZuoList.get(position));
                setResult(Activity.RESULT_OK, intent);
                MobclickAgent.onEvent(SelectXzuoActivity.this, "StarSignClick");
                backPage();
            }
        });
    }

    private void findViewById() {
        pageViewaList = new PageViewList();
        zViewBox.viewBox(this, pageViewaList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without setting a result, so the caller gets no "xzuo" extra.
            case R.id.imgtopback:
                backPage();
                break;

            default:
                break;
        }
    }

}
