/*
 * Fetches one page of commodities for a category and a business, and returns them as CommodityPage
 * objects. listCommodity puts the two ids and the page number into the map and posts to
 * listCommodityPage.jhtml under the base address stored under "sys_web_service". On success, the
 * "commoditys" array in the reply's info part is parsed with Gson. On failure, the server's "msg"
 * is shown as a toast, and the listener then receives the raw reply.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.CommodityPage;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCommodityPage {
    public static void listCommodity(
            Context context,
            String commodity_category_id_,
            String business_id_,
            int page,
            final OnSuccessListener<List<CommodityPage>> onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The base is a plain prefix, so it needs its own trailing slash.
        String url = base_url + "front/commodity/listCommodityPage.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("commodity_category_id_", commodity_category_id_);
        params.put("business_id_", business_id_);
        // The int becomes a decimal string for the map; page 3 is sent as "3".
        params.put("page", page + "");

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("commoditys");
                // Each element of "commoditys" becomes one CommodityPage. An empty array gives an
                // empty list, which still reaches onSuccess.
                CommodityPage[] commodities = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), CommodityPage[].class);
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(Arrays.asList(commodities));
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // getString throws if the reply has no "msg". The catch keeps that from stopping
                // the call to onFailed below.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is told after the toast and before super.onFailure.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
