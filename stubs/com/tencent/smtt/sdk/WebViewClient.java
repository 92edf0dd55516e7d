// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebViewClient (the one callback this project overrides).
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
