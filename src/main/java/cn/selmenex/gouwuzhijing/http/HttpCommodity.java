/*
 * Requests the server's activity list and returns it to the caller as Activity objects.
 * listActivity builds the URL from the base address stored under "sys_web_service" and posts an
 * empty parameter map. An anonymous USSimpleRequestListener handles the reply. On success, Gson
 * turns the reply's "activityPOs" array into a list. A transport error goes to onError, and a
 * failure reply goes to onFailed as its raw JSON text.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.gouwuzhijing.http.entity.Activity;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类提供创建请求参数map，请求获得数据。同时也为请求的参数提供一个外部接口
 */
public class HttpCommodity {
    public static void listActivity(
            Context context,
            final OnSuccessListener<List<Activity>> onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The stored base is used as a plain prefix with no separator added, so it must end with a
        // slash to form a valid path to front/commodity/listActivity.jhtml.
        String url = base_url + "front/commodity/listActivity.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        // Nothing is put into the map, so the POST carries no parameters.
        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                // The superclass handler runs first, before any of its getters are read below.
                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("activityPOs");
                // Gson maps each array element to an Activity. Arrays.asList wraps that array in a
                // fixed-size list, so the listener can replace items but cannot add or remove any.
                Activity[] activities = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), Activity[].class);
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(Arrays.asList(activities));
                // This log runs only after the listener has returned.
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // The listener receives the failure text before super.onFailure runs.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
