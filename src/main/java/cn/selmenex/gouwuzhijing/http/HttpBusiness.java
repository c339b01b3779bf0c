/*
 * Loads one page of recommended businesses, filtered by category id, sort order, keyword and the
 * user's coordinates. These are posted to the business page endpoint under the stored base
 * address. Gson maps the "business" array from the response info into Business objects, which are
 * delivered as a list. Errors go to onError. Server-reported failures are shown as a toast with
 * their "msg" text and then passed to onFailed as the raw response string.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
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
 * 功能描述：查询推荐的商家
 */
public class HttpBusiness {
    public static void listRecommBusiness(final Context context, int nextPage, int flag, String fk_id_, String order, String keyword, String userLng, String userLat, final OnSuccessListener<List<Business>> onSuccessListener){
        

        String base_url=Prefs.with(context).read("sys_web_service");
        String url=base_url+"front/commodity/listBusinessPage.jhtml";
        RequestMap params=new RequestMap();
        params.put("userLng", userLng);
        params.put("userLat", userLat);
        // The integer page and flag become decimal text, so page 3 is sent as "3".
        params.put("page", "" + nextPage);
        params.put("flag", "" + flag);
        params.put("fk_id_", fk_id_);
        params.put("order",order);
        // Concatenation turns a null keyword into the text "null" instead of leaving the parameter
        // out.
        params.put("keyword",""+keyword);

        HttpRequest requester=new HttpRequest(context, url, params, new USSimpleRequestListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                JSONArray jsonArray=getJSONArrayFromInfor("business");
                // Gson fills a Business array from the JSON text; an empty JSON array yields an
                // empty list for the caller.
                Business[] businesses= JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), Business[].class);
                if (onSuccessListener != null){
                    // Arrays.asList wraps the array in a fixed-size list, so the caller cannot add
                    // or remove entries.
                    onSuccessListener.onSuccess(Arrays.asList(businesses));
                }
                // The array is logged again only after the listener has already run.
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }
            @Override
            public void onFailure(JSONObject response) {
                try {
                    ToastUtils.showToast(context,response.getString("msg"));
                }catch ( Exception e ){
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
