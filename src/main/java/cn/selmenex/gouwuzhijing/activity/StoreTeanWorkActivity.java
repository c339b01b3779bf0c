/*
 * Shows a block of HTML text fetched from the server in a WebView, under a fixed title with a back
 * button. afterViews sets up the action bar, then calls HttpInforPO.inforPO with flag 6. On
 * success, the returned content is loaded into the WebView, and a client is installed that keeps
 * followed links inside that view. The failure and error callbacks have empty bodies, so the page
 * then stays blank.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpInforPO;
import cn.selmenex.gouwuzhijing.http.entity.inforPO;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_tab_merchant)
public class StoreTeanWorkActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById(R.id.webview)
    WebView webView;

    private Context context;
    ILoadingDialog loadingDialog;


    @AfterViews
    void afterViews(){

        // The activity itself is used as the context for the request.
        context=this;

        setActionBar();

        final int flag=6;
        HttpInforPO.inforPO(
            context,
                flag,
            new OnSuccessListener<inforPO>() {
                @Override
                public void onSuccess(inforPO infor) {
                    //正确执行


                    String content=infor.getContent().trim();

                    // With a null base URL, the string is rendered as a UTF-8 HTML document, and
                    // relative links in it have no base to resolve against.
                    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                    //如果不设置WebViewClient，请求会跳转系统浏览器
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url){
                            //由webView自己加载新的url
                            view.loadUrl(url);

                            // Returning true marks the navigation as handled, since the view has
                            // already started loading the URL itself.
                            return true;
                        }
                    });


                }

                @Override
                public void onFailed(String s) {

                }

                @Override
                public void onError(VolleyError volleyError) {

                }
            });
    }



    /**
     * The back image simply finishes the activity.
     */
    private void setActionBar() {
        action_bar.setTitle("商家合作");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
