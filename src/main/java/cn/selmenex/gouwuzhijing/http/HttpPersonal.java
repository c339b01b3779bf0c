/*
 * Updates a user's profile fields by POSTing the nickname, sex, birthday, address and token to the
 * updateUser path, the same path HttpPayPass uses for the trading password. The server's reply is
 * not parsed. On success the caller gets an empty list as a completion signal. On failure the
 * server's "msg" is shown as a toast, and the raw failure JSON goes to onFailed.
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
 * 个人信息更改
 */
public class HttpPersonal {

    public static void doChange(final Context context, String user_id_,String name,int sex_ , String birthday,String address,String token ,  final OnSuccessListener<List> onSuccessListener) {
        String url = Prefs.with(context).read("sys_web_service")
                + "front/user/updateUser.jhtml";
        RequestMap params = new RequestMap();
            params.put("user_id_", user_id_);//Id
            params.put("name", name);//用户昵称
            // The int sex value is sent as text, so 1 becomes "1". The codes are decided by the
            // server.
            params.put("sex_", sex_+"");//性别
            // The birthday is sent exactly as given, because this method does no date formatting
            // or validation.
            params.put("birthday", birthday);//生日
            params.put("address", address);//地址
            params.put("token",token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // Arrays.asList() here is an empty fixed-size list that carries no profile data
                // back.
                if (onSuccessListener != null) onSuccessListener.onSuccess(Arrays.asList());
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
