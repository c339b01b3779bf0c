/*
 * Registers a user account by posting the phone number, password, user flag, device type and
 * channel id to the register endpoint. The reply goes to an OnSuccessListener in one of three
 * forms. Success arrives as an empty list and transport errors as the VolleyError. Server-side
 * failures arrive as the reply's JSON text, after the reply's "msg" is shown as a toast.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.ToastUtils;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HttpSetPassWord {
    public static  void listSetPassWord(final Context context, String telphone, String login_pass, int user_flag, int devicetype  , String channelid   , final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/user/register.jhtml";
        RequestMap params = new RequestMap();
        params.put("telphone",telphone);
        params.put("login_pass",login_pass);
        // Both ints travel as decimal text, so devicetype 2 becomes "2"; channelid is put as
        // given.
        params.put("user_flag",user_flag+"");
        params.put("devicetype",devicetype+"");
        params.put("channelid",channelid);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(Arrays.asList());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The caller's listener is told before super.onError runs, so whatever it does
                // happens ahead of the superclass's own handling.
                onSuccessListener.onError(error);
                super.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){

                try {
                    // A missing "msg" makes getString throw; the exception is only printed, and
                    // the failure is still passed on below.
                    ToastUtils.showToast(context,response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
