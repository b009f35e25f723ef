/*
 * Base settings for the AgentWeb WebView: turns on JavaScript, DOM storage, wide viewport and
 * overview loading, uses UTF-8 as default text encoding and keeps navigation inside the view.
 * Subclasses receive the AgentWeb through bindAgentWebSupport; the download listener is set here.
 */
package com.alvinex.sdk.widget.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class AbsAgentWebSettings implements WebListenerManager {

    /**
     * Applies the settings to the WebView; called once by AgentWeb before the first page loads.
     */
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient lets the WebView load followed links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener listener) {
        webView.setDownloadListener(listener);
        return this;
    }
}
