/*
 * Uploads a file to the server's uploadFile.jhtml endpoint, with an id, a numeric flag and the
 * token, and returns the whole reply. doImage reads the base from "sys_web_service" and puts the
 * File object itself into the map beside the string fields. It then posts the map. On success, the
 * full response JSONObject goes to the raw-typed listener. On failure, the server's "msg" is shown
 * as a toast before onFailed receives the text.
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

import java.io.File;

import org.json.JSONObject;

public class HttpImage {
    public static void doImage(
            Context context,
            File myfile_,
            String id_,
            int flag,
            String token,
            final OnSuccessListener onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The endpoint is appended to the stored base with no separator.
        String url = base_url + "front/file/uploadFile.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("myfile_", myfile_);
        params.put("id_", id_);
        // flag is sent as decimal text, so 2 becomes "2".
        params.put("flag", flag + "");
        params.put("token", token);

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());


                // The listener gets the complete reply, so the caller reads any result from it
                // directly.
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A missing "msg" makes getString throw. The exception is printed, and onFailed
                // still runs.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onFailed precedes super.onFailure.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
