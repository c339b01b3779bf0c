/*
 * Shows short SuperToast messages through one shared toast, which is built with the context of the
 * first call and reused afterwards. Repeating the last message shows it again only when more than
 * 2000 ms have passed since the previous call. A new message cancels any toasts still showing,
 * replaces the text and icon, and shows at once. An iconId of -1 means no icon.
 */
package cn.selmenex.ben.util;

import android.content.Context;

import com.github.johnpersano.supertoasts.SuperToast;

/**
 * 显示提示
 */
public class ToastUtils {
    protected static SuperToast superToast = null;
    
    private static String oldMsg;
    
    private static long lastCallTime = 0;
    
    private static long callTime = 0;
    
    public static void showToast(Context context, int iconId, String msg) {
        if (superToast == null) {
            superToast = new SuperToast(context);
            superToast.setDuration(SuperToast.Duration.SHORT);
            superToast.setText(msg);
            
            if (iconId != -1) {
                superToast.setIcon(iconId, SuperToast.IconPosition.LEFT);
            }
            superToast.show();
            
            oldMsg = msg;
            callTime = System.currentTimeMillis();
        } else {
            callTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (callTime - lastCallTime > 2000) {
                    superToast.show();
                }
            } else {
                oldMsg = msg;
                SuperToast.cancelAllSuperToasts();

                superToast.setDuration(SuperToast.Duration.SHORT);
                superToast.setText(msg);
                
                if (iconId != -1) {
                    superToast.setIcon(iconId, SuperToast.IconPosition.LEFT);
                } else {
                    // Clears any icon left on the shared toast by an earlier message.
                    superToast.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                superToast.show();
            }
        }
        // Updated on every call, so rapid repeats of the same text keep pushing the 2000 ms window
        // forward.
        lastCallTime = callTime;
    }
    
    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context,-1, msg);
    }
}
