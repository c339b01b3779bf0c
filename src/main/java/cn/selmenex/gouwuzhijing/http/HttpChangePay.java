/*
 * Changes the payment method of a deal by posting the token, deal id and an integer flag to the
 * deal update endpoint under the stored base address. The listener is raw-typed and receives the
 * full response on success. A failure shows the server's "msg" as a toast and then passes the raw
 * response text to onFailed. Network errors go to onError.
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
 * 功能描述：支付方式修改
 */
public class HttpChangePay {
    public static void changePay(final Context context, String token, String user_deal_id_, int flag, final OnSuccessListener onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url + "front/userDeal/updateUserDeal.jhtml";
        RequestMap params=new RequestMap();
        params.put("token",token);
        params.put("user_deal_id_",user_deal_id_);
        // The flag is sent as decimal text, so 1 becomes "1"; no range check is made here.
        params.put("flag",""+flag);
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
                    // The whole response goes to the caller, not only its info block.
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
                    // A missing "msg" key throws; the exception is only printed, so the caller is
                    // still notified through onFailed.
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
