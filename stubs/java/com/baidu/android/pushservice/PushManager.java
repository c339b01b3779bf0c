package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push SDK's PushManager. There is no push service here: startWork only
 * notes the call (logged, and kept in lastApiKey / startCount); no channel id is ever delivered.
 */
public class PushManager {

    public static String lastApiKey;
    public static int startCount;

    public static void startWork(Context context, int loginType, String apiKey) {
        lastApiKey = apiKey;
        startCount++;
        Log.i("PushManager", "startWork(" + loginType + ", " + apiKey + ") noted; no push service here");
    }
}
