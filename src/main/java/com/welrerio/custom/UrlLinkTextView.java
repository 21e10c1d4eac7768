/*
 * Turns web addresses and phone numbers in plain text into tappable links with press colors.
 * TextView's auto-link finds them as URLSpans, each kept one is rebuilt as a TouchableSpan on a
 * fresh copy of the text, and that copy replaces the shown text. A tapped link starting with http
 * opens WebActivity with the link in the url extra, and any other link is opened through an
 * ACTION_VIEW intent.
 */
package com.welrerio.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welrerio.activitys.WebActivity;

/**
 * 匹配网址和电话号码<br>
 */

public class UrlLinkTextView extends TextView {  
	 public UrlLinkTextView(Context context, AttributeSet attrs, int defStyle) {  
		 super(context, attrs, defStyle);  
	 } 
	   
	 public UrlLinkTextView(Context context, AttributeSet attrs) {  
		 super(context, attrs);
	}  
	 public UrlLinkTextView(Context context) {
		 super(context);   
	 }  
	   
	   
	public void matchUrlPhone(String text){
		 // 设置Linkify做自动链接
		setAutoLinkMask(Linkify.WEB_URLS|Linkify.PHONE_NUMBERS);  
		setText(text);   
		
		CharSequence text2 = getText();   
		// If the text is not Spannable after setText, this block is skipped, so the text stays as
		// set and the auto-link mask stays on.
		if (text2 instanceof Spannable) {   
		    int end = text2.length();  

		    Spannable sp = (Spannable) getText(); 
		    URLSpan[] urls = sp.getSpans(0, end,URLSpan.class); 
		   
		    SpannableString ss = new SpannableString(text);
		    for(final URLSpan url : urls){  
		    	
		    	if(url.getURL()==null){
		    		continue;
		    	}
		
		        
		        String tempURL = url.getURL();
		        boolean isHttp = false;
		        isHttp = tempURL.startsWith("http");
		        // Links not starting with http survive only when their URL string is exactly 15
		        // characters long; other spans are dropped and their text stays plain.
		        if(!isHttp&&tempURL.length()!=15){
		        	continue;
		        }
			    TouchableSpan ts = new TouchableSpan(url.getURL(),0xff1d97e8, 0xff84afe2, 0xfff3f3f5) {
			    	
			    			@Override
			    			public void onClick(View widget) {
			    				if(mUrl!=null&&mUrl.startsWith("http")){
				       				Intent intent = new Intent();
				       				intent.putExtra("url", mUrl);
				       				intent.setClass(getContext(), WebActivity.class);
				       				getContext().startActivity(intent);
			    				}else{
			    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			    	            	getContext().startActivity(intent);
			    				}
			    			}
			    		};
		    
		      
		       
		        
		        // 设置自定义的点击效果  
		        ss.setSpan(ts, sp.getSpanStart(url),sp.getSpanEnd(url),   
		                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		    }
		    // Clearing the mask stops setText from linkifying ss again and adding URLSpans back,
		    // including for the links dropped above.
		    setAutoLinkMask(0);
		    setText(ss);
		 
		    // 设置触摸选中效果,否则点击事件无效  
		    setMovementMethod(LinkTouchMovementMethod.getInstance());  
		   }  
	}
}
