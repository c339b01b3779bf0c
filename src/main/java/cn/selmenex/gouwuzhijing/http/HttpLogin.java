/*
 * Logs a user in by POSTing the phone number, password, flag, device type and channel id to the
 * login path under the stored base address. On success the "user" object in the response's infor
 * section is turned into a User with Gson and passed to the listener. Network errors go to onError
 * and server-side refusals go to onFailed. Unlike the init request, a failure shows no toast here.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.gouwuzhijing.http.entity.User;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class HttpLogin {

    public static void doLogin(final Context context, String telphone, String login_pass,int user_flag,int devicetype,String channelid , final OnSuccessListener<User> onSuccessListener) {

        String url = Prefs.with(context).read("sys_web_service")
                + "front/user/login.jhtml";
        RequestMap params = new RequestMap();
            params.put("telphone", telphone);//用户注册手机号
            params.put("login_pass",login_pass);//登录密码
            // The int arguments are sent as decimal text through string concatenation, so
            // user_flag 2 becomes "2".
            params.put("user_flag",user_flag+"");
            params.put("devicetype",devicetype+"");
            params.put("channelid",channelid);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                // This works only after super.onSuccess has parsed the response into the base
                // listener's fields.
                JSONObject jsonObject = getJSONObjectFromInfor("user");
                User user = JsonUtils.getGsonInstance().fromJson(jsonObject.toString(),User.class);
                if (onSuccessListener != null) onSuccessListener.onSuccess(user);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // The caller receives the whole failure JSON as text and has to read the server's
                // message itself.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });
        requester.doPost();
    }

}
