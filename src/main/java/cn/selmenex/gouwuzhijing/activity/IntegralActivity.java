package cn.selmenex.gouwuzhijing.activity;

import cn.selmenex.gouwuzhijing.R;

import org.androidannotations.annotations.EActivity;

/**
 * 我的积分: the user's points (score) records, paged: the records that carry the points
 * (HttpRecordDeal flag 4), listed as GiveDetailActivity lists them.
 */
@EActivity(R.layout.activity_give_detail)
public class IntegralActivity extends GiveDetailActivity {

    @Override
    String title() {
        return "我的积分";
    }
}
