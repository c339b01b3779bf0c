/*
 * Asks the server how many new messages a user has, sending fk_id_ and token to the message-count
 * path. Nothing is parsed here. The full response goes to an untyped listener, and the caller
 * reads the count out of the JSON itself. Errors go to onError. Server-side failures go to
 * onFailed as raw JSON text, with no toast.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

/**
 * 获取新消息数
 */
public class HttpNewMsg {

    public static void newMsg(final Context context, String fk_id_,String token, final OnSuccessListener onSuccessListener) {
        String url = Prefs.with(context).read("sys_web_service")
                + "front/message/getNewMsgNumber.jhtml";
        RequestMap params = new RequestMap();
            params.put("fk_id_", fk_id_);
            params.put("token",token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // The caller gets the whole response, so the count has to be found inside its
                // infor section.
                if (onSuccessListener != null) onSuccessListener.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // Failure text is the complete response string, not just the server's message.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }

}
