/*
 * Fetches today's businesses for a location by POSTing the user's longitude and latitude to the
 * listBusinessToday path. On success the "business" array in the infor section is parsed with Gson
 * into Business[] and handed over as a list. Errors go to onError. Server failures go to onFailed
 * as raw JSON text, with no toast.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.gouwuzhijing.http.entity.Business;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐商家列表
 */
public class HttpRecomm {

    public static void listRecommBusiness(final Context context, String userLng,String userLat  , final OnSuccessListener<List<Business>> onSuccessListener) {

        String url = Prefs.with(context).read("sys_web_service")
                + "front/commodity/listBusinessToday.jhtml";
        RequestMap params = new RequestMap();
            // The coordinates are passed through as strings without parsing or range checks, so
            // the caller decides their format.
            params.put("userLng",userLng);
            params.put("userLat",userLat);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                JSONArray jsonArray = getJSONArrayFromInfor("business");
                // Parsing into an array class gives Gson the element type directly. An empty
                // "business" array yields an empty list.
                Business[] businesses = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(),Business[].class);
                // Arrays.asList returns a fixed-size view, so adding to or removing from the list
                // throws.
                if (onSuccessListener != null) onSuccessListener.onSuccess(Arrays.asList(businesses));
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }

}
