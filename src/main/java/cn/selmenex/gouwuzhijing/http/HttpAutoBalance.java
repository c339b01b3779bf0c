/*
 * Sets the auto-balance option for fk_id_ through front/userRecord/configAutoBalance.jhtml and
 * reports the outcome to the listener.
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

public class HttpAutoBalance {
    /**
     * auto_balance is sent as its decimal string, and no range is checked here. The service root
     * comes from Prefs on each call.
     */
    public static void autoBalance(Context context,String token, String fk_id_,int auto_balance, final OnSuccessListener<List>onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url=base_url+"front/userRecord/configAutoBalance.jhtml";
        RequestMap params=new RequestMap();
        params.put("token",token);
        params.put("fk_id_",fk_id_);
        params.put("auto_balance",""+auto_balance);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                // Success carries an empty list, so the caller learns only that the setting was
                // accepted.
                if(onSuccessListener!=null) onSuccessListener.onSuccess(Arrays.asList());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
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
