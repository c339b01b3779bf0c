package cn.selmenex.ben.http.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http回调函数 默认实现：保存返回的 JSON，供子类读取 success、code、msg、infor。
 * Envelope: {"success":bool, "code":n, "msg":"…", "infor":{…}}. The base handlers show nothing;
 * the subclasses toast the msg themselves where they want one.
 */
public class USSimpleRequestListener implements USRequestListener {

    private static final String TAG = "USSimpleRequest";

    protected Context context;

    /**
     * The latest answer from onSuccess or onFailure. It is null until one arrives, and onError
     * leaves it unchanged.
     */
    private JSONObject response;

    public USSimpleRequestListener(Context context) {
        this.context = context;
    }

    /** Keeps the response for the getters; subclasses call this first. */
    @Override
    public void onSuccess(JSONObject result) {
        response = result;
    }

    /** Keeps the response for the getters. */
    @Override
    public void onFailure(JSONObject result) {
        response = result;
        Log.w(TAG, "failure: " + result);
    }

    @Override
    public void onError(VolleyError error) {
        Log.w(TAG, "error: " + error, error);
    }

    public boolean getSuccess() {
        // This is false before any answer and when "success" is missing.
        return response != null && response.optBoolean("success");
    }

    public long getCode() {
        // This is 0 before any answer and when "code" is missing.
        return response == null ? 0 : response.optLong("code");
    }

    public String getMsg() {
        // The null fallback makes a missing "msg" read as null rather than "".
        return response == null ? null : response.optString("msg", null);
    }

    /** The "infor" object of the response, or null when there is none. */
    public JSONObject getInfor() {
        return response == null ? null : response.optJSONObject("infor");
    }

    /** The object under infor at key, or null. */
    public JSONObject getJSONObjectFromInfor(String key) {
        JSONObject infor = getInfor();
        return infor == null ? null : infor.optJSONObject(key);
    }

    /** The plain array under infor at key, or null. */
    public JSONArray getJSONArrayFromInfor(String key) {
        JSONObject infor = getInfor();
        // Only a real JSON array counts; anything else under the key gives null.
        return infor == null ? null : infor.optJSONArray(key);
    }
}
