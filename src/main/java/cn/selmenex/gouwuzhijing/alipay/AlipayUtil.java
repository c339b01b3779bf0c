package cn.selmenex.gouwuzhijing.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Starts an Alipay payment with the server's signed order string. The SDK call blocks, so it runs
 * on a worker thread; its raw result string goes to PayResultHandler (SDK_PAY_FLAG), which shows
 * the outcome. Build it on the main thread, from the paying Activity.
 */
public class AlipayUtil {
    private Context context;
    private PayResultHandler handler;

    public AlipayUtil(Context context) {
        this.context = context;
        // Created with this object, on the caller's thread; every pay result of this instance goes
        // through it.
        this.handler = new PayResultHandler(context);
    }

    /**
     * Pays with the given Activity (recharge).
     */
    public void pay(Context context, String orderInfo) {
        // The context must be an Activity, because PayTask is built from one.
        startPay((Activity) context, orderInfo);
    }

    /**
     * Pays with the Activity given to the constructor (order payment).
     */
    public void h5Pay(String orderInfo) {
        startPay((Activity) context, orderInfo);
    }

    private void startPay(final Activity activity, final String orderInfo) {
        // PayTask.pay blocks until the payment flow ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // true: show the SDK's loading screen while it works.
                String result = payTask.pay(orderInfo, true);

                // what marks this as a pay result; obj carries the raw string that PayResult
                // splits.
                Message msg = new Message();
                msg.what = PayResultHandler.SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
