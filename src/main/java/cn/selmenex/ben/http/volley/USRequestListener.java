/*
 * Request callback that hands back the raw JSONObject on both success and failure, or a Volley
 * error.
 */
package cn.selmenex.ben.http.volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * http回调函数 接口 定义
 */
public interface USRequestListener {
    
    void onSuccess(JSONObject result);
    
    void onFailure(JSONObject result);
    
    void onError(VolleyError error);
}
