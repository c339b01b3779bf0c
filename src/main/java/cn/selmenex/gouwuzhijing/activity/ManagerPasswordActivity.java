/*
 * Entry screen for password management: the first item opens the login-password change screen, the
 * second opens the pay-password change screen, and the back icon finishes this screen.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_manager_password)
public class ManagerPasswordActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    private Context context;
    @ViewById
    TextView tv_manager_1;
    @ViewById
    TextView tv_manager_2;

    @AfterViews
    void afterViews() {
        // The click handlers start their screens with context, which is assigned here once the
        // views are injected.
        context = this;
        setActionBar();
    }
    @Click(R.id.tv_manager_1)
    void tv_manager_1_clickListenerHandler(){
        ChangePassWordActivity_.intent(context).start();
    }
    @Click(R.id.tv_manager_2)
    void tv_manager_2_clickListenerHandler(){
        ChangePayPasswordActivity_.intent(context).start();
    }
    private void setActionBar() {
        this.action_bar.setTitle("密码管理");
        this.action_bar.setLeftImageResource(R.drawable.back);
        // Back finishes this screen and returns to the one that opened it, unlike the login
        // screen, which starts the main screen.
        this.action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ManagerPasswordActivity.this.finish();
            }
        });
    }
}
