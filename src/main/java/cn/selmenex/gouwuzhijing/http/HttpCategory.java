/*
 * Fetches the category list from the category endpoint under the stored base address and sends no
 * parameters. Gson converts the "categoryPOs" array in the response info into Category objects,
 * which are delivered as a fixed-size list. Errors and failures go to the listener without any
 * toast.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.gouwuzhijing.http.entity.Category;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：查询分类
 */
public class HttpCategory {
    public static void doCategory(final Context context, final OnSuccessListener<List<Category>> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url +"front/commodity/listCategory.jhtml";

        // The parameter map stays empty, yet the request still goes out through doPost.
        RequestMap params = new RequestMap();
        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s",getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("categoryPOs");

                // An empty "categoryPOs" array gives a zero-length array here, which still reaches
                // the listener as an empty list.
                Category[] categories = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(),Category[].class);

                // When Gson returns null, nothing is sent and the listener gets no callback.
                if (categories != null){
                    onSuccessListener.onSuccess(Arrays.asList(categories));
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // The raw response string is passed straight through; this call shows no "msg"
                // toast.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }



}
