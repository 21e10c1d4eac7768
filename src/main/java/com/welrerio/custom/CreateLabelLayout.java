/*
 * Builds the label-creation screen: a text field, a header image and a list of recommended labels
 * grouped by type. Label groups go into dataBean and are bound to the list by setData. They are
 * first read from a per-school page cache, then refreshed from the network and written back to
 * that cache. Tapping a recommended label fills the field and remembers the chosen item so that
 * create can send its question bank id. Create and back are reported to OnLabelCreateListener.
 * Focus and scroll handlers animate the header and move xfView between two containers.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.CreatLableActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.adpater.TypeLabelItemAdapter.OnLabelClickListener;
import com.welrerio.adpater.TypeLabelListAdapter;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.TypeLabelListBean;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateLabelLayout extends FrameLayout implements View.OnClickListener,OnLabelClickListener{

	public EditText lableEt;
	
	/**
	 * May be null; every callback below checks before calling it.
	 */
	OnLabelCreateListener onLabelCreateListener;
	
	public  ObservableScrollView scrollView;
	
	public ArrayList<TypeLabelListBean> dataBean;
	
	public NoScrollListView mListview;
	
	public CircleImageView headIv;
	
	public ViewGroup tempLayout;
	
	public ViewGroup tempScroll;
	
	public View xfView;
	
	/**
	 * Set by onLabelClick and read when create is pressed; it is not reset after a label is
	 * created.
	 */
	public TypeLabelListBean selectedItem;

	/**
	 * Animation length in milliseconds for both the header fade and the scroll view shift.
	 */
	public static final int SCROLL_DURATION = 500;
	
	public CreateLabelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CreateLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CreateLabelLayout(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Holds the constructor's Context cast in init, so a Context that is not a BaseFragAty throws
	 * ClassCastException there.
	 */
	BaseFragAty context;
	
	
	public void doInputHide() {
		WelrerioApplication.hideSoftInput(lableEt);
		lableEt.clearFocus();
	}
	
	public void init(Context context){
		this.context = (BaseFragAty) context;
		inflate(this.context, R.layout.layout_create_lable, this);
		lableEt = (EditText) findViewById(R.id.lable_et);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		tempLayout = (ViewGroup) findViewById(R.id.temp_layout);
		tempScroll = (ViewGroup) findViewById(R.id.temp_scroll);
		xfView = findViewById(R.id.xf_view);
		headIv = (CircleImageView) findViewById(R.id.head_iv);
		mListview = (NoScrollListView) findViewById(R.id.list_view);
		findViewById(R.id.create_lable).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		
		// On gaining focus with the header visible, the scroll view's y is animated from 0 to
		// -disY while the header fades out. For example, with density 2, interScrollY is 230; at
		// scrollY 30, disY is 200, so the view slides up 200 px over 500 ms. At or past the
		// threshold disY is not positive, so nothing moves.
		lableEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { //获得焦点
					if (headIv.getAlpha() != 0) {  //有透明度器
						int disY = interScrollY - scrollView.getScrollY();
						if (disY>0) {
							AnimatorSet animSet = new AnimatorSet();
							
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(scrollView, "y", 
							new float[]{0f, -disY}).setDuration(SCROLL_DURATION);
							
							ObjectAnimator animator2 = ObjectAnimator.ofFloat(headIv, "alpha", 
									new float[]{1f, 0f}).setDuration(SCROLL_DURATION);
							
							animSet.playTogether(animator1,animator2);
							animSet.start();
						}
					}
				}else { //失去焦点
					// Losing focus runs the reverse animation, only while the header is not fully
					// visible and the scroll is still below the threshold.
					if (headIv.getAlpha() != 1) { //不显示
						int disY = interScrollY - scrollView.getScrollY();
						if (disY>0) {
							AnimatorSet animSet2 = new AnimatorSet();
							
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(scrollView, "y", 
									new float[]{-disY, 0f}).setDuration(SCROLL_DURATION);
							
							ObjectAnimator animator2 = ObjectAnimator.ofFloat(headIv, "alpha", 
									new float[]{0f, 1f}).setDuration(SCROLL_DURATION);
							
							animSet2.playTogether(animator1,animator2);
							animSet2.start();
						}
					}
				}			
			}
		});
		
		// Any touch on the list hides the keyboard and clears focus, which triggers the focus-lost
		// animation. Returning false lets the scroll view still handle the touch.
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				doInputHide();
				return false;
			}
		});

        // Threshold of 115 dp converted to pixels; with density 3 it is 345 px.
        interScrollY = (int) (115 * WelrerioApplication.getScreenDensity());
        headLp = (LinearLayout.LayoutParams) headIv.getLayoutParams();
		scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ObservableScrollView who, int l,
					int t, int oldl, int oldt) {
				WelrerioApplication.log("onScrollChanged==="+t);
                // At or past the threshold, xfView goes into tempLayout and the header's bottom
                // margin takes xfView's height. Below it, the margin returns to 0 and xfView goes
                // back into tempScroll. The parent checks keep the view from moving on every
                // scroll event, since adding a view that still has a parent throws
                // IllegalStateException.
                if (t>= interScrollY) {
                    headLp.bottomMargin = xfView.getHeight();
                    if (xfView.getParent() != tempLayout) {
                        tempScroll.removeView(xfView);
                        tempLayout.addView(xfView);
                    }
				}else {
                    headLp.bottomMargin = 0;
                    if (xfView.getParent() != tempScroll) {
                        tempLayout.removeView(xfView);
                        // Index 1 puts xfView back as the second child of tempScroll.
                        tempScroll.addView(xfView,1);
                    }
				}
			}
		});
	}
	
	/**
	 * Scroll offset in pixels at which xfView switches containers; set in init.
	 */
	public int interScrollY;

    /**
     * The header's layout params, kept so the scroll listener can change its bottom margin in
     * place.
     */
    public LinearLayout.LayoutParams headLp;
	
	public void refreshData() {
		// The cache is read only while the header has no image url, so only before the first image
		// is set; the network request runs on every call.
		if (StringUtils.isEmpty(headIv.imgUrl)) {
			getCacheData();
		}
		headIv.setImageUrl(PrefsUtils.getPref("shared_login_file", "shared_key_user_head"));
		getDataByNet();
	}
	
	public static final String CACHE_RECOMD_LABEL_KEY = "type_label_key";
	
	public void getCacheData() {
		// The cache key is the fixed prefix plus the school id, so each school keeps its own list.
		String strn = PageCache.readCache(CACHE_RECOMD_LABEL_KEY+UserPrefs.getSchoolId());
		if (strn != null && strn instanceof String) {
			dataBean = JsonUtils.getGson().fromJson(strn.toString(), new TypeToken<ArrayList<TypeLabelListBean>>(){}.getType());
			if (dataBean != null) {
				setData();
			}
		}
	}
	
	/**
	 * Does nothing when offline, leaving whatever the cache supplied.
	 */
	public void getDataByNet() {
		if (NetworkUtils.isNetworkConnected()) {
            AsyncHttpClient aClient = new AsyncHttpClient(); 
            RequestParams params  = ApiRequestUtils.buildCommonParams();
            params.put("m","TongueList");
            aClient.post("http://mapi.labels.example/api/service.do",params,new AsyncHttpResponseHandler(){
                    
                    @Override
                    public void onSuccess(String result) {
                    	try {
							JSONObject json = new JSONObject(result);
		    		    	JSONObject success = json.getJSONObject("success");
		    		    	// The server message is shown as a toast whatever the status turns out
		    		    	// to be.
		    		    	ToastUtils.showToast(success.optString("message"));
		    		    	 // Status 0 means success. content.tongues holds a JSON array string
		    		    	 // that is parsed into the label groups, shown, and cached for the
		    		    	 // next first refresh. Any parse error is caught and printed, leaving
		    		    	 // the current list as it was.
		    		    	 if (success.getInt("status")==0) {
		    		    		 JSONObject jsonObject = success.getJSONObject("content");
		    		    		 String jss = jsonObject.getString("tongues");
		    		    		 dataBean = JsonUtils.getGson().fromJson(jss, new TypeToken<ArrayList<TypeLabelListBean>>(){}.getType());
		    		    		 if (dataBean != null) {
		 							setData();
		 							PageCache.writeCache(JsonUtils.getGson().toJson(dataBean), CACHE_RECOMD_LABEL_KEY+UserPrefs.getSchoolId());
		    		    		 }
		    		    	 }
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
            });
        }
	}
	
	
	/**
	 * The first call creates the adapter and registers this view for label clicks. Later calls
	 * only swap the items and notify the list. A null dataBean is ignored.
	 */
	public void setData() {
		if (dataBean != null) {
			if (mListview.adapter == null) {
				TypeLabelListAdapter adapter = new TypeLabelListAdapter(context,dataBean);
				adapter.setLabelClickListener(this);
				mListview.setAdapter(adapter);
			}else {
				((TypeLabelListAdapter)mListview.adapter).setItems(dataBean);
				mListview.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_lable:
			
			if (context instanceof MainActivity) {
				MobclickAgent.onEvent(getContext(), "PartnerPublishClicked");
			}else if (context instanceof CreatLableActivity) {
				MobclickAgent.onEvent(getContext(), "PublishPagePublishButtonClicked");
			}
			
			final String label = lableEt.getText().toString();
			String questionBankId = null;
			// The question bank id is sent only if the text still equals the tag set by the last
			// recommended label click. If the user picks "A" and then types "AB", the id is null
			// and the label is created as free text.
			if (selectedItem != null && lableEt.getTag() != null && lableEt.getTag().toString().equals(label)) {
				questionBankId = selectedItem.question_bank_id;
			}
			// The progress dialog is shown on start and dismissed on finish. On success the field
			// is cleared, the keyboard hidden and the listener given the label text.
			WelrerioApplication.doCreateLabel(context, questionBankId, 0, label,  new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					lableEt.setText(null);
					WelrerioApplication.hideSoftInput(lableEt);
					if (onLabelCreateListener != null) {
						onLabelCreateListener.onLabelCreated(label);
					}
				}
				
				@Override
				public void onStart() {
					context.showProcessDialog();
				}
				
				@Override
				public void onFinish() {
					context.cancleProcessDialog();
				}
			});
			break;
		case R.id.back_btn:
			// Back hides the keyboard and lets the listener close this view; nothing is cleared
			// here.
			MobclickAgent.onEvent(getContext(), "PublishPageBackClicked");
			WelrerioApplication.hideSoftInput(lableEt);
			if (onLabelCreateListener != null) {
				onLabelCreateListener.onCreateLabelViewClose(v);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onLabelClick(View v, TypeLabelListBean item, int position) {
		MobclickAgent.onEvent(context, "PublishPageRecommendTagClicked");
		selectedItem = item;
		if (!lableEt.getText().toString().equals(selectedItem.type_labels[position])) {
			lableEt.setText(selectedItem.type_labels[position]);
		}
		lableEt.setTag(selectedItem.type_labels[position]);
		lableEt.setSelection(lableEt.getText().length());
	}
	
	
	/**
	 * Implemented by the host to learn when a label was created, with its text, or when the view
	 * asked to close, with the back button as the view.
	 */
	public interface OnLabelCreateListener {
		public void onLabelCreated(String title);
		public void onCreateLabelViewClose(View v);
	}

	public void setOnLabelCreateListener(OnLabelCreateListener onLabelCreateListener) {
		this.onLabelCreateListener = onLabelCreateListener;
	}
}
