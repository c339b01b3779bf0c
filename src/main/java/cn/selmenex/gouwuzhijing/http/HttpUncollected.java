/*
 * Removes a collected business for a user by posting user, business and token to the uncollect
 * endpoint. The listener is raw, so the success callback hands over the whole reply JSONObject
 * rather than parsed data. Errors and server-side failures arrive through onError and onFailed.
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

public class HttpUncollected {
   public static  void unCollected(final Context context, String user_id_, String business_id_ , String token , final OnSuccessListener onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/collect/uncollect.jhtml";
        RequestMap params = new RequestMap();
        params.put("user_id_",user_id_);
        params.put("business_id_",business_id_ );
       params.put("token",token );

        // Each of the three callbacks overrides the base listener but still calls its super
        // method, so the base handling runs alongside the caller's.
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
                    // The full response, not just its infor part, is passed on; the caller must
                    // pick out whatever fields it needs.
                    onSuccessListener.onSuccess(response );
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){

                try {
                    // A reply without "msg" throws here; the exception is printed and the failure
                    // still reaches onFailed below.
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
