package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.welrerio.R;
import com.welrerio.activitys.ChatActivity;
import com.welrerio.activitys.GestureImageViewActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.WebActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.ChatMessageBean;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.LinkTouchMovementMethod;
import com.welrerio.custom.TouchableSpan;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Chat list adapter that also serves as the Picasso transformation for rounded chat images. Rows
 * come in four view types, from whether the message has an image and whether it is our own (direct
 * == 1).
 */
public class ChatMsgAdapter extends BaseAdapter implements Transformation{
	private ArrayList<ChatMessageBean> messages;
	private ChatUserBean otherUser;
	private ChatUserBean myUser;
	BaseFragAty activity;
	/**
	 * The messages list is kept by reference, so the caller's changes appear after
	 * notifyDataSetChanged. The local user is read from login prefs once here; later pref changes
	 * are not seen by this adapter.
	 */
	public ChatMsgAdapter(BaseFragAty activity,ChatUserBean otherUser,ArrayList<ChatMessageBean> messages) {
		this.activity = activity;
		this.messages = messages;
		this.otherUser = otherUser;
		myUser = new ChatUserBean();
		myUser.userid = UserPrefs.getUserId();
		myUser.username = PrefsUtils.getPref("shared_login_file", "shared_key_username");
		myUser.usericon = PrefsUtils.getPref("shared_login_file", "shared_key_user_head");
	}

	/**
	 * Picks one of four layouts. Each branch must match the type returned by getItemViewType,
	 * because recycled rows are reused only within their type.
	 */
	private View inflateItemView(ChatMessageBean msg, int position){
		if(!TextUtils.isEmpty(msg.msgImg)) {
			if(msg.direct == 1) {
				
				return View.inflate(activity, R.layout.item_chat_msg_img_right, null);
			}else {
				
				return View.inflate(activity, R.layout.item_chat_msg_img_left, null);
			}
		}else {
			if(msg.direct == 1) {
				
				return View.inflate(activity, R.layout.item_chat_msg_text_right, null);
			}else {
				
				return View.inflate(activity, R.layout.item_chat_msg_text_left, null);
			}
		}
	}
	
	/**
	 * Turns web URLs and phone-style matches into TouchableSpans that route clicks inside the app.
	 */
	public static void setLinkText(final BaseFragAty aty, TextView tv, String source) {
        // Auto-link runs first only so TextView computes the URLSpan ranges; they are then copied
        // onto a fresh SpannableString.
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tv.setText(source);
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableString style = new SpannableString(source);
            for (URLSpan url : urls) {
            	final String mUrl = url.getURL();
            	// Only http links and 15-character matches get a span; other matches are left as
            	// plain text.
            	if (mUrl != null && (mUrl.startsWith("http") || mUrl.length() == 15)) {
            		TouchableSpan mNoLinkSpan = new TouchableSpan(mUrl, -14837784, 
            				-8081438, -789515){
    			        
    			        @Override
    			        public void onClick(View widget) {
    			        	if (mUrl != null && mUrl.startsWith("http")) {
    			        		// dwz.cn short links are expanded before opening
    			        		if (mUrl.contains("dwz.cn")) {
    			        			// Expanding the short link needs a network call, so without a
    			        			// connection the click does nothing but show a toast.
    			        			if (!NetworkUtils.isNetworkConnected()) {
    			        				ToastUtils.showToastResId(R.string.toast_no_network);
    			        				return;
    			        			}
	    			        		AsyncHttpClient client = new AsyncHttpClient();
	                        		RequestParams params = new RequestParams();
	                        		params.put("tinyurl", mUrl);
	                        		client.post("https://dwz.cn/query.php", params, new AsyncHttpResponseHandler() {
	                        			@Override
	                        			public void onSuccess(String content) {
	                        				// Falls back to the short URL when the body is not
	                        				// JSON or status is not 0.
	                        				String targetUrl = mUrl;
	                        				try {
	                        					JSONObject json = new JSONObject(content);
												if (json.optInt("status") == 0) {
													String url = json.optString("longurl");
													targetUrl = url;
												}
											} catch (Exception e) {
												
											}
	                        				// The reply comes back asynchronously, so the activity
	                        				// may have finished by then; nothing is started in
	                        				// that case.
	                        				if(!aty.isFinishing()) {
	                        					// Links containing zhumascheme open inside the app;
	                        					// all other links open in WebActivity.
	                        					if (targetUrl.contains("zhumascheme")) {
	                        						Intent intent = new Intent();
	                        						intent.setData(Uri.parse(targetUrl));
	                						    	MainActivity.openScheme(aty, intent);
	                    						}else {
	                        						Intent intent = new Intent();
	                        						intent.putExtra("url", targetUrl);
	                        				    	intent.setClass(aty, WebActivity.class);
	                        				    	aty.startActivity(intent);
	                    						}
	                        				}
	                        			}
	                        			@Override
	                        			public void onFailure(Throwable error,
	                        					String content) {
	                        				// If the lookup fails, the unexpanded short URL is
	                        				// opened the same way.
	                        				if(!aty.isFinishing()) {
	                        					if (mUrl.contains("zhumascheme")) {
	                        						Intent intent = new Intent();
	                        						intent.setData(Uri.parse(mUrl));
	                						    	MainActivity.openScheme(aty, intent);
	                    						}else {
	                        						Intent intent = new Intent();
	                        						intent.putExtra("url", mUrl);
	                        				    	intent.setClass(aty, WebActivity.class);
	                        				    	aty.startActivity(intent);
	                    						}
	                        				}
	                        			}
                        			});
    			        		}else {
    			        			if (mUrl.contains("zhumascheme")) {
    			        				Intent intent = new Intent();
    			        				intent.setData(Uri.parse(mUrl));
			        					MainActivity.openScheme(aty, intent);
				        			}else {
				        				Intent intent = new Intent();
				        				intent.putExtra("url", mUrl);
				        				intent.setClass(aty, WebActivity.class);
				        				aty.startActivity(intent);
			        				}
    			        		}
	        				}else {
	        					// Non-http matches are handed to the system with ACTION_VIEW.
	        					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		    			        aty.startActivity(intent);
	        				}
    			        }
    			    };
        			// The span covers the same range that the auto-link URLSpan covered in the
        			// original text.
        			style.setSpan(mNoLinkSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            	}
            }
            // The mask is cleared before the second setText; otherwise auto-link would run again
            // and put plain URLSpans back over the custom spans.
            tv.setAutoLinkMask(0);
            tv.setText(style);
            // TouchableSpans only get click and pressed-state handling through this movement
            // method.
            tv.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }
	
	public void loadImage(ChatMsgViewHolder holder,final ChatMessageBean bean) {
		if(bean.msgImg.startsWith("file://")) {
			Picasso.with(activity).load(Uri.parse(bean.msgImg)).resize(270, 360).centerCrop().transform(this).into(holder.img);
		}else {
			Picasso.with(activity).load(WelrerioApplication.fixSmallImgUrl(bean.msgImg)).resize(270, 360).centerCrop().transform(this).into(holder.img);
		}
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This flag is cleared before the viewer activity starts.
				activity.needExitAnim = false;
				Intent intent = new Intent();
				if(bean.msgImg.startsWith("file://")) {
					intent.putExtra("img_url", bean.msgImg);
				}else {
					intent.putExtra("img_url", WelrerioApplication.fixFileUrl(bean.msgImg));
				}
				intent.setClass(activity, GestureImageViewActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	
	public void bindText(ChatMsgViewHolder holder,final ChatMessageBean bean) {
		setLinkText(activity,holder.text, bean.msgText);
		// Returning false leaves the long press unconsumed after the text is copied.
		holder.text.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(bean.msgText, bean.msgText);
				clip.setPrimaryClip(clipData);
				ToastUtils.showToast("内容已复制到剪切板");
				return false;
			}
		});
	}
	
