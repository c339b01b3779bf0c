/*
 * Stand-in for the RequestMap class of the outside Volley helper library "com.android.http": the
 * parameter map an Http* class fills and cn.selmenex.ben.http.volley.HttpRequest sends. Only the
 * members the app and HttpRequest use.
 */
package com.android.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text fields and file parts, each kept in insertion order. Values may be null.
 */
public class RequestMap {

    private final Map<String, String> stringParams = new LinkedHashMap<>();

    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        stringParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    /** The text fields, sent as form fields. */
    public Map<String, String> getStringParams() {
        return stringParams;
    }

    /** The files, sent as multipart file parts. */
    public Map<String, File> getFileParams() {
        return fileParams;
    }

    /** True when a File is among the params, so the request must be multipart. */
    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }
}
