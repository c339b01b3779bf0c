/*
 * Asks the server for the user's bank cards and hands the JSON object under "bank_cardPOs" in the
 * response info to the caller's listener. The user id and token are posted to an endpoint path
 * joined to a base address read from stored preferences. Success, network error and
 * server-reported failure each reach the caller through a different listener method.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.ToastUtils;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

/**
 * 功能描述：查询后台银行卡列表
 */
public class HttpBackCard {

    public static void listBackCard(final Context context, String user_id_, String token, final OnSuccessListener<JSONObject> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        // No separator is inserted, so the stored base must already end in a slash for the path to
        // join correctly.
        String url = base_url+"front/bankcard/listBackCard.jhtml";
        RequestMap params=new RequestMap();
        params.put("user_id_",user_id_);
        params.put("token",token);

        HttpRequest requester=new HttpRequest(context, url, params, new USSimpleRequestListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                // The superclass handles the response first, and the getters below are only read
                // after that call.
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // Only this card object is forwarded; the rest of the info block is logged but not
                // returned.
                JSONObject object = getJSONObjectFromInfor("bank_cardPOs");


                if (onSuccessListener != null){
                    onSuccessListener.onSuccess(object);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }
            @Override
            public void onFailure(JSONObject response) {
                try {
                    // Reading "msg" throws when the key is absent; the catch only prints it, so
                    // the onFailed call below still runs.
                    ToastUtils.showToast(context,response.getString("msg"));
                }catch ( Exception e ){
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                // Unlike onSuccess and onError, the caller is notified before the superclass sees
                // the failure.
                super.onFailure(response);
            }
        });
        requester.doPost();
    }




}
