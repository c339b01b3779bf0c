/*
 * Asks the server to sign an Alipay payment for the given key and total, and passes the returned
 * request string to the listener.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

public class HttpAlipay {

    /**
     * keytype goes out as its decimal string, and total_fee is passed through exactly as the
     * caller formatted it.
     */
    public static void doAlipay(Context context, int keytype, String keyid, String total_fee, String token, final OnSuccessListener<String> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url=base_url+"sys_plugins/onlinepay/alipay/getSign.jhtml";
        RequestMap params=new RequestMap();
        params.put("keytype", ""+keytype);
        params.put("keyid", keyid);
        params.put("total_fee", total_fee);
        params.put("token", token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // If infor lacks a "requestStr" string, getString throws; the exception is only
                // printed and the listener gets no callback at all.
                try {
                    String requestStr = getInfor().getString("requestStr");
                    if(onSuccessListener!=null) onSuccessListener.onSuccess(requestStr);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // No toast on failure here; the raw response JSON is handed to the listener as the
                // message.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
