package cn.selmenex.ben.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import cn.selmenex.ben.R;

/**
 * 加载中的旋转圆圈. Shows a small dialog while a request runs and closes it after TIME_OUT ms,
 * then tells the OnTimeOutListener. Only a context that leads to a live Activity can hold the
 * window; with any other context (e.g. getBaseContext()) show() does nothing. show() while
 * showing and dismiss() while hidden are no-ops.
 */
public class LoadingDialogPopular implements ILoadingDialog {

    /**
     * Longest time a request may keep the dialog open.
     */
    public static final long TIME_OUT = 20 * 1000;

    private final Activity activity;
    private final OnTimeOutListener onTimeOutListener;
    /**
     * The main looper makes the timeout run on the UI thread, where the dialog may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    /**
     * It acts only if the dialog is still open, so a timeout that fires after dismiss does
     * nothing.
     */
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                if (onTimeOutListener != null) {
                    onTimeOutListener.onTimeOut("加载超时");
                }
            }
        }
    };

    public LoadingDialogPopular(Context context, OnTimeOutListener onTimeOutListener) {
        this.activity = findActivity(context);
        this.onTimeOutListener = onTimeOutListener;
    }

    /**
     * Walks the ContextWrapper chain to the first Activity. The result is null when there is none,
     * such as the application context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        // A finishing Activity cannot take a new window, so show() does nothing then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            // Built once and reused for each later show().
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ben_loading_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The back key can still cancel the dialog. The dismiss listener then clears the
            // pending timeout.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    handler.removeCallbacks(timeOut);
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // Removing the callback first leaves one pending timeout, restarted at each fresh
            // show.
            handler.removeCallbacks(timeOut);
            handler.postDelayed(timeOut, TIME_OUT);
        }
    }

    @Override
    public void show(boolean show) {
        if (show) {
            show();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The timeout is cleared even when the dialog is already hidden.
        handler.removeCallbacks(timeOut);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
