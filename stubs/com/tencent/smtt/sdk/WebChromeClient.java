// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient (used only with its defaults).
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
