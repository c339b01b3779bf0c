/*
 * Loads one page of comments and returns them as Evaluate objects. listEvaluate sends page, flag,
 * fk_id_ and token to listCommodityCommentPage.jhtml under the base stored as "sys_web_service".
 * On success, the "commodity_comments" array is read straight from the info object and mapped by
 * Gson. A JSONException from that read is turned into an onFailed call with the raw reply. A
 * failure reply shows the server's "msg" as a toast and is then passed on as text.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.Evaluate;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问列表请求的类
 */
public class HttpEvaluate {
    public static void listEvaluate(
            Context context,
            int page,
            int flag,
            String fk_id_,
            String token,
            final OnSuccessListener<List<Evaluate>> onSuccessListener
    ) {
        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // Concatenated with no slash, so the stored base needs its own.
        String url = base_url + "front/comment/listCommodityCommentPage.jhtml";
        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("page", page + "");
        // Both ints become decimal strings; page 2 with flag 0 sends "2" and "0".
        params.put("flag", flag + "");
        params.put("fk_id_", fk_id_);
        // The token is sent with the query, as on the other user-specific endpoints.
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

                //请求成功
                JSONArray jsonArray = null;
                // getJSONArray throws if "commodity_comments" is missing or is not an array. That
                // is caught below and reaches the listener as a failure.
                try {
                    jsonArray = getInfor().getJSONArray("commodity_comments");
                    // Each element becomes one Evaluate. Arrays.asList below yields a fixed-size
                    // view of that array.
                    Evaluate[] evaluates = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), Evaluate[].class);
                    if (onSuccessListener != null)
                        onSuccessListener.onSuccess(Arrays.asList(evaluates));
                    // The array is logged only after the listener has run.
                    Logger.json(jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This path hands the listener the whole reply, just as a server-side failure
                    // does, so a caller cannot tell the two apart.
                    if (onSuccessListener != null) onSuccessListener.onFailed(response.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // Reading "msg" can throw, and the catch keeps onFailed reachable.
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
