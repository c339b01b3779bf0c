/*
 * Asks the server to delete one delivery address and reports only whether the call worked.
 * delAddress posts the address id and the token to deleteDeliveryAddress.jhtml under the stored
 * "sys_web_service" base. On success, the reply is only logged, and the listener gets an empty
 * list. On a failure reply, the server's "msg" is shown as a toast, and the raw reply is passed to
 * onFailed.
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

public class HttpDelAddress {
    public static void delAddress(
            Context context,
            String address_id_,
            String token,
            final OnSuccessListener<List> onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The base is used as a prefix with no slash added.
        String url = base_url + "front/address/deleteDeliveryAddress.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("address_id_", address_id_);
        // The token goes with the id; the server uses it to decide whether the deletion is
        // allowed.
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

                // Arrays.asList() with no arguments is an empty fixed-size list, so a caller
                // learns of success but gets no data.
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
                // A reply without "msg" makes getString throw. The exception is printed, and
                // control still reaches onFailed.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onFailed runs before the superclass's failure handling.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
