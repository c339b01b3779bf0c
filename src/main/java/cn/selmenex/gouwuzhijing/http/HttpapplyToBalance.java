/*
 * Asks the server to apply a sum to an account's balance, with the account named by id and the
 * call authorised by token. Success is reported as an empty list, so callers learn only that the
 * call went through. Each callback null-checks the listener. onError lets the superclass run
 * first, while onFailure toasts the reply's "msg" and then notifies the listener before the
 * superclass.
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

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HttpapplyToBalance {
    public static  void applyToBalance(final Context context, String token, String fk_id_, String sum , final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/userRecord/applyToBalance.jhtml";
        RequestMap params = new RequestMap();
        params.put("token",token);
        params.put("fk_id_",fk_id_);
        // sum is put as the caller's string, unchanged, so its format is whatever the caller
        // passed.
        params.put("sum",sum);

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
                    onSuccessListener.onSuccess(Arrays.asList());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (onSuccessListener != null) onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){
                try {
                    // A reply lacking "msg" makes getString throw; the exception is printed and
                    // the failure still reaches onFailed.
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
