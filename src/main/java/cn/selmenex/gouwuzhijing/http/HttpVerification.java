/*
 * Checks an SMS captcha for a phone number against the verify endpoint. A passed check is reported
 * as an empty list to onSuccess, and the listener learns nothing else from the reply. Network
 * errors go to onError before the superclass handles them. Server-side rejections are shown as a
 * toast of the "msg" field, then passed as the reply's JSON text to onFailed.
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

public class HttpVerification {
    public static  void listVerification(final Context context, String captcha, String telphone , final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/user/verifySmsCaptcha.jhtml";
        RequestMap params = new RequestMap();
        params.put("telphone",telphone);
        params.put("captcha",captcha);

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
                // Here the listener runs before super.onError, the reverse of the order used in
                // onSuccess.
                onSuccessListener.onError(error);
                super.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){
                try {
                    // When "msg" is absent, getString throws; the catch only prints, so onFailed
                    // below still runs.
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
