/*
 * Sends a push client id for a user to the server in the background. Only when the server answers
 * 200 with a non-empty body is the id saved locally. The caller passes a Context, the push client
 * id and the user id, in that order.
 */
package com.zm.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.http.HttpUtils;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.welrerio.R;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.zLog;

public class SendGeTuiPushId extends AsyncTask<Object,Object,Boolean> {
    private Context context;
    private String pushClientId;
    private String cuserId;
    @Override
    protected Boolean doInBackground(Object... objects) {
        this.context = (Context)objects[0];
        this.pushClientId= (String)objects[1];
        this.cuserId = (String)objects[2];
        boolean isSuccess = false;
        HttpRequest httpRequest = ZmNetUtils.getGxinUser(context,R.string.Gxin_User,cuserId,pushClientId,1);
        HttpResponse response = HttpUtils.httpPost(httpRequest,"utf-8");
        // Success needs both a 200 status and a body that is not empty; an empty 200 reply counts
        // as a failure, so the id is not stored.
        if(response.responseCode ==200 && !StringUtils.isEmpty(response.responseBody)){
            isSuccess = true;
        }
        zLog.i("test",response.toString());
        return isSuccess;
    }
    @Override
    protected void onPostExecute(Boolean isSuccess){
        if(isSuccess == true){
            zLog.i("test","onPostExecute:"+pushClientId);
            // Saved under the key "push_client_id" in the app's private preferences file
            // Constant.SHARE_NAME.
            SharedPreferenceUtils.setString(context, Constant.SHARE_NAME,Context.MODE_PRIVATE,"push_client_id", pushClientId);
        }
    }
}
