/*
 * Shows the installed version name and arms a one-shot five-second timer that toasts an
 * update-check failure and closes the screen. initData reads the app's own package info, which
 * fills versionCode and the label. checkVersion compares versionCode with the value held in data
 * and posts UPDATEVERSION to the handler. The handler shows a dialog whose positive button passes
 * the download URL to loadAndInstallApk. dealJson turns a JSON text into a UrlBean. checkVersion
 * needs the handler created in afterViews and a non-null data.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.util.UrlBean;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_updatas)
public class UpdatasActivity extends AutoLayoutActivity {
    private static final int UPDATEVERSION = 1;
    private static final int MAIN = 2;
    @ViewById
    RelativeLayout rl_updatas;
    @ViewById
    TextView tv_updatas;
    private int versionCode;
    private UrlBean data;
    private PackageInfo pi;
    private PackageManager pm;
    private Handler handler;
    private Context context;


    @AfterViews
    void afterViews() {
        context = this;
        // Runs before the timer is armed, so the version label is set first.
        initData();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context,"检查更新失败");
                        finish();
                    }
                });
            }
        };
        // Fires once after 5 seconds on the Timer thread, which hands the failure toast and the
        // closing of the screen to the main thread. Nothing here cancels it.
        timer.schedule(task, 5000);
        // Created with no Looper argument on the main thread, so handleMessage and its dialog run
        // on that thread. It exists only after afterViews, which checkVersion relies on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATEVERSION:
                            // This local shadows the field. The dialog uses the message payload.
                            final UrlBean data = (UrlBean) msg.obj;

                            new AlertDialog.Builder(context)
                                    .setTitle("版本更新")
                                    .setMessage("有新版本可以更新，是否需要更新？")
                                    .setPositiveButton("下载，更新...", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadAndInstallApk(data.getDownloadUrl());
                                        }
                                    })
                                    .setNegativeButton("暂时不更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        break;
                }
            }
        };
    }

    private void loadAndInstallApk(String downloadUrl) {
    }

    private void checkVersion() {
        Message msg = handler.obtainMessage();
        // Any difference counts as a new version, lower as well as higher: installed 5 against
        // server 4 still posts UPDATEVERSION.
        if (data.getVersionCode() != versionCode) {
            ToastUtils.showToast(context, "有新的版本");

            // The handler shows the update dialog for this message.
            msg.what = UPDATEVERSION;
            msg.obj = data;
            handler.sendMessage(msg);
        } else {
            ToastUtils.showToast(context, "没有新的版本");
        }
    }

    /**
     * The JSON needs an int "versionCode" and string "desc" and "downloadUrl". A missing key or
     * bad type throws JSONException to the caller.
     */
    private UrlBean dealJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.getInt("versionCode");
        String desc = jsonObject.getString("desc");
        String downloadUrl = jsonObject.getString("downloadUrl");
        return new UrlBean(code, desc, downloadUrl);
    }

    private void initData() {
        pm = getPackageManager();
        try {
            // Looks up this app's own package with no flags.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // versionCode is what checkVersion compares. versionName is only displayed.
        versionCode = pi.versionCode;
        tv_updatas.setText(pi.versionName);
    }
}
