/*
 * Small WebView helper: AgentWeb.with(activity) builds a WebView inside a given parent, applies
 * AgentWebSettingsImpl to it, optionally shows a progress bar, and loads a URL. It also handles
 * Back for the page history and passes pause/resume on to the WebView.
 */
package com.alvinex.sdk.widget.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class AgentWeb {

    private final Activity mActivity;
    private final WebView mWebView;
    private final BaseIndicatorSpec mIndicator;
    private final WebLifeCycle mWebLifeCycle;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder builder) {
        mActivity = builder.mActivity;
        mWebView = new WebView(mActivity);
        mWebLifeCycle = new WebLifeCycle(mWebView);
        // A FrameLayout holds the WebView with the indicator drawn over its top edge, whatever
        // kind of ViewGroup the parent is.
        FrameLayout container = new FrameLayout(mActivity);
        container.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.mUseDefaultIndicator) {
            WebIndicator indicator = new WebIndicator(mActivity);
            int height = (int) (WebIndicator.HEIGHT_DP
                    * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            container.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            mIndicator = indicator;
        } else {
            mIndicator = null;
        }
        builder.mParent.addView(container, builder.mLayoutParams);
    }

    /** Applies the settings, the download listener and the progress client to the WebView. */
    private void setUp() {
        AgentWebSettingsImpl settings = new AgentWebSettingsImpl();
        settings.toSetting(mWebView);
        settings.bindAgentWebSupport(this);
        settings.setDownloader(mWebView, new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.w("AgentWeb", "no app to open download " + url, e);
                }
            }
        });
        if (mIndicator != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress < 100) {
                        mIndicator.show();
                        mIndicator.setProgress(newProgress);
                    } else {
                        mIndicator.setProgress(100);
                        mIndicator.hide();
                    }
                }
            });
        }
    }

    private void loadUrl(String url) {
        if (mIndicator != null) {
            mIndicator.reset();
        }
        mWebView.loadUrl(url);
    }

    /** On Back, goes back in the page history while it can and returns true; otherwise false. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** Collects the parent, its layout params and the indicator choice. */
    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseDefaultIndicator;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mUseDefaultIndicator = true;
            return this;
        }

        /** Creates the WebView and adds it to the parent. */
        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** A created AgentWeb whose settings are applied by ready() (or by go() if not done yet). */
    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;
        private boolean mReady;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!mReady) {
                mAgentWeb.setUp();
                mReady = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            mAgentWeb.loadUrl(url);
            return mAgentWeb;
        }
    }

    /** Passes the activity's pause and resume on to the WebView. */
    public static final class WebLifeCycle {
        private final WebView mWebView;

        private WebLifeCycle(WebView webView) {
            mWebView = webView;
        }

        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }
    }
}
