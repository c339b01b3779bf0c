/*
 * Loads an HTML page from the server and shows it in a WebView under an action bar with a back
 * button. After the views are bound, the title is set and HttpInforPO.inforPO is called with the
 * number from flag(). On success the trimmed content is shown in the WebView. On failure or a
 * network error a fixed toast appears. flag() picks which content is requested, and title()
 * supplies the heading.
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
public class AboutUsActivity extends AutoLayoutActivity {
    /**
     * Set in afterViews and captured by the request callbacks, which run later on completion.
     */
    private Context context;

    @ViewById
    HMActionBar action_bar;

    @ViewById(R.id.webview)
    WebView webView;

    @AfterViews
    void afterViews() {
        context = this;
        setActionBar();
        HttpInforPO.inforPO(context, flag(), new OnSuccessListener<inforPO>() {
            @Override
            public void onSuccess(inforPO inforPO) {
                String html = inforPO.getContent().trim();
                // Loads the HTML as an inline UTF-8 document with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                // The client is installed after the content load starts. Links tapped later open
                // inside this WebView rather than an outside app, because the override loads the
                // URL itself and returns true.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }

            @Override
            public void onFailed(String t) {
                // The server's failure text t is ignored here and a fixed message is shown.
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
            }
        });

    }

    /** The page's flag and title; GiveRuleActivity and BankCardAgreementActivity show theirs the same way. */
    int flag() {
        return 1;
    }

    String title() {
        return "关于我们";
    }

    /**
     * Called before the request is made, so the heading and back button appear while the content
     * is still loading.
     */
    private void setActionBar() {
        action_bar.setTitle(title());
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
