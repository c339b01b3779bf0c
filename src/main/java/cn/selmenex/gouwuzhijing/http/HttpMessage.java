/*
 * Fetches one page of messages for a logged-in user. It POSTs the token, the user id fk_id_ and a
 * page number to the paged message path under the stored base address. On success the "messages"
 * array in the infor section is parsed with Gson into Message[] and handed over as a list. On
 * failure the server's "msg" is shown as a toast, and the raw failure JSON goes to onFailed.
 */
package cn.selmenex.gouwuzhijing.http;

import android.content.Context;

import cn.selmenex.ben.http.volley.HttpRequest;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.http.volley.USSimpleRequestListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.http.entity.Message;

import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页查询消息
 */
public class HttpMessage {

    public static void listMessage(final Context context, String token,String fk_id_,int page ,  final OnSuccessListener<List<Message>> onSuccessListener) {
        String url = Prefs.with(context).read("sys_web_service")
                + "front/message/listMessagePage.jhtml";
        RequestMap params = new RequestMap();
            params.put("token", token);
            params.put("fk_id_", fk_id_);//登陆后的id
            // The page number travels as text, so page 3 is sent as "3". This method does not
            // check the range.
            params.put("page", page+"");

        HttpRequest requester = new HttpRequest(context, url, params, new USSimpleRequestListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.json(response.toString());
                Logger.d("success:%s", getSuccess());
                Logger.d("code:%s", getCode());
                Logger.d("msg:%s", getMsg());
                Logger.json(getInfor().toString());
                JSONArray jsonArray = getJSONArrayFromInfor("messages");
                // Parsing into an array class gives Gson a concrete element type, with no type
                // token needed for a generic List.
                Message[] messages = JsonUtils.getGsonInstance().fromJson(jsonArray.toString(), Message[].class);
                // Arrays.asList gives a fixed-size view of the array, so callers that add or
                // remove items get UnsupportedOperationException. An empty "messages" array gives
                // an empty list.
                if (onSuccessListener != null)  onSuccessListener.onSuccess(Arrays.asList(messages));
                // The array is logged only after the listener has run.
                Logger.json(jsonArray.toString());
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
