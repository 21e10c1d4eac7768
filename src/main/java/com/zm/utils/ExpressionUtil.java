/*
 * Turns emoticon text into inline images. Each code such as "f002" is also the name of an
 * R.drawable field, which is read by reflection to get a resource id. getExpressionString marks
 * regex matches whose text is itself such a field name. getExpression instead scans for bracketed
 * names and maps them to codes through faceNameToDrawableId. In both cases each hit becomes an
 * ImageSpan over the matched characters.
 */
package com.zm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.welrerio.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {


	/**
	 * The two tables must stay inverse: fToDrawableId maps code to name and faceNameToDrawableId
	 * maps name to code, and every code needs a matching drawable field.
	 */
	public static Map<String, String> faceNameToDrawableId = new HashMap<String, String>();
	
	public static Map<String, String> fToDrawableId = new HashMap<String, String>();
	
	static {
		fToDrawableId.put("f000", "[大哭]");
		fToDrawableId.put("f001", "[得瑟]");
		fToDrawableId.put("f002", "[呵呵]");
		fToDrawableId.put("f003", "[惊呆了]");
		fToDrawableId.put("f004", "[抠鼻]");
		fToDrawableId.put("f005", "[愉快]");
		fToDrawableId.put("f006", "[亲亲]");
		fToDrawableId.put("f007", "[傻乐]");
		fToDrawableId.put("f008", "[委屈]");
		fToDrawableId.put("f009", "[流鼻血]");
		fToDrawableId.put("f010", "[爱情公寓]");
		fToDrawableId.put("f011", "[右亲亲]");
		fToDrawableId.put("f012", "[左亲亲]");
		
		faceNameToDrawableId.put("[大哭]", "f000");
		faceNameToDrawableId.put("[得瑟]", "f001");
		faceNameToDrawableId.put("[呵呵]", "f002");
		faceNameToDrawableId.put("[惊呆了]", "f003");
		faceNameToDrawableId.put("[抠鼻]", "f004");
		faceNameToDrawableId.put("[愉快]", "f005");
		faceNameToDrawableId.put("[亲亲]", "f006");
		faceNameToDrawableId.put("[傻乐]", "f007");
		faceNameToDrawableId.put("[委屈]", "f008");
		faceNameToDrawableId.put("[流鼻血]", "f009");
		faceNameToDrawableId.put("[爱情公寓]", "f010");
		faceNameToDrawableId.put("[右亲亲]", "f011");
		faceNameToDrawableId.put("[左亲亲]", "f012");
	}
	/**
	 * Spans the first match at or after start, then recurses from that match's end and breaks.
	 * Each call therefore sets at most one span, and the recursion depth grows with the number of
	 * matches. A match that is not a drawable field name throws NoSuchFieldException, which ends
	 * the whole pass.
	 */
	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// The matched text is looked up as a drawable resource field name
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The recursive call rescans from the beginning of the string but skips every
				// match that begins before end.
				if (end < spannableString.length()) {
					dealExpression(context, spannableString, patten, end);
				}
				break;
			}
		}
	}

	public static SpannableString getExpressionString(Context context,
			String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
			// On failure, the string is returned with whatever spans were set before the
			// exception.
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	
	
	/**
	 * Spans from the first "[" at or after starts to the first "]" at or after end, then recurses
	 * past that "]". For example, "a[呵呵]b" spans 1 to 4 with f002. A name missing from
	 * faceNameToDrawableId is skipped and the search resumes at the next "[". Any other exception
	 * is caught here and processing stops.
	 */
	public static void txtToImg(Context context,String str,SpannableString spannableString,int starts,int end){
		if (str.indexOf("[",starts) == -1 || str.indexOf("]",end) == -1) {
			return;
		}
		int i = str.indexOf("[",starts);
		int j = str.indexOf("]",end);
		String name=str.substring(i,j+1);
		try {
		  String faceId = faceNameToDrawableId.get(name);
		  if (faceId == null) {
				// In "[x][呵呵]" the name "[x]" is unknown, so the next call searches from 1 for "["
				// and from 3 for "]". That yields "[呵呵]", spanning 3 to 6.
				txtToImg(context, str, spannableString, i+1, str.indexOf("[",i+1));
				return;
		  }
		  Field field = R.drawable.class.getDeclaredField(faceId);
		  int resId=Integer.parseInt(field.get(null).toString());
		  if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				spannableString.setSpan(imageSpan, i, j+1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (j < str.length()) {
					txtToImg(context, str, spannableString, j+1,j+1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static SpannableString getExpression(Context context,String str){
		SpannableString spannableString = new SpannableString(str);
		txtToImg(context, str, spannableString, 0, 0);
		return spannableString;
	}
	/**
	 * Returns the bracketed name for a code such as "f002", or null for an unknown code.
	 */
	public static String getStringName(String name){
		return fToDrawableId.get(name);
	}
	/**
	 * True whenever a "[" occurs at or after start and a "]" occurs at or after end; their order
	 * and the text between them are not checked.
	 */
	public static boolean IsExpressionString(String str,int start,int end){
		if (str.indexOf("[",start) == -1 || str.indexOf("]",end) == -1) {
			return false;
		}
		return true;
	}
}
