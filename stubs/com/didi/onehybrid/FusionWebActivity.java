// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid;

import android.app.Activity;
import android.os.Bundle;

import com.didi.onehybrid.container.FusionContainer;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;

/** The SDK's plain web page: a FusionWebView loading the "url" extra, titled by the page. */
public class FusionWebActivity extends Activity implements FusionContainer, UpdateUIHandler {

    private FusionWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new FusionWebView(this);
        webView.setContainer(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.release();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FusionWebView getWebView() {
        return webView;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return this;
    }

    @Override
    public void updateUI(String action, Object... value) {
        if ("title".equals(action) && value != null && value.length > 0) {
            setTitle(String.valueOf(value[0]));
        }
    }
}
