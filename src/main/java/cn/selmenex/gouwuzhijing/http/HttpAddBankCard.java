/*
 * Posts a new bank card for a user to front/bankcard/addBackCard.jhtml under the service root
 * stored in Prefs, and reports success, failure or error to the caller's listener.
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

public class HttpAddBankCard {

    /**
     * The int flag goes out as its decimal string, and the other values are sent as given, with
     * the token alongside the card fields.
     */
    public static void addBankCard(Context context, String user_id_,String bankcard,String havecard_name,String reserved_phone,String havecard_id,
                                   String card_type,String token, int flag,final OnSuccessListener<List>onSuccessListener){
        // The root is read from Prefs on each call, and the path is appended with no separator
        // added.
        String base_url = Prefs.with(context).read("sys_web_service");
        String url=base_url+"front/bankcard/addBackCard.jhtml";
        RequestMap params=new RequestMap();

        params.put("user_id_",user_id_);
        params.put("bankcard",bankcard);
        params.put("havecard_name",havecard_name);
        params.put("reserved_phone",reserved_phone);
        params.put("havecard_id",havecard_id);
        params.put("flag",""+flag);
        params.put("card_type",card_type);
        params.put("token",token);


        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // Success carries an empty list, so the caller learns only that the server
                // accepted the request.
                if(onSuccessListener!=null) onSuccessListener.onSuccess(Arrays.asList());
            }

            // Unlike onSuccess, the error and failure paths call the listener without a null
            // check, so a listener is required.
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {

                // The caller is told of the failure before the toast. If the response has no "msg"
                // string, getString throws, the exception is only printed, and no toast appears.
                onSuccessListener.onFailed(response.toString());
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(response);
            }
        });
        requester.doPost();
    }
}
