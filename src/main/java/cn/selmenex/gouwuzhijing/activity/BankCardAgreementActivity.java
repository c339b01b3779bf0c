package cn.selmenex.gouwuzhijing.activity;

import cn.selmenex.gouwuzhijing.R;

import org.androidannotations.annotations.EActivity;

/**
 * 银行卡绑定协议: the bank card binding agreement, the HTML of HttpInforPO flag 3, shown as
 * AboutUsActivity shows flag 1.
 */
@EActivity(R.layout.fragment_tab_merchant)
public class BankCardAgreementActivity extends AboutUsActivity {

    /**
     * Overriding flag() is the only change to the inherited screen, so it loads document 3 instead
     * of flag 1's page.
     */
    @Override
    int flag() {
        return 3;
    }

    @Override
    String title() {
        return "银行卡绑定协议";
    }
}
