/*
 * Shows the withdrawal help page. After the layout is injected, the action bar gets a title and a
 * back arrow that finishes the activity. Content is then fetched through HttpInforPO with flag 9,
 * and the returned HTML is shown in the WebView. Failure and error callbacks only show the shared
 * toast messages.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpInforPO;
import cn.selmenex.gouwuzhijing.http.entity.inforPO;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_tab_merchant)
public class WithDrawHelpActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    /**
     * Bound by an explicit id because the field name differs from the layout id.
     */
    @ViewById(R.id.webview)
    WebView webView;
    private Context context;

    @AfterViews
    void afterViews() {
        context = this;
        setActionBar();

        // Passed unchanged to HttpInforPO.inforPO; WithDrawActivity uses 7 for its own page.
        int flag = 9;
        HttpInforPO.inforPO(context, flag, new OnSuccessListener<inforPO>() {
            @Override
            public void onSuccess(inforPO result) {
                String content = result.getContent().trim();
                webView.loadDataWithBaseURL(null,content,"text/html", "utf-8",null);
                // Attached after loading, and it opens every clicked link inside the same WebView.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,String url){
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
            @Override
            public void onFailed(String result) {
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
            }
            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
            }
        });
    }
    private void setActionBar() {
        action_bar.setTitle("提现帮助");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
