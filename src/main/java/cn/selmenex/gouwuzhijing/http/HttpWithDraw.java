/*
 * Submits a recharge or withdrawal of a sum for an account, along with a bank card and payment
 * password. On success the whole reply JSONObject is given to a raw listener. Every callback
 * checks the listener for null, so callers may pass null. The request is still sent and the
 * superclass handling still runs.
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

public class HttpWithDraw {
    public static  void withDraw(final Context context, String fk_id_, String sum, int type, String token  ,String bankcard  , String pay_pass , final OnSuccessListener onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/userRecord/recharge_withdraw.jhtml";
        RequestMap params = new RequestMap();
        params.put("fk_id_",fk_id_);
        params.put("sum",sum);
        // type is sent as decimal text. The sum is put exactly as the caller formatted it, with no
        // parsing or rounding here.
        params.put("type",type+"");
        params.put("token",token);
        params.put("bankcard",bankcard);
        params.put("pay_pass",pay_pass);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                if (onSuccessListener != null) {
                    // The full reply is handed over, not just its infor part.
                    onSuccessListener.onSuccess( response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (onSuccessListener != null) onSuccessListener.onError(error);
                super.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){

                try {
                    // If "msg" is missing, getString throws and only the stack trace is printed;
                    // onFailed is still called.
                    ToastUtils.showToast(context,response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onSuccessListener != null) onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
