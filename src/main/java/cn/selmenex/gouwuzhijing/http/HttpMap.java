/*
 * Sends a map search to a fixed map host rather than the stored base address, with the search text
 * as the only parameter, "q". Nothing is parsed on success: the whole response JSONObject goes to
 * an untyped listener. On failure the server's "msg" is shown as a toast before onFailed gets the
 * raw JSON text.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequestGet;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.ToastUtils;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

/**
 * 地图查询
 */
public class HttpMap {

    public static void getMap(final Context context, String q, final OnSuccessListener onSuccessListener) {
        Prefs.with(context).read("sys_web_service");

        String url = "http://ditu.amap.com/";
        RequestMap params = new RequestMap();
            // The query string is sent exactly as the caller gives it, with no trimming or
            // encoding done in this method.
            params.put("q", q);

        HttpRequestGet requester = new HttpRequestGet(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The listener receives the complete response, wrapper fields included, not just
                // an infor section.
                if (onSuccessListener != null) onSuccessListener.onSuccess (response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    // Any exception while reading "msg" is printed and ignored, so onFailed still
                    // runs.
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPostForJson();
    }

}
