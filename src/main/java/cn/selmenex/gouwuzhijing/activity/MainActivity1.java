/*
 * Shows a loading dialog over a bare RecyclerView while reusing the activity_main layout.
 * afterViews moves recyclerView out of the inflated layout so that it alone fills the content
 * frame, then builds, sizes and shows the dialog.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.Dialog;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.selmenex.ben.view.dialog.LoadingDialog;
import cn.selmenex.ben.view.util.DialogUtil;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity1 extends AutoLayoutActivity {
    @ViewById(R.id.list)
    RecyclerView recyclerView;
    private List<String> mDatas;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected void initData() {
        mDatas = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            mDatas.add("" + (char) i);
        }
    }

    @AfterViews
    void afterViews() {
        // activity_main is the tab screen's layout now, and a tab host without tabs can't be shown:
        // this demo keeps only its list.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        // recyclerView is detached from its parent first because addView throws if the view still
        // has a parent.
        content.removeAllViews();
        content.addView(recyclerView);
        LoadingDialog.Builder loadBuilder=new LoadingDialog.Builder(this);
        Dialog dialog=loadBuilder.setPosition(1).setBackgroundColor(R.color.colorPrimary).create();
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, and the
        // setCancelable(false) that follows turns that off again, so neither the back key nor an
        // outside touch cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        // The size and position are applied before show.
        DialogUtil.setSizeAndPosition(this,dialog);
        dialog.show();
    }
}
