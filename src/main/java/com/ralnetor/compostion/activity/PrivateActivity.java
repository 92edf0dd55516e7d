/*
 * Shows a web page in a WebView, with its address and title passed in as intent extras. onCreate
 * enables JavaScript, zoom and overview layout, reads RES_URL and RES_TITLE, sets the title and
 * loads the page. Links tapped inside the page are not followed.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnetor.compostion.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐私协议界面
 */
@ContentView(R.layout.act_private_policy)
public class PrivateActivity extends BaseActivity {


    @ViewInject(R.id.webview)
    private WebView mWebview;

    @ViewInject(R.id.title)
    private TextView titleTV;


    /**
     * Page addresses that callers can pass in the RES_URL extra.
     */
    public static final String PRIVACY_URL = "https://cdn.example/privacy.html";
    public static final String VIP_URL = "https://cdn.example/vip.html";

    /**
     * Extra keys read in onCreate for the title text and the page address.
     */
    public static final String RES_TITLE = "res_title";
    public static final String RES_URL = "res_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setStatusBarLightMode(this, true);

            WebSettings webSettings = mWebview.getSettings();
            //设置WebView属性，能够执行Javascript脚本
            webSettings.setJavaScriptEnabled(true);
            //设置可以支持缩放
            webSettings.setSupportZoom(true);
            //设置出现缩放工具
            webSettings.setBuiltInZoomControls(true);
            //扩大比例的缩放
            webSettings.setUseWideViewPort(true);
            //自适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);


            // A WebChromeClient with no overrides, so the defaults apply for dialogs and progress.
            mWebview.setWebChromeClient(new WebChromeClient() {
        });

        // 拦截页面内的链接跳转
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

            // Only this first loadUrl call brings in content.
            String res_url = getIntent().getStringExtra(RES_URL);
            String res_title = getIntent().getStringExtra(RES_TITLE);
            titleTV.setText(res_title);
        mWebview.loadUrl(res_url);

    }


    /**
     * Bound by annotation to the back button; finishing returns to the screen that opened this
     * one.
     */
    @Event(R.id.back_btn)
    private void back_btn(View v){
        finish();
    }



}
