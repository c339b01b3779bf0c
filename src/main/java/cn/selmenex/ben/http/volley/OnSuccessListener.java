/*
 * Generic request callback that delivers a typed result on success, a message on failure, or a
 * Volley error.
 */
package cn.selmenex.ben.http.volley;

import com.android.volley.VolleyError;

/**
 * http回调函数 接口 定义
 */
public interface OnSuccessListener<T> {
    
    void onSuccess(T obj);
    
    void onFailed(String message);
    
    void onError(VolleyError error);
}
