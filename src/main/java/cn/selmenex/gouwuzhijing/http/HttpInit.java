/*
 * Fetches the app's startup settings from the server and hands them to the caller as an Initialize
 * object. Before sending, it stores the service base address in preferences under
 * "sys_web_service"; the other request classes in this package read that key to build their URLs,
 * so this call has to run before any of them. The request is a POST with no parameters. The
 * anonymous listener logs the response, converts the "initPO" object inside the infor section with
 * Gson, and routes network errors and server-side failures to the caller's listener.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.Initialize;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

/**
 * 初始化
 */
public class HttpInit {

    public static void init(final Context context, final OnSuccessListener<Initialize> onSuccessListener) {
        String base_url  = "https://www.mall-host.example/app/";
        // Only this class writes the key. Every other request in the package prefixes its path
        // with the value read back here.
        Prefs.with(context).write("sys_web_service","https://www.mall-host.example/app/");

        String url = base_url
                + "front/sys/init.jhtml";
        RequestMap params = new RequestMap();

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // getJSONObjectFromInfor works on the data that super.onSuccess has already
                // parsed, so the super call must come first.
                JSONObject jsonObject = getJSONObjectFromInfor("initPO");
                Initialize init = JsonUtils.getGsonInstance().fromJson(jsonObject.toString(),Initialize.class);
                if (onSuccessListener != null) onSuccessListener.onSuccess(init);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    // If the failure response has no "msg", the JSONException is caught and
                    // printed, and the caller is still told on the next line.
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                // The caller's listener is notified before the base class handles the failure.
                super.onFailure(response);
            }
        });
        requester.doPost();
    }

}
