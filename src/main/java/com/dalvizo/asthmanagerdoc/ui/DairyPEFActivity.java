/*
 * Shows a fixed web page in a WebView, with a back button that closes the screen. Network images
 * are blocked until the page finishes, so the text appears first. A loading indicator stays up
 * until the page finishes or reports an error. Links open in the same WebView, and the WebView is
 * paused and resumed along with the activity.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;

public class DairyPEFActivity extends BaseActivity {

	private WebView webView;
	private ImageView titleBack;
	private WebSettings webSettings;
	private String url = "http://service.wiki-host.example/asthma-app/html/wiki.htm?id=8010175";


	private void initWebView() {

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showLoading();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// onPageFinished lifts this block again once the page has loaded.
		webSettings.setBlockNetworkImage(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
				hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dairy_pef_layout);
		webView = (WebView) findViewById(R.id.dairy_pef_webview);
		titleBack = (ImageView) findViewById(R.id.title_back);
		initWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Above API 11 the public method is called directly; an exception from either path is
			// only printed, so the lifecycle call still completes.
			if (Build.VERSION.SDK_INT > 11) {
				webView.onPause();
			} else {
				// Older API levels: call onPause() by reflection
				webView.getClass().getMethod("onPause").invoke(webView,
						(Object[]) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Mirrors onPause: a direct call above API 11, and a reflective call otherwise.
			if (Build.VERSION.SDK_INT > 11) {
				webView.onResume();
			} else {
				// Older API levels: call onResume() by reflection
				webView.getClass().getMethod("onResume").invoke(webView,
						(Object[]) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
