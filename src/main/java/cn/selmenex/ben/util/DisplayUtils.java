package cn.selmenex.ben.util;

import android.app.Activity;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtils {

    /** The screen width in pixels. */
    public static int getScreenWidthPixels(Activity activity) {
        // This is the width for the current configuration, so it changes when the screen rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
