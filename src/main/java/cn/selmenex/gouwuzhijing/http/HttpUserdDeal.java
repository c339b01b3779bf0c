/*
 * Loads one page of a user's deals, filtered by flag and state, and delivers them as a list of
 * userDeal objects. The method posts the id, token, state, flag and page as form text. On success
 * the "user_deals" array in the reply's infor object is decoded with the shared Gson instance.
 * Transport errors go to the listener's onError. Server-side failures go to onFailed, after the
 * reply's "msg" is toasted.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.userDeal;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUserdDeal {

   public static  void listUserdDeal(final Context context, String fk_id_, int flag, int state,int page,    String token,final OnSuccessListener<List<userDeal>> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/userDeal/listUserdDealPage.jhtml";
        RequestMap params = new RequestMap();
        params.put("fk_id_",fk_id_);
        params.put("token",token);
        // Ints become decimal text, so state 0 and page 1 are sent as "0" and "1".
        params.put("state",state+"");
        params.put("flag",flag+"");
        params.put("page",page+"");

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                JSONArray jsonArray = getJSONArrayFromInfor("user_deals");

                // Gson fills a userDeal array from the JSON text. Arrays.asList wraps that array
                // as a fixed-size list, so adding or removing items throws
                // UnsupportedOperationException.
                userDeal[] deals = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), userDeal[].class);
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(Arrays.asList(deals));
                }
                // The array is logged only after the listener has run.
                Logger.json(jsonArray.toString());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){

                try {
                    ToastUtils.showToast(context,response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
