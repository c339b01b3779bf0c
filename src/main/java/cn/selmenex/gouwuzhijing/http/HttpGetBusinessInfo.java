/*
 * Fetches one business's details for a given user and location, and returns the reply's info
 * object as is. listGetbusiness puts the business id, user id and the user's longitude and
 * latitude into the map. It then posts them to getBusiness.jhtml under the "sys_web_service" base.
 * Success hands getInfor() directly to the listener, with no Gson mapping. Failures show the
 * server's "msg" as a toast and then go to onFailed as text.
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

/**
 * 该类提供创建请求参数map，请求获得数据。同时也为请求的参数提供一个外部接口
 */
public class HttpGetBusinessInfo {
    public static void listGetbusiness(
            Context context,
            String business_id_,
            String user_id_,
            String userLng,
            String userLat,
            final OnSuccessListener<JSONObject> onSuccessListener
    ) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // Joined to the stored base with no separator, so the base must end with a slash.
        String url = base_url + "front/commodity/getBusiness.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("user_id_", user_id_);
        params.put("business_id_", business_id_);
        params.put("userLng", userLng);
        // Longitude and latitude are strings the caller has already formatted; no conversion
        // happens here.
        params.put("userLat", userLat);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                //请求成功
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(getInfor());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A reply without "msg" throws here. The exception is printed, and the code
                // continues.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onFailed runs before super.onFailure.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
