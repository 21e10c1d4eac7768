/*
 * Lets the user write a short story for each selected symptom and sends it with a registration
 * request. initViews reads the symptom names from the "sheJingList" extra and the stored user
 * fields. addZzhuangItem then builds one row per name, each with an edit box prefilled with
 * "#name#" and capped at 60 units, where ASCII characters count as half. Publishing turns the rows
 * into a JSON object keyed by name, while skipping sends every "#name#" key with an empty value;
 * both store it in params as user_interest. A successful registration saves the user and opens the
 * home screen, and back returns to symptom selection.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.RegisterBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 症状描述界面
 */
public class ZzhuangMsActivity extends ZmBaseActivity {
	private PageViewList pageViewaList; 
	/**
	 * Extra form fields for the registration request: user_league is set in initViews, and
	 * user_interest on publish or skip.
	 */
	private HashMap<String, String> params;
	private String cuser_id;
	private String user_phone;
	private String user_name;
	private String user_league;
	private String school_id;
	private String user_interest;
	private int sheJingCount=1;
	private ArrayList<String> sheJingList = new ArrayList<String>();
	public EditText[] editVote;
	private int voteSum;
	public static final int PAGE_FROM_SHEJING = 100;
	/**
	 * Parallel to sheJingList: editList.get(i) is the box for sheJingList.get(i), which onClick
	 * relies on when it builds the JSON keys.
	 */
	private ArrayList<EditText> editList;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.zzhuang_miaoshu);  
		findViewById();
		setClickListen();
		initViews();
	}  
	
	
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this,pageViewaList);
	}
	
	private void setClickListen(){
		pageViewaList.linZzhuangMs.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtTopRight.setOnClickListener(this);
		pageViewaList.btnTiaoGuo.setOnClickListener(this);
		pageViewaList.btnFaBu.setOnClickListener(this);
	}
	
	
	private void initViews() {
		Serializable obj = getIntent().getSerializableExtra("sheJingList");
		// The extra may be absent; addZzhuangItem replaces a null list before using it.
		sheJingList = (ArrayList<String>) obj;
		
		pageViewaList.txtTop.setText("症状故事");
		pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.txtTopRight.setText("发布");
		params  = new HashMap<String, String>();
		cuser_id = SharedPreferenceUtils.getString(ZzhuangMsActivity.this, Constant.SHARE_NAME, 0,"cuser_id", "");
		user_phone = SharedPreferenceUtils.getString(ZzhuangMsActivity.this, Constant.SHARE_NAME, 0,"user_phone", "");
		user_name = SharedPreferenceUtils.getString(ZzhuangMsActivity.this, Constant.SHARE_NAME, 0,"user_name", "");
		school_id = SharedPreferenceUtils.getString(ZzhuangMsActivity.this, Constant.SHARE_NAME, 0,"school_id", "");
		user_league = SharedPreferenceUtils.getString(ZzhuangMsActivity.this, Constant.SHARE_NAME, 0,"user_league", "");
		params.put("user_league", user_league);
		addZzhuangItem();
	}
	
	
	//每个症状一个编辑框
	private void addZzhuangItem() {
		// A null or empty list becomes a new empty list, so the loop adds no rows and publishing
		// later does nothing.
		if(sheJingList==null||sheJingList.size()==0){
			sheJingList = new ArrayList<String>();
		}
		final int sheJingSize=sheJingList.size();
		editList = new ArrayList<EditText>();
		for (int i = 0; i < sheJingSize; i++) {
			View viewLabel = getLayoutInflater().inflate(R.layout.zzhuang_item, null);
			TextView txtZzMs = (TextView) viewLabel.findViewById(R.id.txtZzMs);
			final TextView txtZzMsSum = (TextView) viewLabel.findViewById(R.id.txtZzMsSum);
			final EditText editZzMs = (EditText) viewLabel.findViewById(R.id.editZzMs);
			txtZzMs.setText("描述一下你的"+sheJingList.get(i)+"状吧");
			// The "#name#" prefix is what onClick later splits on to separate the name from the
			// user's text.
			editZzMs.setText("#"+sheJingList.get(i)+"#");
			editList.add(editZzMs);
			
			editZzMs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					String sendContent = editZzMs.getText().toString();
					// ASCII字符按半个字计算
					double sendlen=0;
					// cutLen is the number of characters that still fit within 60 units. For
					// example, 121 ASCII characters add up to 60.5 units, cutLen stays at 120, so
					// the text is cut to 120 characters and the counter reads 60/60.
					int cutLen=0;
					for(int i=0;i<sendContent.length();i++)
					{
						int temp = (int)sendContent.charAt(i);
						// Codes 1 to 126 count as half a unit; every other character, including
						// Chinese characters, counts as one.
						if(temp>0 && temp<127)
						{
							sendlen=sendlen+0.5;
						}
						else{
							sendlen=sendlen+1;
						}
						if(sendlen<=60){
							cutLen=i+1;
						}
					}
					if(sendlen>60){
						// setText fires this listener again with the shortened text, which now
						// fits and takes the else branch; the cursor is then moved to the end.
						editZzMs.setText(sendContent.subSequence(0,cutLen));
						editZzMs.setSelection(editZzMs.getText().length());
						showToast("只输入60个汉字", Toast.LENGTH_SHORT,false);
						txtZzMsSum.setText("60/60");
					} else{
						// Math.round rounds halves up, so 5 ASCII characters, which make 2.5
						// units, show as 3/60.
						txtZzMsSum.setText(Math.round(sendlen)+"/60");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			if(i==0){
				editZzMs.requestFocus();
			}
			editZzMs.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// v is the tapped box itself, so this lookup finds it, and the tap puts
						// the cursor after the existing text.
						EditText edit = (EditText) v.findViewById(R.id.editZzMs);
						edit.setSelection(edit.getText().toString().length());
					}
				});
			
			pageViewaList.linZzhuangMs.addView(viewLabel);
		}
	}
	
	private void requestRegisterData(){
		InputStream is = null;
		
		 // A null stream and empty strings fill the unused arguments; params carries user_league
		 // and user_interest.
		 HttpRequest httpRequest = ZmNetUtils.registerForStudentId(this, R.string.register_studentid, user_name, "", school_id, "", user_phone, "", cuser_id, is, "", params);
		 submitHttpRequest(httpRequest, 2, "utf-8");
		 
		 zLog.i("sendMsg", "register:"+httpRequest.parasMap.toString());
	} 


	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			startActivityRight(SelectZZhuangActivity.class, intent, false);
			backPage();
			break;
		case R.id.txtTopRight:
		case R.id.btnFaBu:
			// With no symptom rows, publishing does nothing.
			if(editList.size()>0){
				JSONObject object = new JSONObject();
				String shej;
				String hasShej = "";//拼接用户输入的描述内容
				for(int i=0; i<editList.size(); i++){
					shej = editList.get(i).getText().toString().trim();
					zLog.i("test", "editList+shej:"+shej);
					// For example, "#X#my story" splits into "", "X" and "my story". More than two
					// parts means text follows the tag, and only the piece after the last '#' is
					// kept.
					String[] shejSize = shej.split("#");
					try {
						if(shejSize!=null && shejSize.length>2){
							object.put(sheJingList.get(i), shejSize[shejSize.length-1]);
							hasShej += shejSize[shejSize.length-1];
							zLog.i("test", "shejSize[shejSize.length - 1]:"+shejSize[shejSize.length - 1]);
						} else{
							// Two or fewer parts means the tag was left alone or edited away. The
							// whole text is stored, but it counts as content only if it differs
							// from the untouched "#name#".
							zLog.i("test", "shej:"+shej);
							object.put(sheJingList.get(i), shej);
							if(!shej.equals("#"+sheJingList.get(i)+"#")){
								hasShej += shej;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The object is wrapped in a one-element JSON array string.
				user_interest = "["+object.toString()+"]";
				params.put("user_interest", user_interest);
				// Registration is sent only when at least one row holds real text; otherwise a
				// toast asks for a story.
				if(hasShej.length()>0){
					requestRegisterData();
				} else{
					showToast("给小伙伴分享一下你的故事吧", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.btnTiaoGuo:
			// Skipping keys each entry by "#name#" rather than by the bare name that publishing
			// uses, all with empty values; with no names it sends [{}].
			JSONObject obj = new JSONObject();
			for(int i = 0;i < sheJingList.size(); i++) {
				try {
					obj.put("#"+sheJingList.get(i)+"#", "");
				}catch(JSONException e) {
					e.printStackTrace();
				}
			}
			user_interest = "["+obj.toString()+"]";
			params.put("user_interest", user_interest);
			requestRegisterData();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void httpRequestSuccess(HttpResponse response) {	
		super.httpRequestSuccess(response);
		zLog.i("netdata", "zzhuang:"+response.responseBody.toString());
		Intent intent = new Intent();
		//注册成功，跳转至首页
		if((getString(R.string.severIP) + getString(R.string.register_studentid)).equals(response.url)){
			RegisterBean registerBean = (RegisterBean) response.parseJson(new RegisterBean());   
			
			if((registerBean.systemBean.code.equals("200"))&&("0".equals(registerBean.systemBean.status))){
				BussinessUtils.saveUserInfo(this, registerBean.userBean, registerBean.userBean.cuser_id);
				startActivityLeft(HomeActivity.class, intent, false);
				finish();
			}
		}
	}

	/**
	 * 返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a non-repeated back key-down is handled: it returns to symptom selection and
		// consumes the event, while repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			startActivityRight(SelectZZhuangActivity.class, intent, false);
			backPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 每个页面的控件声明只存在这里
	 *
	 */
	class PageViewList {
		public TextView txtTop;
		public ImageView imgtopback;
		public ImageView imgTopRight;
		public TextView txtTopRight;
		public LinearLayout linZzhuangMs;
		public Button btnTiaoGuo;
		public Button btnFaBu;
	}

}
