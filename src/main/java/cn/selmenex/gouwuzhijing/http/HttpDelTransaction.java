/*
 * Deletes user deal records on the server and hands the whole reply back. delTransaction posts the
 * token, user_deal_ids and a numeric flag to deleteUserDeal.jhtml under the "sys_web_service"
 * base. Unlike the list requests, success passes the complete response JSONObject, not a parsed
 * list. For that reason, the listener is declared raw. Failures show the server's "msg" as a toast
 * and then reach onFailed as text.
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

import org.json.JSONObject;

public class HttpDelTransaction {
    public static void delTransaction(
            Context context,
            String token,
            String user_deal_ids,
            int flag,
            final OnSuccessListener onSuccessListener
    ) {
        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The endpoint is appended to the stored base with no separator.
        String url = base_url + "front/userDeal/deleteUserDeal.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("token", token);
        params.put("user_deal_ids", user_deal_ids);
        // flag is sent as its decimal string, so 1 becomes "1".
        params.put("flag", flag + "");

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                // The full reply object, including its status fields and info part, is what the
                // listener receives.
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A missing "msg" throws here. The exception is printed, and the code goes on to
                // onFailed.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onFailed comes before the superclass's failure handling.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
