/*
 * Pays for a deal from the user's balance by posting the token, user id, sum, deal id and payment
 * password to the pay-by-balance endpoint under the stored base address. On success the whole raw
 * response is passed on, not just its info part. Errors go to onError, and server failures are
 * shown as a toast and then sent to onFailed. The listener is raw-typed, so onSuccess gets a plain
 * JSONObject with no generic check.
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
 * 功能描述：余额支付
 */
public class HttpBalance {
    /**
     * sum is sent exactly as given, with no parsing or formatting in this method.
     */
    public static void payBalance(final Context context, String token, String user_id_, String sum, String user_deal_id_, String pay_pass, final OnSuccessListener onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url + "front/userDeal/payByBalance.jhtml";
        RequestMap params = new RequestMap();
        params.put("token",token);
        params.put("user_id_",user_id_);
        params.put("sum",sum);
        params.put("user_deal_id_",user_deal_id_);
        params.put("pay_pass",pay_pass);
        HttpRequest requester=new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                if (onSuccessListener != null) {
                    // The full response, including its status fields, reaches the caller.
                    onSuccessListener.onSuccess(response);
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
                    // A failure without a "msg" key throws here; the exception is only printed, so
                    // onFailed below still runs.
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
