/*
 * Checks a bank card number against an external card-validation service instead of the app's own
 * server. The response's "validated" flag decides the path: true passes the whole response to
 * onSuccess, and false calls onFailed with a fixed prompt. The request is sent with doPostForJson,
 * and its failure path shows no toast.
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

/**
 * 功能描述：连接阿里接口验证银行卡信息
 */
public class HttpCardType {
    public static void cardType(final Context context, String _input_charset, String cardNo, String cardBinCheck ,final OnSuccessListener<JSONObject> onSuccessListener){

        Prefs.with(context).read("sys_web_service");
        // This is an absolute address, independent of the stored base address that the other
        // requests use.
        String url = "https://ccdcapi.alipay.com/validateAndCacheCardInfo.json";
        RequestMap params = new RequestMap();
        params.put("_input_charset",_input_charset);
        params.put("cardNo",cardNo);
        params.put("cardBinCheck",cardBinCheck);
        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // getBoolean throws if "validated" is missing or not a boolean; the catch then
                    // only prints it, and the listener gets no callback.
                    boolean validated = response.getBoolean("validated");
                    if (validated) {
                        onSuccessListener.onSuccess(response);
                    } else {
                        // The false case reports a fixed user-facing prompt instead of the
                        // response text.
                        onSuccessListener.onFailed("请输入正确的银行卡号");
                    }
                }catch ( Exception e ){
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
                // The raw response text is passed on without showing a toast.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPostForJson();
    }
}
