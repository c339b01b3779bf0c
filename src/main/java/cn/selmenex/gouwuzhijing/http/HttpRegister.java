/*
 * Requests an SMS captcha for a phone number by posting to the captcha endpoint and reports the
 * outcome to an OnSuccessListener. Success carries no data: the caller gets an empty list, so the
 * call returning at all is the signal. Server-side failures also show the reply's "msg" text as a
 * toast before the listener hears of them.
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

public class HttpRegister {
    public static  void listRegister(final Context context, String telphone, int flag , final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/user/getSmsCaptcha.jhtml";
        RequestMap params = new RequestMap();
        params.put("telphone",telphone);
        // flag is sent as decimal text, so 1 becomes "1".
        params.put("flag",flag+"");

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
                    // Arrays.asList() with no arguments yields an empty, fixed-size list.
                    onSuccessListener.onSuccess(Arrays.asList());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){

               // If the failure reply has no "msg" key, getString throws. The catch only prints
               // the stack trace, so the listener below is still told of the failure.
               try {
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
