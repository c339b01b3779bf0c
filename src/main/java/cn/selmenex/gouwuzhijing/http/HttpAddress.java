/*
 * Fetches a user's delivery addresses from front/address/listDeliveryAddress.jhtml and hands them
 * to the listener as a list of Address parsed with Gson.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.Address;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAddress {
    public static void listAddress(Context context,String user_id_,String token,final OnSuccessListener<List<Address>>onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url=base_url+"front/address/listDeliveryAddress.jhtml";
        RequestMap params=new RequestMap();
        params.put("user_id_",user_id_);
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

                // The "addresses" array inside the response's infor part is parsed by Gson into
                // Address[]. Arrays.asList wraps that array as a fixed-size list, so callers
                // cannot add or remove entries.
                JSONArray jsonArray=getJSONArrayFromInfor("addresses");
                Address[] addresses= JsonUtils.getGsonInstance().fromJson(jsonArray.toString(),Address[].class);
                if(onSuccessListener!=null) onSuccessListener.onSuccess(Arrays.asList(addresses));
                // The array is logged only after the listener has run.
                Logger.json(jsonArray.toString());
            }

            // Unlike onSuccess, this path and onFailure call the listener without a null check, so
            // a listener is required.
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A response without a "msg" string throws, the exception is printed, and no toast
                // appears. The listener is still told afterwards.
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
