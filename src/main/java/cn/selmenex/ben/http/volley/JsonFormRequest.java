/*
 * Builds the Volley request behind HttpRequest and HttpRequestGet. fields() turns the map's string
 * params into an ordered map with null values as "". Volley encodes that map as a urlencoded body
 * through getParams, or getBody writes it by hand as multipart text parts followed by one part per
 * file. The answer is decoded with the charset from the headers, UTF-8 by default, and parsed into
 * a JSONObject. A decode or parse failure becomes a ParseError for the error listener.
 */
package cn.selmenex.ben.http.volley;

import com.android.http.RequestMap;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单请求：把 RequestMap 作为表单发送，返回 JSON。
 * A urlencoded form body, or multipart/form-data when the map holds a File (Volley has no
 * multipart request of its own). A null value goes out as an empty field.
 */
class JsonFormRequest extends Request<JSONObject> {

    /**
     * One fixed boundary marks every part of every multipart body, so it must not occur inside any
     * field value or file content.
     */
    private static final String BOUNDARY = "----UsFormBoundary7MA4YWxkTrZu0gW";

    private static final String CRLF = "\r\n";

    private final RequestMap params;

    private final Response.Listener<JSONObject> listener;

    JsonFormRequest(int method, String url, RequestMap params,
                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
        // Every call changes or reads live state, so no answer is taken from the cache.
        setShouldCache(false);
    }

    /** The text fields with null values as empty strings. */
    static Map<String, String> fields(RequestMap params) {
        // A LinkedHashMap keeps the order getStringParams iterates in, so fields go out in that
        // order in both the body and the query string.
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return fields(params);
    }

    private boolean isMultipart() {
        return params != null && params.hasFiles();
    }

    @Override
    public String getBodyContentType() {
        // The content type and getBody both ask isMultipart, so the header's boundary always
        // matches the body. A map with files but no text fields still goes out as multipart.
        if (isMultipart()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (!isMultipart()) {
            return super.getBody();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each text part is a boundary line, a Content-Disposition line with the name, a blank
            // line, then the value and CRLF.
            for (Map.Entry<String, String> e : fields(params).entrySet()) {
                write(out, "--" + BOUNDARY + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF);
                write(out, e.getValue() + CRLF);
            }
            for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
                File file = e.getValue();
                // The type is guessed from the file name's extension; e.g. "photo.jpg" gives
                // image/jpeg. An unknown extension gives null, which falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + BOUNDARY + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
                FileInputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                // The whole file is copied into memory in 8192-byte chunks before the body is
                // returned.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                write(out, CRLF);
            }
            // The closing boundary carries a trailing "--" to end the body.
            write(out, "--" + BOUNDARY + "--" + CRLF);
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure, such as a missing file, is wrapped in AuthFailureError, the one
            // checked exception getBody may throw. Volley then fails the request through the error
            // listener.
            throw new AuthFailureError("multipart body", e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // All headers and text values are written as UTF-8, so non-ASCII names and values keep
        // their bytes.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from the Content-Type header and uses "UTF-8" when
            // there is none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is computed, but with caching turned off in the constructor it is
            // not stored.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
