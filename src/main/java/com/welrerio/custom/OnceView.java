/*
 * An ImageView that is shown only while a preference key has nothing stored under it. When closed
 * for good, it writes a marker under that key, so it stays hidden wherever the same key is set
 * later.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

public class OnceView extends ImageView {

	private String keySrt;
	
	public OnceView(Context context) {
		super(context);
	}

	public OnceView(Context context,AttributeSet attr) {
		super(context,attr);
	}

	public OnceView(Context context,AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
	}
	
	/**
	 * 直接关闭，永远不再出现
	 */
	public void setGoneNever(){
		setVisibility(View.GONE);
		// With no key set, the view is only hidden for now, and nothing is stored.
		if(!StringUtils.isEmpty(keySrt))
			PrefsUtils.putPrefs(null, keySrt, "1");
	}
	
	/**
	 * 设置SharePrenfence的 KEY
	 */
	public void setSharePrefenceKey(String keySrt){
		// Only the first call with a non-null key takes effect. A null key leaves the view open to
		// a later call.
		if(this.keySrt==null){
			this.keySrt=keySrt;
		    // Visible only for a non-empty key with no stored value. An empty key, or a value
		    // already stored, hides it.
		    if(!StringUtils.isEmpty(keySrt) && StringUtils.isEmpty(PrefsUtils.getDefaultPref(keySrt))){
		    	setVisibility(View.VISIBLE);
		    }else{
		    	setVisibility(View.GONE);
		    }
		}
	}
}
