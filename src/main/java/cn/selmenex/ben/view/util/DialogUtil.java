package cn.selmenex.ben.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog helpers.
 */
public class DialogUtil {

    /**
     * Makes the dialog two fifths of the screen width, as tall as its content, and keeps the
     * gravity the dialog already has (its position).
     */
    public static void setSizeAndPosition(Activity activity, Dialog dialog) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Two fifths of the screen width: 1080 px gives 432 px.
        params.width = metrics.widthPixels * 2 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes take effect only once set back on the window. Gravity is left as it was.
        window.setAttributes(params);
    }
}
