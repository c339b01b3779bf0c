package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK (a share service): nothing is sent anywhere. initSDK does nothing, and a
 * share handed over by OnekeyShare is only recorded, so a test can read it with getLastShare().
 */
public class ShareSDK {
    private static volatile Share lastShare;

    /** What one share carried. platform is a platform NAME, or null when none was set. */
    public static class Share {
        public String platform;
        public String title;
        public String titleUrl;
        public String text;
        public String url;
        public String comment;
        public String siteUrl;
    }

    public static void initSDK(Context context) {
    }

    /** Records the share as the last one. */
    public static void share(Share share) {
        lastShare = share;
        Log.i("ShareSDK", "share to " + share.platform + ": " + share.title + " " + share.text + " " + share.url);
    }

    /** For tests: the last share, or null if nothing was shared. */
    public static Share getLastShare() {
        return lastShare;
    }

    /** For tests: forgets the last share. */
    public static void clearLastShare() {
        lastShare = null;
    }
}
