/*
 * Posts a comment with its scores for a user deal and returns the id assigned to the new comment.
 * The method turns every argument into form text and sends it. The success callback then pulls
 * "commodity_comment_id_" out of the reply's infor object. Errors go to the listener's onError,
 * and server-side failures are toasted with the reply's "msg" before reaching onFailed.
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

import java.util.List;

import org.json.JSONObject;

public class HttpTrading {
    public static  void doTrading(final Context context, String user_deal_id_, String content, List comment_score, float total_score , int flag  ,String token,final OnSuccessListener<String> onSuccessListener){
        String base_url = Prefs.with(context).read("sys_web_service");

        String url = base_url + "front/comment/createComment.jhtml";
        RequestMap params = new RequestMap();
        params.put("user_deal_id_",user_deal_id_);
        params.put("content",content);
        // The list goes out as its toString text, so an ArrayList holding 4 and 5 is sent as "[4,
        // 5]". A float such as 4.5f becomes "4.5", and 5f becomes "5.0".
        params.put("comment_score",comment_score+"");
        params.put("total_score",total_score+"");
        params.put("flag",flag+"");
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

                try {
                    // If the id is missing, getString throws and the catch only prints it. The
                    // listener then gets neither onSuccess nor onFailed for this reply.
                    String commentId =  getInfor().getString("commodity_comment_id_");
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(commentId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onSuccessListener.onError(error);
            }

            @Override
            public void onFailure(JSONObject response){
                try {
                    ToastUtils.showToast(context,response.getString("msg"));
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
