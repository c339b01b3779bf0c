package cn.selmenex.ben.http.volley;

import android.content.Context;

import com.android.http.RequestMap;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * http请求：用 Volley 发送表单 POST，把返回的 JSON 交给监听器。
 * Asynchronous; the listener is called on the UI thread. One request queue serves the application.
 */
public class HttpRequest {

    /**
     * Shared by every request. Only getQueue reads or replaces it, and it holds the class lock.
     */
    private static RequestQueue queue;

    /**
     * The application context the queue was built with. It is compared by identity to spot a new
     * application.
     */
    private static Context queueContext;

    protected final Context context;

    protected final String url;

    protected final RequestMap params;

    protected final USRequestListener listener;

    /**
     * The URL is trimmed of leading and trailing spaces.
     */
    public HttpRequest(Context context, String url, RequestMap params, USRequestListener listener) {
        this.context = context;
        this.url = url == null ? null : url.trim();
        this.params = params;
        this.listener = listener;
    }

    /**
     * The one queue, made on first use; a new application (as between test runs) gets a new one.
     */
    protected static synchronized RequestQueue getQueue(Context context) {
        // The application context keeps the long-lived queue from holding an Activity. If
        // getApplicationContext() returns null, the given context is used instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (queue == null || queueContext != app) {
            if (queue != null) {
                // The replaced queue is stopped so its threads end.
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    /**
     * Form POST (multipart when a File is among the params). An answer whose "success" is true goes
     * to onSuccess, any other answer to onFailure, a network or parse failure to onError.
     */
    public void doPost() {
        send(Request.Method.POST, url, true);
    }

    /**
     * Form POST to an outside service whose JSON has no envelope: the raw JSON goes to onSuccess.
     */
    public void doPostForJson() {
        send(Request.Method.POST, url, false);
    }

    /**
     * With envelope true, an answer is routed on "success". With false, every parsed JSON object
     * goes to onSuccess.
     */
    protected void send(int method, String requestUrl, final boolean envelope) {
        JsonFormRequest request = new JsonFormRequest(method, requestUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // With no listener the answer is dropped.
                        if (listener == null) {
                            return;
                        }
                        // optBoolean gives false when "success" is missing, so such answers go to
                        // onFailure.
                        if (!envelope || response.optBoolean("success")) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFailure(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });
        getQueue(context).add(request);
    }
}
