package cn.selmenex.gouwuzhijing.activity;

import cn.selmenex.gouwuzhijing.R;

import org.androidannotations.annotations.EActivity;

/**
 * 捐赠规则: the giving rules, the HTML of HttpInforPO flag 2, shown as AboutUsActivity shows flag 1.
 */
@EActivity(R.layout.fragment_tab_merchant)
public class GiveRuleActivity extends AboutUsActivity {

    @Override
    int flag() {
        return 2;
    }

    @Override
    String title() {
        return "捐赠规则";
    }
}
