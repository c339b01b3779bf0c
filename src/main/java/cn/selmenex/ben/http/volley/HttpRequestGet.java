/*
 * Sends the same requests as HttpRequest, but as GET with the params in the URL instead of a body.
 * doPost and doPostForJson keep the base class's split between the envelope and raw JSON. Only the
 * method and the URL change.
 */
package cn.selmenex.ben.http.volley;

import android.content.Context;

import com.android.http.RequestMap;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http GET 请求：与 HttpRequest 相同，但参数拼在 URL 的查询串里。
 */
public class HttpRequestGet extends HttpRequest {

    public HttpRequestGet(Context context, String url, RequestMap params, USRequestListener listener) {
        super(context, url, params, listener);
    }

    @Override
    public void doPost() {
        send(Request.Method.GET, withQuery(), true);
    }

    @Override
    public void doPostForJson() {
        send(Request.Method.GET, withQuery(), false);
    }

    /** The URL with the params appended as a UTF-8 query string. */
    private String withQuery() {
        StringBuilder sb = new StringBuilder(url);
        // If the URL already has a query, the first param joins it with "&"; e.g. "a?x=1" with
        // {k:"v w"} gives "a?x=1&k=v+w", since URLEncoder turns a space into "+".
        String sep = url.contains("?") ? "&" : "?";
        try {
            // fields() reads only the string params, so files in the map are left out, and a null
            // value is sent as "k=".
            for (Map.Entry<String, String> e : JsonFormRequest.fields(params).entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = "&";
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
