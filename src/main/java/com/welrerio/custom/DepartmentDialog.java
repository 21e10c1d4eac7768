/*
 * Shows a bottom-anchored dialog listing the departments of the current school and passes the
 * tapped department's name to a subclass through onDepartmentGet. The list is filled from a
 * per-school page cache and then from a network post. A successful response replaces dataList and
 * rewrites the cache. setData binds whatever dataList holds, but only once onCreate has found the
 * ListView. show() fetches on every open, and onCreate's refreshData adds the cached copy on first
 * display.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.DepartmentListAdapter;
import com.welrerio.bean.DepartmentBean;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class DepartmentDialog extends Dialog implements android.view.View.OnClickListener, OnItemClickListener {
	/**
	 * The school id is appended to this prefix, so each school keeps its own cached list.
	 */
	public final static String CACHE_DEPARTMENT_KEY="depatment_list";
	private ListView mListViewDepartment;
	/**
	 * Stays null until a cache read or a network parse succeeds; item clicks index straight into
	 * it.
	 */
	ArrayList<DepartmentBean> dataList;

	/**
	 * A missing entry, a non-String entry or JSON that parses to null leaves dataList and the list
	 * untouched.
	 */
	private void getCacheData() {
		Object cache = PageCache.readCache(CACHE_DEPARTMENT_KEY+UserPrefs.getSchoolId());
		if (cache != null
				&& cache instanceof String) {
			dataList = parseJson(((String) cache).toString());
			if (dataList != null) {
				setData();
			}
		}
    }
	
	/**
	 * Receives the ListView and the tapped dp_name; the dialog does not dismiss itself here.
	 */
	public abstract void onDepartmentGet(View view,String departmentName);
	private void getDataByNet(final boolean needShow) {
        // Offline, only a toast appears and any cached list stays on screen.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.net_err);
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = ApiRequestUtils.buildCommonParams();
            params.put("m", "School");
            String url = "http://mapi.campus.example/campus/service.do";
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    ArrayList<DepartmentBean> parsed = parseJson(content);
                    // A null parse neither replaces dataList nor overwrites the cache, so a bad
                    // response keeps the last good data.
                    if (parsed != null) {
                        dataList = parsed;
						// The raw response is stored, so getCacheData can parse it with the same
						// parseJson.
						PageCache.writeCache(content,CACHE_DEPARTMENT_KEY+UserPrefs.getSchoolId());
                        if (needShow) {
							setData();
						}
                    }
                }
            });
        }
    }
	
	final ArrayList<DepartmentBean> parseJson(String json) {
        // The TypeToken keeps the generic element type so JsonUtils can build DepartmentBean
        // items; the result may be null.
        Type type = new TypeToken<ArrayList<DepartmentBean>>() {
        }.getType();
        ArrayList<DepartmentBean> departMentBeans = (ArrayList<DepartmentBean>) JsonUtils
                .parseResponse(json, type);
        return departMentBeans;
    }

	private void refreshData() {
		// The cached copy shows at once, and the network reply replaces it if it parses.
		if (dataList==null) {
			getCacheData();
			getDataByNet(true);
		} else{
			setData();
		}
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_school_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_donedpartment);
		findViewById(R.id.edit_school_cancel).setOnClickListener(this);
		mListViewDepartment=(ListView) findViewById(R.id.listview_department_dialog);
		mListViewDepartment.setOnItemClickListener(this);
		// This must follow the ListView lookup, because setData binds nothing while
		// mListViewDepartment is null.
		refreshData();
	};
	
	public DepartmentDialog(Context context) {  
        super(context);  
    }  
  
    /**
     * Only this constructor moves the window; the one-argument form keeps the default centred
     * placement.
     */
    public DepartmentDialog(Context context, int theme) {  
        super(context, theme);  
        Window window = getWindow(); // 得到对话框窗口

        WindowManager.LayoutParams wl = window.getAttributes();  
        /*	 * lp.x与lp.y表示相对于原始位置的偏移.  
         * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.  
         * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.  
         * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.  
         * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.  
         * 当参数值包含Gravity.CENTER_HORIZONTAL时  
         * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.  
         * 当参数值包含Gravity.CENTER_VERTICAL时  
         * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向右移动,负值向左移动.  
         * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL.  
         */  
        wl.x=0;
        // With BOTTOM gravity a negative y is ignored, as noted above, so the dialog sits flush at
        // the bottom edge.
        wl.y=-1000;
        wl.gravity= Gravity.BOTTOM; // 布局位置
        onWindowAttributesChanged(wl);
    }  
    
    public void setData() {
		if (mListViewDepartment!=null) {
			if (dataList!=null) {
				// A new adapter is built on each call, so the whole list is rebound rather than
				// updated.
				mListViewDepartment.setAdapter(new DepartmentListAdapter(getContext(), dataList));
			}
		}
	}
    
    
    @Override
    public void show() {
    	// Runs before super.show(), which on first display triggers onCreate.
    	getDataByNet(true);
    	super.show();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	MobclickAgent.onEvent(getContext(), "DptCreateOkClicked");
    	// The position maps directly onto dataList because the adapter was built from that same
    	// list.
    	onDepartmentGet(mListViewDepartment,dataList.get(position).dp_name);
    }
}
