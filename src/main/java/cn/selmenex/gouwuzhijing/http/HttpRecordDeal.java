/*
 * Fetches one page of record deals from the server and hands them to the caller as a list of
 * Record objects. The single static method builds the endpoint from a base address kept in
 * preferences and posts form parameters. The reply goes through an anonymous listener whose three
 * callbacks lead to the caller's onSuccess, onError and onFailed.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.gouwuzhijing.http.entity.Record;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRecordDeal {
   public static  void listRecordDeal(final Context context, int page,int flag ,String fk_id_ ,String token, final OnSuccessListener<List<Record>> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/userRecord/listRecordDealPage.jhtml";
        RequestMap params = new RequestMap();
        // Numbers go out as decimal text, so page 3 is sent as "3". Concatenating a null fk_id_
        // with "" sends the four letters "null" rather than leaving the field out.
        params.put("page",page+"");
        params.put("flag",flag+"");
        params.put("fk_id_",fk_id_+"");
        params.put("token",token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("record_deals");

                // Gson parses the "record_deals" array from the reply's infor part into an array.
                // Arrays.asList then wraps it in a fixed-size list, so a caller that tries to add
                // or remove items gets UnsupportedOperationException.
                Record[] records = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), Record[].class);
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(Arrays.asList(records));
                }
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }

}
