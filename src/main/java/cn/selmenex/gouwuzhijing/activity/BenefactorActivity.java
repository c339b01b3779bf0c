/*
 * Shows the giving right passed in by the caller in the first text view, and turns the second and
 * third text views into links to GiveDetailActivity and GiveRuleActivity. afterViews runs once the
 * injected views exist: it stores the activity as context for the click handlers, sets up the bar
 * and fills the text.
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 我的捐赠: shows the user's giving right (extra right_give from the 我的 tab) and leads to the
 * giving records and the giving rules.
 */
@EActivity(R.layout.activity_benefactor)
public class BenefactorActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    TextView tv_benefactor_1, tv_benefactor_2, tv_benefactor_3;
    @Extra
    String right_give;
    private Context context;

    @AfterViews
    void afterViews() {
        // The click handlers start the next screens from this stored context, and a tap can only
        // come after the views are bound here.
        context = this;
        setActionBar();
        // right_give is shown exactly as passed; if the extra is absent it stays null, and
        // setText(null) shows an empty view.
        tv_benefactor_1.setText(right_give);
    }

    /** 捐赠记录 */
    @Click(R.id.tv_benefactor_2)
    void tv_benefactor_2_clickListenerHandler() {
        GiveDetailActivity_.intent(context).start();
    }

    /** 捐赠规则 */
    @Click(R.id.tv_benefactor_3)
    void tv_benefactor_3_clickListenerHandler() {
        GiveRuleActivity_.intent(context).start();
    }

    private void setActionBar() {
        action_bar.setTitle("我的捐赠");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen and returns to whichever screen started it.
                finish();
            }
        });
    }
}
