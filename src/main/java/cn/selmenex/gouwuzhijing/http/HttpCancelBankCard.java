/*
 * Unbinds bank cards by posting the card id string and token to the delete endpoint under the
 * stored base address. Success carries no data: the listener receives an empty list, which only
 * signals that the server accepted the request. A failure is shown as a toast with the server's
 * "msg" and then reported through onFailed.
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

/**
 * 功能描述：解绑后台银行卡
 */
public class HttpCancelBankCard {
    public static void cancelBankCard(final Context context, String back_card_ids, String token, final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url + "front/bankcard/delete_back_card.jhtml";
        RequestMap params=new RequestMap();
        // The ids arrive as one prebuilt string and are sent unchanged.
        params.put("back_card_ids",back_card_ids);
        // Only the token goes with the ids; no user id is sent for this request.
        params.put("token",token);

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
                    // Arrays.asList() with no arguments gives an empty, fixed-size list; the info
                    // block is logged but not returned.
                    onSuccessListener.onSuccess(Arrays.asList());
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
                    // If "msg" is missing, getString throws; the catch prints it and the listener
                    // is still told through onFailed.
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
