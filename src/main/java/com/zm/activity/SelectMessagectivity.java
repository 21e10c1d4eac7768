/*
 * Lets the user pick an entry from a school's shetuan or jiaxiang list, chosen by the pageFrom
 * extra, or type a new one, and returns the name in the message extra. It uses the same
 * school_id.etag cache and school-list request as the department picker, but shows shetuanList or
 * hometownList from the parsed bean. A header row at list position 0 opens EditTextActivity, and
 * that screen's typed text is forwarded as this screen's result. messageList follows whichever
 * list the adapter shows, so tapped rows can be mapped back to entries.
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
import com.welrerio.R;
import com.zm.adapter.SelectMessageAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartlistBean;
import com.zm.bean.ShenjJingBingBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

public class SelectMessagectivity extends ZmBaseActivity {
    

    /**
     * Request codes for EditTextActivity; the two distinct values let onActivityResult tell which
     * list a typed entry belongs to.
     */
    public static final int PAGE_FROM_SHETUAN = 100;
    public static final int PAGE_FROM_JIAXIANG = 101;
    private static final String TAG = "SelectDepartctivity";
    private PageViewList pageViewaList;
    private String school_id ;
    private String pageFrom;
    private DepartlistBean departListBean;
    private View headView;
    private TextView txtSelectName;
    public ArrayList<ShenjJingBingBean> messageList;
    private SelectMessageAdapter selectMessageAdapter;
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
        school_id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("school_id"));
        // Inflated with no parent; txtSelectName inside it is the header label, which is set per
        // pageFrom below.
        headView=this.getLayoutInflater().inflate(R.layout.select_message_header, null);
        txtSelectName=(TextView) headView.findViewById(R.id.txtSelectName);
        pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
        // This is the same per-school file the department picker reads and writes, so one cached
        // school-list response serves both screens.
        String dcount=FileUtils.readFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH+school_id+".etag");
        departListBean = new DepartlistBean();
        if (dcount!=null&&dcount.length()>0) {
            departListBean=(DepartlistBean) departListBean.parseJson(dcount);
        }else {
             requestSchoolData(school_id);
        }
        // The header is added before any setAdapter call; older Android releases allowed
        // addHeaderView only before an adapter was set.
        pageViewaList.yearList.addHeaderView(headView);
        // A pageFrom other than shetuan or jiaxiang leaves the header label unset and the list
        // without an adapter.
        if("shetuan".equals(pageFrom)){
            txtSelectName.setText("创建自己的社团");
            // A missing or empty cached list triggers a request, and httpRequestSuccess then sets
            // the adapter.
            if (departListBean.shetuanList!=null&&departListBean.shetuanList.size()>0) {
                messageList=departListBean.shetuanList;
                selectMessageAdapter = new SelectMessageAdapter(SelectMessagectivity.this, departListBean.shetuanList);
                pageViewaList.yearList.setAdapter(selectMessageAdapter);
            }else {
                requestSchoolData(school_id);
            }
        }else if("jiaxiang".equals(pageFrom)){
            txtSelectName.setText("创建自己的家乡");
            if (departListBean.hometownList!=null&&departListBean.hometownList.size()>0) {
                messageList=departListBean.hometownList;
                selectMessageAdapter = new SelectMessageAdapter(SelectMessagectivity.this, departListBean.hometownList);
                pageViewaList.yearList.setAdapter(selectMessageAdapter);
            }else {
                requestSchoolData(school_id);
            }
        }
        
    }
    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Position 0 is the header. pageFrom is passed to the editor as pagefrom,
                        // and the request code records which list the new entry is for.
                        if(position==0){
                            Intent intent=new Intent();
                            intent.putExtra("pagefrom", pageFrom);
                            if("shetuan".equals(pageFrom)){
                                startActivityForResult(EditTextActivity.class, intent, PAGE_FROM_SHETUAN, false);
                            }else if("jiaxiang".equals(pageFrom)){
                                startActivityForResult(EditTextActivity.class, intent, PAGE_FROM_JIAXIANG, false);
                            }
                        }else{
                            ((ImageView)view.findViewById(R.id.imgNext)).setImageResource(R.drawable.img_select_school_ok);
                            Intent intent = new Intent();
                            // Rows are shifted by one for the header, so tapping position 3
                            // returns messageList.get(2).dic_name.
                            intent.putExtra("message", messageList.get(position-1).dic_name);
                            setResult(Activity.RESULT_OK, intent);
                            backPage();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new ShenjJingBingBean();
        if (resultCode==Activity.RESULT_OK&&requestCode==PAGE_FROM_SHETUAN) {
            // The typed text is read under the key equal to pageFrom, shetuan or jiaxiang, and a
            // missing value becomes an empty string. A cancelled editor or any other result leaves
            // this screen open.
            String shetuan=StringUtils.nullStringToEmpty(data.getExtras().getString(pageFrom));
            Intent intent=new Intent();
            intent.putExtra("message", shetuan);
            setResult(Activity.RESULT_OK, intent);
            backPage();
        }else if (resultCode==Activity.RESULT_OK&&requestCode==PAGE_FROM_JIAXIANG) {
            // Mirrors the shetuan branch for the jiaxiang request code.
            String jiaxiang=StringUtils.nullStringToEmpty(data.getExtras().getString(pageFrom));
            Intent intent=new Intent();
            intent.putExtra("message", jiaxiang);
            setResult(Activity.RESULT_OK, intent);
            backPage();
        }
        
    }
    private void findViewById() {
        pageViewaList = new PageViewList();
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
        // school_id; the reply arrives in httpRequestSuccess.
        httpRequest.parasMap.put("cuser_id",SharedPreferenceUtils.getString(SelectMessagectivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""));
        if (SharedPreferenceUtils.getBoolean(SelectMessagectivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false)
                || "".equals(SharedPreferenceUtils.getString(SelectMessagectivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""))) {
            httpRequest.parasMap.put("school_id", school_id);
        } else {
            httpRequest.parasMap.put("school_id", school_id);
        }
        submitHttpRequest(httpRequest, 2, "utf-8");
    }

    @Override
    public void httpRequestSuccess(HttpResponse httpResponse) {
        // Only the school-list URL is handled here, and all responses go on to the base class
        // afterwards.
        if ((getString(R.string.severIP) + getString(R.string.method_SchoolList)).equals(httpResponse.url)) {

            if (school_id != null) {
                // The bean is parsed again from the fresh body, replacing any cached copy, and
                // only the list for the current pageFrom is shown.
                departListBean = (DepartlistBean) httpResponse.parseJson(new DepartlistBean());
                if("shetuan".equals(pageFrom)){
                    // An absent or empty list shows an empty list with only the header row.
                    if (departListBean.shetuanList!=null&&departListBean.shetuanList.size()>0) {
                        messageList=departListBean.shetuanList;
                        selectMessageAdapter = new SelectMessageAdapter(SelectMessagectivity.this, departListBean.shetuanList);
                        pageViewaList.yearList.setAdapter(selectMessageAdapter);
                    }else {
                        // messageList is replaced as well, so it always matches the adapter; with
                        // no rows, only the header can be tapped and position-1 is never read.
                        messageList=new ArrayList<ShenjJingBingBean>();
                        pageViewaList.yearList.setAdapter(new SelectMessageAdapter(SelectMessagectivity.this, messageList));
                    }
                }else if("jiaxiang".equals(pageFrom)){
                    // Same handling as the shetuan branch, applied to hometownList.
                    if (departListBean.hometownList!=null&&departListBean.hometownList.size()>0) {
                        messageList=departListBean.hometownList;
                        selectMessageAdapter = new SelectMessageAdapter(SelectMessagectivity.this, departListBean.hometownList);
                        pageViewaList.yearList.setAdapter(selectMessageAdapter);
                    }else {
                        messageList=new ArrayList<ShenjJingBingBean>();
                        pageViewaList.yearList.setAdapter(new SelectMessageAdapter(SelectMessagectivity.this, messageList));
                    }
                }

                // Runs after the list check. The body is cached even when the list is empty.
                FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, school_id+".etag", httpResponse.responseBody, false);
               
            }

        }
        super.httpRequestSuccess(httpResponse);
    }

}