	@Override
	public int getCount() {
		return messages==null?0 : messages.size();
	}
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when messages are inserted or removed.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		final ChatMessageBean bean = messages.get(position); 
		if(!TextUtils.isEmpty(bean.msgImg)) {
			if(bean.direct == 1) {
				return 3;
			}
			return 2;
		}else {
			if(bean.direct == 1) {
				return 1;
			}
		}
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessageBean item = (ChatMessageBean) getItem(position);
		ChatUserBean user;
		// direct == 1 marks our own message, so our avatar is shown.
		if(item.direct == 1) {
			user = myUser;
		}else {
			user = otherUser;
		}
		ChatMsgViewHolder holder;
		if(convertView == null) {
			holder = new ChatMsgViewHolder(this);
			convertView = inflateItemView(item, position);
			holder.head = (CircleImageView) convertView.findViewById(R.id.msg_item_head);
			holder.text = (TextView) convertView.findViewById(R.id.msg_item_text);
			holder.error = (TextView) convertView.findViewById(R.id.msg_item_error);
			holder.img = (ImageView) convertView.findViewById(R.id.msg_item_img);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.msg_item_pb);
			convertView.setTag(holder);
		}else {
			holder = (ChatMsgViewHolder) convertView.getTag();
		}
		holder.head.setImageUrl(user.usericon);
		
		// pb is null when the inflated layout has no msg_item_pb. Progress -2 shows the spinner,
		// -1 shows the error view with a resend on click, and 0 hides both.
		if(holder.pb != null) {
			if(item.progress == -2) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.error.setVisibility(View.GONE);
			}else if(item.progress == -1) {
				holder.pb.setVisibility(View.GONE);
				holder.error.setVisibility(View.VISIBLE);
				holder.error.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ChatActivity)activity).sendMessage(item);
					}
				});
			}else if(item.progress == 0) {
				holder.pb.setVisibility(View.GONE);
				holder.error.setVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(item.msgImg)) {
			loadImage(holder, item);
		}else {
			bindText(holder, item);
		}
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Picasso uses this key in the cache key of transformed images; it must change if the rounding
	 * changes.
	 */
	@Override
	public String key() {
		return "round";
	}

	// Rounds the corners of chat images
	@Override
	public Bitmap transform(Bitmap source) {
		int w = source.getWidth();
	    int h = source.getHeight();
	    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, w, h);
	    final RectF rectF = new RectF(rect);
	    // Corner radius is 36 px, so a 270x360 image keeps 36 px curves at each corner.
	    final float roundPx = 3.0f * 12;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps source pixels only where the rounded rect was drawn, which clears the
	    // corners.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(source, rect, rect, paint);
	    // Picasso requires the input to be recycled when a new bitmap is returned.
	    source.recycle();
	    return output;
	}
	
}
