/*
 * Builds the HTTP requests the app sends to its server, one static factory per endpoint; nothing
 * is sent here. getDefaultRequestData joins the server address resource with an endpoint resource
 * and fills a fresh HashMap with common parameters: client version and format, device model,
 * carrier, network type, screen width, and identity values read from the shared preference file
 * Constant.SHARE_NAME. Every other method starts from that request and then puts its own keys into
 * parasMap. A later put on the same key replaces the default, so a caller's argument wins over the
 * stored value. Upload builders also set the stream, the multipart field name and the file name.
 */
package com.zm.net;

import android.content.Context;

import com.soldarel.device.DeviceUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.welrerio.R;
import com.zm.info.Constant;
import com.zm.utils.BussinessUtils;
import com.zm.utils.zLog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ZmNetUtils {
	/**
	 * Returns a new request for one endpoint; methodName is a string resource id, not a literal
	 * path. The URL is the severIP resource followed directly by the endpoint resource, with no
	 * separator added here. Each call builds its own map, so requests never share parameters and
	 * callers may change parasMap freely.
	 */
	public static HttpRequest getDefaultRequestData(Context context ,int methodName){
		HttpRequest httpRequest = new HttpRequest(context.getString(R.string.severIP) + context.getString(methodName));
		// Both timeouts are fixed at 5000 in the HttpRequest fields' own unit, and no builder
		// below changes them.
		httpRequest.connectionTimeOut = 5000;
		httpRequest.readTimeOut = 5000;
		HashMap<String,String> data = new HashMap<String,String>();
		data.put("ver","1.0.1");
		// The same key is put again later with "1"; HashMap keeps one value per key, so the
		// request carries appkey "1".
		data.put("appkey","");
		data.put("sign","");
		data.put("sign_method","");
		data.put("format","json");
		data.put("model",DeviceUtils.getModel());
		data.put("source","");
		data.put("client_v","1.0.1");
		data.put("platform","1");
		data.put("appkey","1");
		// The client id, token and phone are read from preferences at build time, so a request
		// built before login and sent after it still carries the old values.
		data.put("client_id",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"client_id",""));
		data.put("usertoken",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"usertoken",""));
		data.put("etag",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"",""));
		data.put("accept","");
		// is_look 为 true 时使用 is_look_school_id，否则使用用户自己的 school_id
		if(SharedPreferenceUtils.getBoolean(context,Constant.SHARE_NAME, 0,"is_look",false)){
			// The fallback differs by branch: "0" when a looked-up school id was never stored, but
			// "" when the user's own school_id is missing.
			data.put("school_id",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"is_look_school_id","0"));
		}else{
			data.put("school_id",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"school_id",""));
		}
		data.put("user_phone",SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0,"user_phone",""));
		data.put("device_token","");
		// Carrier, network type and screen width are taken when the request is built, not when it
		// is sent.
		data.put("operators",DeviceUtils.getCarrierInfo(context));
		data.put("net_type",DeviceUtils.getNetWorkType(context));
		data.put("swidth", BussinessUtils.getWidth(context));
		// The map is attached by reference, so the puts that callers and the builders below make
		// on parasMap go into this same map.
		httpRequest.parasMap = data;
		return httpRequest;
	}
	
	/**
	 * Adds device identifiers to the default parameters; null arguments are stored as given,
	 * because HashMap accepts null values.
	 */
	public static HttpRequest getRequestActiveData(Context context ,String mac,String imei,String ua,int methodName){
		HttpRequest httpRequest = getDefaultRequestData(context ,methodName);
		httpRequest.parasMap.put("mac",mac);
		httpRequest.parasMap.put("imei",imei);
		httpRequest.parasMap.put("ua",ua);
		return httpRequest;
	}

	/**
	 * Creates a report that may carry an image. All text fields are put whether or not they are
	 * null, and the request is marked as multipart even when no stream is given.
	 */
	public static HttpRequest createReportData(Context context ,int actionName,String cuserId,String reportId,String methink_id ,String reportType ,String vote,String validHours, String content,String latitude,String longitude,final InputStream is,String fileName,String tag_desc,String tag_name){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("report_type",reportType);
		httpRequest.parasMap.put("report_id",reportId);
		httpRequest.parasMap.put("methink_id",methink_id);
		httpRequest.parasMap.put("tag_desc",tag_desc);
		httpRequest.parasMap.put("tag_name",tag_name);
		httpRequest.parasMap.put("vote",vote);
		httpRequest.parasMap.put("valid_hours",validHours);
		httpRequest.parasMap.put("report_content",content);
		httpRequest.parasMap.put("latitude",latitude);
		httpRequest.parasMap.put("longitude",longitude);
		// The image goes under the field "Img" with the caller's file name; with a null stream no
		// file part is set.
		if(is != null){
			httpRequest.is = is;
			httpRequest.fileParamName = "Img";
			httpRequest.fileName = fileName;
		}
		httpRequest.isPostFile = true;
		return httpRequest;
	}
	/**
	 * 发表灵感接口
	 * @param actionName
	 * @param cuser_id
	 * @param school_id
	 * @param coutent
	 * @param id
	 * @param type
	 * @param is
	 * @param fileName
	 * @return
	 */
	public static HttpRequest sendMethinkData(Context context,int actionName,String cuser_id ,String school_id,String coutent,String id ,String type,String ttid,final InputStream is,String fileName){
		// The school_id argument replaces the value read from preferences in the default map.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuser_id);
		httpRequest.parasMap.put("school_id", school_id);
		try {
			// Only this builder URL-encodes its text, so a space in the content is sent as "+" and
			// a Chinese character as its UTF-8 percent escapes. A null content throws
			// NullPointerException from URLEncoder.encode.
			httpRequest.parasMap.put("content", URLEncoder.encode(coutent,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpRequest.parasMap.put("id", id);
		httpRequest.parasMap.put("ttid", ttid);
		httpRequest.parasMap.put("type", type);
		if(is != null){
			httpRequest.is = is;
			httpRequest.fileParamName = "Img";
			httpRequest.fileName = fileName;
			// Unlike createReportData, multipart is enabled only when a stream is given; without
			// an image the request keeps its default mode.
			httpRequest.isPostFile = true;
		}
		return httpRequest;
	}
	
	public static HttpRequest getReportList(Context context ,int actionName,String cuserId,String pageIndex,String pageSize,String etag){
		// The etag argument replaces the etag put by getDefaultRequestData, so the caller decides
		// which cached version to check.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		// Paging keys here are camel case ("pageIndex", "pageSize"). Keys are case-sensitive and
		// sent exactly as written, so each builder must keep the spelling its endpoint expects.
		httpRequest.parasMap.put("pageIndex", pageIndex);
		httpRequest.parasMap.put("pageSize",pageSize);
		httpRequest.parasMap.put("etag",etag);
		return httpRequest;
	}
	
	/**
	 * The list is paged with lowercase "pageindex" and "pagesize". id and type are sent as given,
	 * with no conversion.
	 */
	public static HttpRequest getMethinksList(Context context ,int actionName,String cuser_id,String school_id,String user_id,String pageindex,String pagesize,String id,String type){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuser_id);
		httpRequest.parasMap.put("school_id", school_id);
		httpRequest.parasMap.put("user_id", user_id);
		httpRequest.parasMap.put("pageindex", pageindex);
		httpRequest.parasMap.put("pagesize",pagesize);
		httpRequest.parasMap.put("id",id);
		httpRequest.parasMap.put("type",type);
		return httpRequest;
	}
	
	public static HttpRequest getReportContentForId(Context context ,int actionName,String cuserId, String pageIndex,String pageSize,String reportId,String report_type){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		// This key starts with a capital P while "pagesize" is lowercase; both go to the server
		// exactly as written.
		httpRequest.parasMap.put("Pageindex", pageIndex);
		httpRequest.parasMap.put("pagesize",pageSize);
		httpRequest.parasMap.put("report_id", reportId);
		httpRequest.parasMap.put("report_type", report_type);
		return httpRequest;
	}
	
	/**
	 * 申请入住
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param report_id
	 * @param school_id
	 * @param content_type 作为 report_type 发送
	 * @return
	 */
	public static HttpRequest getReportNewStudentPic(Context context ,int actionName,String cuserId,String report_id,String school_id,String content_type){
		// The content_type argument is sent under the key report_type, and school_id replaces the
		// default from preferences.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		httpRequest.parasMap.put("report_id", report_id);
		httpRequest.parasMap.put("school_id",school_id);
		httpRequest.parasMap.put("report_type",content_type);
		return httpRequest;
	}
	/**
	 * 根据记录id,删除用户跟其他用户互动过的记录
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param reportId
	 * @param oper_type
	 * @return
	 */
	public static HttpRequest removeReportForId(Context context ,int actionName,String cuserId,String reportId,String oper_type){
		// The reportId argument is sent under the key "id", not "report_id".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		httpRequest.parasMap.put("id", reportId);
		httpRequest.parasMap.put("oper_type",oper_type);
		return httpRequest;
	}
	/**
	 * 点赞接口
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param contentId
	 * @param contentType
	 * @param status
	 * @return
	 */
	public static HttpRequest addOrCancelPraise(Context context ,int actionName,String cuserId,String contentId,String contentType,String status){
		// status is passed as a String and sent as given; this code does not check which values
		// mean add and which mean cancel.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		httpRequest.parasMap.put("content_id", contentId);
		httpRequest.parasMap.put("content_type",contentType);
		httpRequest.parasMap.put("status",status);
		return httpRequest;
	}
	
	public static HttpRequest addBlackList(Context context ,int actionName,String cuserId,String black_userId){
		// black_userId goes out under "black_cuser_id".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		httpRequest.parasMap.put("black_cuser_id", black_userId);
		return httpRequest;
	}
	/**
	 * 暖他，放暖接口
	 * @param context
	 * @param actionName
	 * @param reportId
	 * @param report_type 未发送
	 * @param cuserId
	 * @return
	 */
	public static HttpRequest addOrCancelTips(Context context ,int actionName,String reportId,String report_type,String cuserId){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id", cuserId);
		// String.valueOf on a String returns the same text, but a null reportId becomes the text
		// "null" instead of a null value.
		httpRequest.parasMap.put("report_id", String.valueOf(reportId));
		return httpRequest;
	}
	/**
	 * 参与讨论,创建评论接口
	 * @param context
	 * @param actionName
	 * @param reportId
	 * @param report_type
	 * @param cuserId
	 * @param content
	 * @return
	 */
	public static HttpRequest createPartake(Context context ,int actionName,String reportId,String report_type,String cuserId,String content,final InputStream is,String fileName){
		// The comment is always sent as multipart; an attached image uses the lowercase field name
		// "img".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("report_id",reportId);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("report_type",report_type);
		httpRequest.parasMap.put("partake_content",content);
		if(is != null){
			httpRequest.is = is;
			httpRequest.fileParamName = "img";
			httpRequest.fileName = fileName;
		}
		httpRequest.isPostFile = true;
		return httpRequest;
	}
	/**
	 * 我来渣堆吧
	 * @param context
	 * @param actionName
	 * @param id
	 * @param type
	 * @param cuser_id
	 * @param partake_content
	 * @param oper_type
	 * @return
	 */
	public static HttpRequest createZhadui(Context context ,int actionName,String id,String type,String cuser_id,String partake_content,String oper_type,final InputStream is,String fileName){
		// id is sent as "think_id", and the two keys below are written with a trailing space, so
		// they go out as separate keys from "ttid" and "oper_type".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("think_id",id);
		httpRequest.parasMap.put("type",type);
		httpRequest.parasMap.put("cuser_id",cuser_id);
		httpRequest.parasMap.put("ttid ","");
		httpRequest.parasMap.put("oper_type ",oper_type);
		httpRequest.parasMap.put("content",partake_content);
		// Both log lines call toString, so when a stream is given fileName must not be null, or
		// this throws before the request is returned.
		if(is != null){
			zLog.i("test", "is:"+is.toString());
			zLog.i("test", "fileName:"+fileName.toString());
			httpRequest.is = is;
			httpRequest.fileParamName = "img";
			httpRequest.fileName = fileName;
		}
		httpRequest.isPostFile = true;
		return httpRequest;
	}
	/**
	 * 离开渣堆
	 * @param context
	 * @param actionName
	 * @param cuser_id
	 * @param id
	 * @param oper_type
	 * @return
	 */
	public static HttpRequest getExitZhaDui(Context context ,int actionName,String cuser_id,String id,String oper_type){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("id", id);
		httpRequest.parasMap.put("cuser_id", cuser_id);
		httpRequest.parasMap.put("oper_type",oper_type);
		// ttid is always sent empty for leaving.
		httpRequest.parasMap.put("ttid","");
		return httpRequest;
	}
	/**
	 * 获取验证码
	 * @param context
	 * @param actionName
	 * @param phoneNum
	 * @param operType
	 * @param checkSum
	 * @param checkSumType
	 * @return
	 */
	public static HttpRequest checkSum(Context context ,int actionName,String phoneNum ,int operType,String checkSum ,int checkSumType){
		// The int arguments become decimal text, e.g. operType 2 is sent as "2" and checkSumType 0
		// as "0".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("user_phone", phoneNum);
		httpRequest.parasMap.put("oper_type", String.valueOf(operType));
		// user_phone here replaces the phone read from preferences, so the code goes to the number
		// typed in rather than the stored one.
		httpRequest.parasMap.put("checksum", checkSum);
		httpRequest.parasMap.put("checksum_type",String.valueOf(checkSumType));
		return httpRequest;
	}
	
	/**
	 * 发送手机密码，只注册手机号
	 * @param context
	 * @param actionName
	 * @param userPhone
	 * @return
	 */
	public static HttpRequest registerForPhone(Context context ,int actionName,String userPhone,String checkSum,String password){
		// The password is put into the map as given; this method does no hashing or encoding of
		// it.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("user_phone", userPhone);
		httpRequest.parasMap.put("checksum", checkSum);
		httpRequest.parasMap.put("user_pass", password);
		return httpRequest;
	}
	/**
	 * 修改手机号
	 * @param context
	 * @param actionName
	 * @param oldPhone
	 * @param newPhone
	 * @param checkSum
	 * @return
	 */
	public static HttpRequest changePhoneNum(Context context ,int actionName,String oldPhone,String newPhone,String checkSum){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		// Only old_phone and new_phone are added; the default user_phone from preferences is still
		// sent next to them.
		httpRequest.parasMap.put("old_phone", oldPhone);
		httpRequest.parasMap.put("new_phone",newPhone);
		httpRequest.parasMap.put("checksum",checkSum);
		return httpRequest;
	}
	
	/**
	 * 修改密码
	 * @param context
	 * @param actionName
	 * @param userPhone
	 * @param checkSum
	 * @param password
	 * @return
	 */
	public static HttpRequest changePassword(Context context ,int actionName,String userPhone,String checkSum,String password){
		// Same keys as registerForPhone; only the endpoint resource passed by the caller tells the
		// two requests apart.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("user_phone", userPhone);
		httpRequest.parasMap.put("checksum", checkSum);
		httpRequest.parasMap.put("user_pass", password);
		return httpRequest;
	}
	/**
	 * 登陆接口
	 * @param context
	 * @param actionName
	 * @param phoneNum
	 * @param password
	 * @param login_type
	 * @return
	 */
	public static HttpRequest userLogin(Context context ,int actionName,String phoneNum ,String password, int login_type){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("user_phone",phoneNum);
		httpRequest.parasMap.put("user_pass",password);
		// login_type is turned into text, e.g. 1 becomes "1".
		httpRequest.parasMap.put("login_type",String.valueOf(login_type));
		return httpRequest;
	}
	/**
	 * 完善信息
	 * @param context
	 * @param actionName
	 * @param user_name
	 * @param user_code
	 * @param school_id
	 * @param is
	 * @return
	 */
	public static HttpRequest registerForStudentId(Context context ,int actionName,String user_name,String user_code, String school_id, String user_pass,String user_phone,String constellation,String cuser_id,
			final InputStream is,String fileName,HashMap<String,String> params){
		// Sends the profile as multipart, with an optional avatar under "user_pic".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("user_name",user_name);
		httpRequest.parasMap.put("user_code",user_code);
		httpRequest.parasMap.put("user_pass",user_pass);
		httpRequest.parasMap.put("user_phone",user_phone);
		httpRequest.parasMap.put("constellation",constellation);
		httpRequest.parasMap.put("school_id",school_id);
		httpRequest.parasMap.put("cuser_id", cuser_id);
		if(is != null){
			httpRequest.is = is;
			httpRequest.fileParamName = "user_pic";
			httpRequest.fileName = fileName;
		}
		// Extra params are merged last, so any key in them replaces both the fixed fields above
		// and the defaults, e.g. params with school_id "7" sends "7" whatever the school_id
		// argument was.
		if(params != null)
			httpRequest.parasMap.putAll(params);
		httpRequest.isPostFile = true;
		return httpRequest;
	}
	/**
	 * 私信列表
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param pm_cuser_id
	 * @param type
	 * @param message_id
	 * @param pagesize
	 * @return
	 */
	public static HttpRequest privateMessageList(Context context ,int actionName,String cuserId,String pm_cuser_id,String type ,String message_id,String pagesize){
		// message_id and pagesize are sent as given; their role in paging is decided by the
		// server, not here.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("pm_cuser_id",pm_cuser_id);
		httpRequest.parasMap.put("type",type);
		httpRequest.parasMap.put("message_id",message_id);
		httpRequest.parasMap.put("pagesize",pagesize);
		return httpRequest;
	}
	/**
	 * 获取私信的未读消息
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @return
	 */
	public static HttpRequest UnReadMessageList(Context context ,int actionName,String cuserId){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		// A null cuserId is sent as the text "null" because of String.valueOf.
		httpRequest.parasMap.put("cuser_id",String.valueOf(cuserId));
		return httpRequest;
	}
	/**
	 * 私信，删除消息
	 * @param context
	 * @param actionName
	 * @param cuser_Id
	 * @param pm_cuser_id
	 * @return
	 */
	public static HttpRequest PrivateMessageRemove(Context context ,int actionName,String cuser_Id,String pm_cuser_id){
		// Only the two user ids are added to the default parameters.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuser_Id);
		httpRequest.parasMap.put("pm_cuser_id",pm_cuser_id);
		return httpRequest;
	}
	/**
	 * 发送私信
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param pmCuserId
	 * @param messageType
	 * @param content
	 * @return
	 */
	public static HttpRequest sendMessage(Context context ,int actionName,String cuserId,String pmCuserId,int messageType,String content,String referType, String  referId,final InputStream is,String fileName,long timeLength){
		// refer_type, refer_id, message_type and timelength are sent for every kind of message.
		// timeLength is a long turned into text, e.g. 0 becomes "0".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("pm_cuser_id",pmCuserId);
		httpRequest.parasMap.put("refer_type",referType);
		httpRequest.parasMap.put("refer_id",referId);
		httpRequest.parasMap.put("message_type",String.valueOf(messageType));
		httpRequest.parasMap.put("timelength", String.valueOf(timeLength));
		// Type 1 sends the text under "message"; any other type attaches the stream as a file
		// under the same name "message", and content is ignored.
		if(messageType == 1){
			httpRequest.parasMap.put("message",content);
		}else{
			// In this branch the stream is assigned without a null check, unlike the other upload
			// builders.
			httpRequest.is = is;
			httpRequest.fileParamName = "message";
			httpRequest.fileName = fileName;
		}
		httpRequest.isPostFile = true;
		return httpRequest;
	}
	/**
	 * 获取其他人的详细情况
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param obj_cuser_id
	 * @return
	 */
	public static HttpRequest getOtherUserInfoForId(Context context ,int actionName,String cuserId,String obj_cuser_id){
		// Adds the viewer id and the target id (obj_cuser_id) to the default parameters.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("obj_cuser_id",obj_cuser_id);
		return httpRequest;
	}
	/**
	 * @param context
	 * @param actionName
	 * @param cuser_id
	 * @param obj_cuser_id
	 * @return
	 */
	public static HttpRequest getUserInfoForId(Context context ,int actionName,String cuser_id,String obj_cuser_id){
		// Builds the same keys as getOtherUserInfoForId; only the endpoint resource from the
		// caller differs.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuser_id);
		httpRequest.parasMap.put("obj_cuser_id",obj_cuser_id);
		return httpRequest;
	}
	/**
	 * 按用户id分页获取列表
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @return
	 */
	public static HttpRequest getReportListForUserId(Context context ,int actionName,int cuserId,int pageSize,int pageIndex){
		// The parameters are ordered pageSize then pageIndex, so callers must pass the size before
		// the index; for example (ctx, id, 20, 1, 2) asks for page 2 of size 20 for user 1.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",String.valueOf(cuserId));
		httpRequest.parasMap.put("pageindex",String.valueOf(pageIndex));
		httpRequest.parasMap.put("pageSize",String.valueOf(pageSize));
		return httpRequest;
	}
	/**
	 * 举报用户的接口
	 * @param context
	 * @param actionName
	 * @param cuserId
	 * @param informType
	 * @param inform_obj
	 * @param informCode
	 * @return
	 */
	public static HttpRequest informUser(Context context ,int actionName,String cuserId,String informType,String inform_obj ,String informCode){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("Inform_type",informType);
		httpRequest.parasMap.put("inform_obj", inform_obj);
		httpRequest.parasMap.put("Inform_code",informCode);
		return httpRequest;
	}
	/**
	 * 签到，用户推荐上线接口
	 * @param context
	 * @param actionName
	 * @param cuser_id
	 * @param report_id
	 * @param vote_id 投票id
	 * @param report_type
	 * @return
	 */
	public static HttpRequest UserVote(Context context ,int actionName,String cuser_id,String report_id,String vote_id,String report_type){
		// vote_id and report_type are sent as given, as text.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuser_id);
		httpRequest.parasMap.put("report_id",report_id);
		httpRequest.parasMap.put("vote_id",vote_id);
		httpRequest.parasMap.put("report_type",report_type);
		return httpRequest;
	}
	public static HttpRequest getStartimg(Context context ,int actionName,String fileName){
		// The requested file name is sent as "img_name".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("img_name",fileName);
		return httpRequest;
	}
	/**
	 * As in getReportList, the etag argument replaces the default one taken from preferences.
	 */
	public static HttpRequest getUnreadMessage(Context context ,int actionName,String partakeTime,String reportId,String tipsType,String cuserId,String etag){
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("partake_time",partakeTime);
		httpRequest.parasMap.put("report_id",reportId);
		httpRequest.parasMap.put("tips_type",tipsType);
		httpRequest.parasMap.put("cuser_id",cuserId);
		httpRequest.parasMap.put("etag",etag);
		return httpRequest;
	}
	/**
	 * 个推客户端id捆绑用户id
	 * @param context
	 * @param actionName
	 * @param cuser_id
	 * @param push_client_id
	 * @param apera_type
	 * @return
	 */
	public static HttpRequest getGxinUser(Context context ,int actionName,String cuser_id,String push_client_id,int apera_type){
		// apera_type is turned into text before it is put, e.g. 1 is sent as "1".
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("cuser_id",cuser_id);
		httpRequest.parasMap.put("push_client_id",push_client_id);
		httpRequest.parasMap.put("apera_type", String.valueOf(apera_type));
		return httpRequest;
	}
	
	public static HttpRequest sendErrorLog(Context context ,int actionName,String content){
		// The content is sent as a plain parameter, without the URL encoding that sendMethinkData
		// applies.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("content", content);
		return httpRequest;
	}
	public static HttpRequest getReportTags(Context context ,int actionName,String school_id){
		// The school_id argument replaces the one chosen from preferences in
		// getDefaultRequestData.
		HttpRequest httpRequest = getDefaultRequestData(context ,actionName);
		httpRequest.parasMap.put("school_id", school_id);
		return httpRequest;
	}
}
