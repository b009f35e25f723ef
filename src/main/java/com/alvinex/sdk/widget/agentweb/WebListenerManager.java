/*
 * Contract for attaching listeners to a WebView; currently only the download listener.
 */
package com.alvinex.sdk.widget.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
