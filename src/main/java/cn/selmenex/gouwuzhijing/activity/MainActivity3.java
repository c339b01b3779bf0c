/*
 * Shows a carousel of network images that plays on its own. afterViews builds the view's pages
 * from a list of image URLs and shows it. It then hands the view to an AutoPlayManager that is set
 * to loop five times with three-second intervals, and starts the loop.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.selmenex.ben.view.imageindicator.AutoPlayManager;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main3)
public class MainActivity3 extends AutoLayoutActivity {

    @ViewById(R.id.network_indicate_view)
    NetworkImageIndicatorView indicate_view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<String> mDatas;

    @AfterViews
    void afterViews() {
        List<String> urlList = new ArrayList<String>();
        urlList.add("http://imgsrc.baidu.com/forum/w%3D580/sign=4b5d7115f703738dde4a0c2a831ab073/3978662c11dfa9ec784f58a263d0f703908fc14a.jpg");
        urlList.add("http://imgsrc.baidu.com/forum/w%3D580/sign=4b5d7115f703738dde4a0c2a831ab073/3978662c11dfa9ec784f58a263d0f703908fc14a.jpg");
        // The pages are built from the URL list before show and before the play manager is
        // attached.
        indicate_view.setupLayoutByImageUrl(urlList);

        indicate_view.show();

        AutoPlayManager autoBrocastManager = new AutoPlayManager(indicate_view);
        autoBrocastManager.setBroadcastEnable(true);
        autoBrocastManager.setBroadCastTimes(5);// loop times
        // Both intervals are given in milliseconds, each 3 * 1000 = 3000.
        autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
        // Playback starts only here, after the enable flag, loop count and intervals have been
        // set.
        autoBrocastManager.loop();
    }
}
