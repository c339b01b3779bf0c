/*
 * Lists four entries on the "more" tab that open other screens, and titles the action bar. Its
 * annotations take effect only through the MoreTabFragment_ subclass, which inflates
 * more_tabfragment, fills the @ViewById fields, routes clicks to the handler methods and then
 * calls afterViews.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.AboutUsActivity_;
import cn.selmenex.gouwuzhijing.activity.OpinionActivity_;
import cn.selmenex.gouwuzhijing.activity.StoreTeanWorkActivity_;
import cn.selmenex.gouwuzhijing.activity.UpdatasActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.more_tabfragment)
public class MoreTabFragment extends Fragment {

    private Context context;

    @ViewById
    TextView tv1_more_tabfragmrnt;

    @ViewById
    TextView tv2_more_tabfragmrnt;

    @ViewById
    TextView tv3_more_tabfragmrnt;

    @ViewById
    TextView tv4_more_tabfragmrnt;

    @ViewById
    HMActionBar action_bar;

    /**
     * Runs once the views are bound, so context is set before any click handler can fire; the
     * handlers use it to start screens.
     */
    @AfterViews
    void afterViews(){
        context = getContext();
        setActionBar();
    }

    @Click(R.id.tv1_more_tabfragmrnt)
    void tv1_more_tabfragmrntHandler(){
        OpinionActivity_.intent(context).start();
    }

    @Click(R.id.tv2_more_tabfragmrnt)
    void tv2_more_tabfragmrntHandler(){
        StoreTeanWorkActivity_.intent(context).start();
    }

    @Click(R.id.tv3_more_tabfragmrnt)
    void tv3_more_tabfragmrntHandler(){
        //检查更新的界面
        UpdatasActivity_.intent(context).start();
    }

    @Click(R.id.tv4_more_tabfragmrnt)
    void tv4_more_tabfragmrntHandler(){
        //关于界面
        AboutUsActivity_.intent(context).start();
    }

    /**
     * action_bar must already be bound here, which holds because only afterViews calls this
     * method.
     */
    private void setActionBar(){
        action_bar.setTitle("更多");
    }

}
