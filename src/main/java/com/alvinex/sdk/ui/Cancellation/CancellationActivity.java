/*
 * Shows a WebView page for account cancellation and hands it the current role's details. loadData
 * reads the role fields from the launching intent, then calls initWebView, which builds the page
 * URL from those fields. initWebView uses webView, so it depends on initView having already bound
 * the views by resource name. The page can call native code through the object registered under
 * the name logoutWebview.
 */
package com.alvinex.sdk.ui.Cancellation;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.vm.BaseViewModel;

public class CancellationActivity extends BaseActivity<BaseViewModel> {
    private ImageView cross_back;
    private WebView webView;

    //参数
    private String uid;
    private String role_name;
    private String level;
    private String server_id;
    private String server_name;
    private String extend;

    @Override
    protected String getLayoutName() {
        return "activity_cancellation";
    }

    @Override
    protected void initView() {
        cross_back = findViewByName("iv_close");
        webView = findViewByName("forum_view");
        cross_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

        // Each extra is read as a string. A missing extra yields null, which the string
        // concatenation in initWebView writes into the URL as the text null.
        uid = getIntent().getStringExtra("uid");
        role_name = getIntent().getStringExtra("role_name");
        level = getIntent().getStringExtra("level");
        server_id = getIntent().getStringExtra("server_id");
        server_name = getIntent().getStringExtra("server_name");
        extend = getIntent().getStringExtra("extend");
        initWebView();
    }

    @Override
    protected void startObserve() {
        
    }
    private void initWebView() {
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Scripts in the loaded page reach AndroidInterfaceWeb as window.logoutWebview, letting
        // the page close this activity or end the process once cancellation succeeds.
        webView.addJavascriptInterface(new AndroidInterfaceWeb(this), "logoutWebview");
        webView.setWebViewClient(new WebViewClient() {

            // Returning the default result lets the WebView load every navigation inside this same
            // view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Every parameter starts with an ampersand, so the configured logoff URL must already hold
        // a query string. For example, uid 42 and level 3 produce a URL ending in
        // &uid=42&role_name=...&level=3&...; the names and extend are URL-encoded.
        String url = CommonData.INSTANCE.getInitSdkBean().getLogoff_url()+"&uid=" + uid + "&role_name=" + Uri.encode(role_name)
                + "&level=" + level + "&server_id=" + server_id + "&server_name=" + Uri.encode(server_name) + "&extend=" + Uri.encode(extend);
        webView.loadUrl(url);
        Log.d("webView", url);
    }
}
