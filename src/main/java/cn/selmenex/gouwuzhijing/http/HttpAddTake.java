/*
 * Saves a delivery address by posting it to front/address/saveDeliveryAddress.jhtml under the
 * service root from Prefs, then notifies the listener.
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

public class HttpAddTake {
    /**
     * Sends id_ along with the address fields. is_default goes out as its decimal string.
     */
    public static void addTake(Context context,String id_,String user_id_,String province,String city,String district,String consignee_name,
                               String consignee_telphone, String detail,String postcode,int is_default,
                               String token,final OnSuccessListener<List>onSuccessListener){

        // The root is read from Prefs on each call, and the path is appended with no separator
        // added.
        String base_url = Prefs.with(context).read("sys_web_service");
        String url=base_url+"front/address/saveDeliveryAddress.jhtml";
        RequestMap params=new RequestMap();
        params.put("user_id_",user_id_);
        params.put("token",token);
        params.put("id_",id_);
        params.put("province",province);
        params.put("city",city);
        params.put("district",district);
        params.put("consignee_name",consignee_name);
        params.put("consignee_telphone",consignee_telphone);
        params.put("detail",detail);
        params.put("postcode",postcode);
        params.put("is_default",""+is_default);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // Success carries an empty list, so the caller learns only that the save was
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
