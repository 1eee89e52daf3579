/*
 * Shows an agreement page in a WebView below a title bar, and the back arrow closes the screen.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;

public class SignAgreeActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private ImageView backBtn;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_agree_layout);

        titleLayout = (RelativeLayout) findViewById(R.id.sign_agree_title);

        backBtn = (ImageView) findView(R.id.sign_agree_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.sign_agree_webView);
        // JavaScript is turned on before loadUrl, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://agreement.example/fe/h5/user_pro.html");

    }
}
