/*
 * Fetches one system description object selected by a numeric flag. inforPO posts the flag to
 * getSysDesc.jhtml under the base stored as "sys_web_service". On success, it reads the "inforPO"
 * object from the reply's info part and maps it with Gson to the entity class inforPO. A single
 * object, not a list, goes to the listener. A failure reply shows the server's "msg" as a toast
 * and then reaches onFailed as raw text.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.inforPO;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

public class HttpInforPO {
    public static void inforPO(
            Context context,
            int flag,
            final OnSuccessListener<cn.selmenex.gouwuzhijing.http.entity.inforPO> onSuccessListener) {

        //地址
        String base_url = Prefs.with(context).read("sys_web_service");
        // The stored base needs a trailing slash, because the path is concatenated directly.
        String url = base_url + "front/sys/getSysDesc.jhtml";

        //参数列表，创建
        RequestMap params = new RequestMap();

        //添加参数
        params.put("flag", flag + "");

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());

                // Only the nested "inforPO" object is mapped; other keys in the info part are
                // ignored here.
                JSONObject object = getJSONObjectFromInfor("inforPO");
                // Gson builds one entity from that object's JSON text.
                cn.selmenex.gouwuzhijing.http.entity.inforPO infor = JsonUtils.getGsonInstance().fromJson(object.toString(), cn.selmenex.gouwuzhijing.http.entity.inforPO.class);
                if (onSuccessListener != null)
                    onSuccessListener.onSuccess(infor);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response) {
                // A reply with no "msg" throws. The catch prints the exception so that the
                // listener is still told.
                try {
                    ToastUtils.showToast(context, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is notified before the superclass handles the failure.
                onSuccessListener.onFailed(response.toString());
                super.onFailure(response);
            }
        });

        //发送
        requester.doPost();
    }
}
