/*
 * Deletes messages on the server and signals the result without returning data. delMessage posts
 * message_ids and the token to deleteMessage.jhtml under the base read from "sys_web_service". On
 * success, the reply is logged, and the listener receives an empty list. A transport error is
 * forwarded to onError. A failure reply is shown to the user as a toast with its "msg", and then
 * passed to onFailed as raw text.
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

public class HttpDelMessage {
    public static void delMessage(
            Context context,
            String message_ids,
            String token,
            final OnSuccessListener<List> onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The stored base must end with a slash, because it is concatenated directly.
        String url = base_url + "front/message/deleteMessage.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("message_ids", message_ids);
        // message_ids is sent exactly as the caller built it; this method does no splitting or
        // checking.
        params.put("token", token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                // The empty list carries no content; it only marks that the server accepted the
                // deletion.
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(Arrays.asList());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // Without a "msg" key, getString throws. The catch lets the failure still reach
                // the listener.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is notified before super.onFailure.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
