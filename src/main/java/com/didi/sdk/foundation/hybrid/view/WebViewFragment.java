/*
 * HybridFragment variant with its own layout and a loading view. The loading view is hidden when a
 * page finishes and shown again on a page error. newInstance builds the arguments with just a URL
 * and no title bar.
 */
package com.didi.sdk.foundation.hybrid.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.sdk.foundation.hybrid.R;

public class WebViewFragment extends HybridFragment {

    protected boolean shouldShowTitle = true;
    private ImageView logoView;

    public static synchronized WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        // With no title bar, HybridFragment skips the title lookup, so title and share updates do
        // nothing.
        bundle.putBoolean("webview_has_title_bar", false);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webview_fragment, container, false);
        // Set in onCreateView; the page callbacks below assume the view was already created.
        logoView = view.findViewById(R.id.pbar);
        return view;
    }


    public void reload() {
        if (getWebView() != null) {
            // Loads the model's starting URL, not the page currently shown.
            getWebView().loadUrl(getHybridModel().getUrl());
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // The superclass hook is empty, so this line is the only visible effect.
        logoView.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(String url, int errorCode, String description) {
        super.onPageError(url, errorCode, description);
        logoView.setVisibility(View.VISIBLE);
    }
}
