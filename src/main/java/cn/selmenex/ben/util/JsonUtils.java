package cn.selmenex.ben.util;

import com.google.gson.Gson;

/**
 * JSON 工具：共用一个 Gson 实例。
 */
public class JsonUtils {

    private static Gson gson;

    /** The shared Gson with default settings (JSON key = field name). */
    public static synchronized Gson getGsonInstance() {
        // It is built lazily once; the lock makes concurrent first callers share one instance.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
