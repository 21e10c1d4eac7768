/*
 * Lets the user pick a department of the school named by the school_id extra and returns its
 * dp_name. The list comes from a per-school cache file when that file holds departments. Otherwise
 * it comes from a school-list request, whose response fills the list and is written back to the
 * same file. departList keeps the list on screen so that a tapped row position indexes it
 * directly, and the choice goes back in the depart extra with RESULT_OK.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.SelectDepartAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartBean;
import com.zm.bean.DepartlistBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

public class SelectDepartctivity extends ZmBaseActivity {
    
    private static final String TAG = "SelectDepartctivity";
    private PageViewList pageViewaList;
    private SelectDepartAdapter selectDepartAdapter;
    private ArrayList<String> year;
    private String school_id ;
    private String pageFrom;
    private DepartlistBean departListBean;
    /**
     * Set together with the adapter, so it is assigned whenever rows are on screen to be tapped.
     */
    private ArrayList<DepartBean> departList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_view);
        // Views are bound first because setClickListen and initViews both read pageViewaList.
        findViewById();
        setClickListen();
        initViews();
    }
    private void initViews() {
        pageViewaList.imgTopRight.setVisibility(View.GONE);
        school_id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("school_id"));
        pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
        // The cache file is named school_id.etag in the SD-card cache directory, one per school,
        // and holds the raw response body saved by httpRequestSuccess.
        String dcount=FileUtils.readFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH+school_id+".etag");
        departListBean = new DepartlistBean();
        if (dcount!=null&&dcount.length()>0) {
        	departListBean=(DepartlistBean) departListBean.parseJson(dcount);
		}else {
			 requestSchoolData(school_id);
		}
		// A cache that parses to no departments counts as a miss, and a fresh request is sent.
		if (departListBean.departList!=null&&departListBean.departList.size()>0) {
			departList=departListBean.departList;
	        selectDepartAdapter = new SelectDepartAdapter(SelectDepartctivity.this, departListBean.departList);
	        pageViewaList.yearList.setAdapter(selectDepartAdapter);
		}else {
			requestSchoolData(school_id);
		}
    }
    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ((ImageView)view.findViewById(R.id.imgNext)).setImageResource(R.drawable.img_select_school_ok);
                    	// This list has no header row, so position maps straight to departList.
                    	// The tapped row's icon is switched to the selected image before the
                    	// screen closes.
                    	Intent intent = new Intent();
                        intent.putExtra("depart", departList.get(position).dp_name);
                        setResult(Activity.RESULT_OK, intent);
                        // Records a CollegeClick analytics event before leaving the page.
                        MobclickAgent.onEvent(SelectDepartctivity.this, "CollegeClick");
                        backPage();
                    }
                });
    }

    private void findViewById() {
        pageViewaList = new PageViewList();
        // Runs after setContentView and before setClickListen and initViews, which read
        // pageViewaList's fields.
        zViewBox.viewBox(this, pageViewaList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgtopback:
                backPage();
                break;

            default:
                break;
        }
    }

    /**
     * Field names line up with the view ids this class uses, such as imgtopback for
     * R.id.imgtopback.
     */
    class PageViewList {
        public TextView txtTop;
        public ImageView imgtopback;
        public ImageView imgTopRight;
        public ListView yearList;
    }

    /**
     * 抓取各大学的院系列表
     * 
     * @param school_id
     */
    private void requestSchoolData(String school_id) {
        HttpRequest httpRequest = new HttpRequest(getString(R.string.severIP) + getString(R.string.method_SchoolList));
        httpRequest = ZmNetUtils.getDefaultRequestData(this, R.string.method_SchoolList);

        // Sends the stored cuser_id, or an empty string when none is saved, together with
        // school_id. The reply arrives through the base class in httpRequestSuccess.
        httpRequest.parasMap.put("cuser_id",
                SharedPreferenceUtils.getString(SelectDepartctivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""));

        if (SharedPreferenceUtils.getBoolean(SelectDepartctivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false)
                || "".equals(SharedPreferenceUtils.getString(SelectDepartctivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""))) {
            httpRequest.parasMap.put("school_id", school_id);
        } else {
            httpRequest.parasMap.put("school_id", school_id);
        }
        submitHttpRequest(httpRequest, 2, "utf-8");
    }

    @Override
    public void httpRequestSuccess(HttpResponse httpResponse) {
        // Only a response whose URL is the server address plus the school-list method is handled
        // here; every response, handled or not, goes on to the base class afterwards.
        if ((getString(R.string.severIP) + getString(R.string.method_SchoolList)).equals(httpResponse.url)) {

            if (school_id != null) {
                departListBean = (DepartlistBean) httpResponse.parseJson(new DepartlistBean());
                if (departListBean.departList!=null&&departListBean.departList.size()>0) {
                	departList=departListBean.departList;
                	selectDepartAdapter = new SelectDepartAdapter(SelectDepartctivity.this, departListBean.departList);
                	pageViewaList.yearList.setAdapter(selectDepartAdapter);
				}
                // The raw body is saved after the list is applied, so a later visit for this
                // school can read it in initViews.
                FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, school_id+".etag", httpResponse.responseBody, false);
               
            }

        }
        super.httpRequestSuccess(httpResponse);
    }

}
