/*
 * Changes the login password by posting the user id, current password, new password and token to
 * the update endpoint under the stored base address. Success carries no payload: the listener gets
 * an empty list that only signals acceptance. A failure shows the server's "msg" as a toast and
 * then passes the raw response text to onFailed. Network errors go to onError.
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
 * 功能描述：修改密码
 */
public class HttpChangePass {
    public static void doChange(final Context context, String user_id_, String login_pass, String new_login_pass, String token, final OnSuccessListener<List> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");
        String url  = base_url+"front/user/updateLoginPass.jhtml";
        RequestMap params = new RequestMap();
        params.put("user_id_",user_id_);
        // Both passwords are sent as given; no comparison or strength check is made before the
        // request.
        params.put("login_pass",login_pass);
        params.put("new_login_pass",new_login_pass);
        params.put("token",token);
        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s",getSuccess());
                Logger.d("code:%s",getCode());
                Logger.d("msg:%s",getMsg());
                Logger.json(getInfor().toString());

                if (onSuccessListener != null){
                    // Arrays.asList() with no arguments yields an empty fixed-size list, so the
                    // caller has nothing to read from it.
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
                    // A response without "msg" throws here; the catch prints it, and onFailed
                    // below still runs.
                    ToastUtils.showToast(context,response.getString("msg"));
                }catch ( Exception e ){
                    e.printStackTrace();
                }
                onSuccessListener.onFailed(response.toString());
                // The superclass failure handling runs only after the caller has been notified.
                super.onFailure(response);
            }
        });
        requester.doPost();
    }


}
