/*
 * Places an order by posting the token, user id, business id, order type, detail text and total
 * value to the buy-commodity endpoint under the stored base address. On success only the parsed
 * info block is handed on, so the caller sees the order data without the status wrapper. A failure
 * shows the server's "msg" as a toast before onFailed gets the raw response text.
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
 * 功能描述：下单
 */
public class HttpBuy {
    public static void buyCommdity(final Context context, String token, String user_id_, String business_id_, int type, String detail, String total_value, final OnSuccessListener<JSONObject> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url = base_url + "front/userDeal/buyCommodity.jhtml";
        RequestMap params = new RequestMap();
        params.put("token",token);
        params.put("user_id_",user_id_);
        params.put("business_id_",business_id_);
        // type is sent as decimal text, so 2 becomes "2".
        params.put("type",""+type);
        // detail and total_value are sent unchanged; no encoding or validation happens here.
        params.put("detail",detail);
        params.put("total_value",total_value);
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
                    // Unlike the balance payment and payment-change calls, this passes getInfor()
                    // rather than the whole response.
                    onSuccessListener.onSuccess(getInfor());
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
                    // A missing "msg" key throws here; the catch only prints the exception, so
                    // onFailed below is still reached.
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
