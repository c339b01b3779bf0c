/*
 * Fragment whose views are injected by AndroidAnnotations. Once they are injected it sets the
 * action bar title and loads a fixed login page into the WebView. The WebViewClient loads each
 * link inside the same WebView.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_merchant)
public class MerchantTabFragment extends Fragment {

    @ViewById
    HMActionBar action_bar;
    @ViewById(R.id.webview)
    WebView webView;

    private Context context;

    @AfterViews
    void AfterViews(){
        setActionBar();

        context = getContext();
        webView.loadUrl("https://shop.example/wxg/web/business/toLogin.jhtml");
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The URL is loaded here and true is returned, which keeps navigation inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void setActionBar(){
        action_bar.setTitle("商家管理中心");
    }
}
