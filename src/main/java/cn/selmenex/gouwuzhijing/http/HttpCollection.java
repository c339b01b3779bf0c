/*
 * Loads one page of collected entries from the collect page endpoint under the stored base
 * address. The page number, token and user id are sent along with userLng and userLat entries.
 * Gson maps the "collects" array from the response info into Collection objects, which are
 * delivered as a fixed-size list. A failure shows the server's "msg" as a toast before onFailed
 * gets the raw response text. Network errors go to onError.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.Collection;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：查询收藏列表
 */
public class HttpCollection {
    /**
     * Fetches one page of the user's saved items for the given page number.
     */
    public  static void listCollections(final Context context, int page, String token, String user_id_, final OnSuccessListener<List<Collection>> onSuccessListener){
        // The endpoint path is joined to this stored base with no separator added.
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url+"front/collect/listCollectPage.jhtml";
        RequestMap params = new RequestMap();
        params.put("userLng","userLng");
        params.put("userLat","userLat");
        // The page number becomes decimal text, so page 1 is sent as "1".
        params.put("page",""+page);
        params.put("token",token);
        params.put("user_id_",user_id_);
        HttpRequest requester = new HttpRequest(context, url, params,new USSimpleRequestListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s",getCode());
                Logger.d("msg:%s",getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("collects");
                // Gson builds the array from the JSON text; an empty "collects" array gives an
                // empty list.
                Collection[] collections = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(),Collection[].class);
                if (onSuccessListener!=null){
                    // Arrays.asList returns a fixed-size view over that array, so the caller
                    // cannot add or remove entries.
                    onSuccessListener.onSuccess(Arrays.asList(collections));
                }
                // The array is logged only after the listener has already been called.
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
                    // Reading a missing "msg" throws; the catch prints it so that onFailed below
                    // still runs.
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
