/*
 * Turns the back key into a two-step exit. The first press shows a hint toast and records the
 * time. A second press within 2000 ms finishes the activity and ends the process.
 */
package cn.selmenex.ben.base;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.selmenex.ben.util.ToastUtils;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 双击 退出
 */
public class BaseBackActivity extends AutoLayoutActivity {

    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first back press always lands here and only shows the
            // hint.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
