/*
 * Posts the device type, channel id and user id to the server's device-save endpoint and relays
 * the outcome to an optional listener. The base URL is read from the "sys_web_service" preference.
 * Success, network error and server-reported failure each forward to the matching listener method
 * when a listener is given.
 */
package cn.selmenex.gouwuzhijing.http.entity;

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
 * 更新推送设备信息
 */
public class HttpDeviceSave {

    public static void deviceSave(final Context context, int devicetype, String channelid, String user_id_
            , final OnSuccessListener<JSONObject> onSuccessListener) {
        String base_url = Prefs.with(context).read("sys_web_service");
        // Plain concatenation, so the stored base must already end with a slash for the path to
        // join correctly.
        final String url = base_url+"front/user/device_save.jhtml";
        RequestMap params = new RequestMap();
        params.put("devicetype", devicetype + "");
        params.put("channelid", channelid);
        params.put("user_id_", user_id_);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {

            @Override
            public void onSuccess(JSONObject response) {
                // The parent handler runs first. Then the raw response and the handler's success,
                // code, msg and infor values are logged before the caller is notified.
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", this.getSuccess());
                Logger.d("code:%s", this.getCode());
                Logger.d("msg:%s", this.getMsg());
                Logger.json(this.getInfor().toString());

                if(onSuccessListener!=null)
                    onSuccessListener.onSuccess(response);
            }



            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if(onSuccessListener!=null)
                    onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A missing or non-string msg key is caught and only printed, so the failure still
                // reaches the listener and the parent handler.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(onSuccessListener!=null)
                    onSuccessListener.onFailed(response.toString());
                // Unlike in onSuccess and onError, the parent handler is called last here, after
                // the toast and the caller's onFailed.
                super.onFailure(response);
            }
        });

        // Nothing is sent until doPost, and results arrive later through the callbacks above.
        requester.doPost();

    }
}
