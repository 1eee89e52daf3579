/*
 * Shows a web page passed as the "url" extra, with a start button that moves on to MainActivity.
 * JavaScript, file access and mixed content are enabled, and links open inside the same view.
 * Nothing is loaded when the extra is missing or empty.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvizo.asthmanagerdoc.R;

public class FirstShowActivity extends BaseActivity {

    private String url;

    public static void start(Context context,String url){
        Intent intent = new Intent(context,FirstShowActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
    private void readIntentUrl(){
        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_show);
        readIntentUrl();
        WebView webView = findViewById(R.id.first_show_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, hence the version check; it lets
            // HTTP resources load inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate check fails.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }

        findViewById(R.id.first_show_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen from the back stack, so pressing back in
                // MainActivity does not return here.
                startActivity(new Intent(FirstShowActivity.this,MainActivity.class));
                finish();
            }
        });
    }
}
