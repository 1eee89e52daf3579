/*
 * Shows a web page inside a WebView, using a URL that start() puts in an Intent extra, with a thin
 * progress bar laid over it, a retry image for load errors or no network, and support for
 * full-screen video. onCreate first cleans up the URL with parseUrl() and then calls initViews(),
 * which sets up the WebView and starts the load. PageWebViewClient switches between the WebView
 * and the failure image. VideoChromeClient drives the progress bar and moves full-screen video
 * views into videoContainer, sharing customView and customViewCallback with the back-key handling
 * in onKeyDown.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;

/**
 * 其他web加载文章
 */
public class OtherWebContentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout titleBar;
    private FrameLayout videoContainer;
    private WebView webView;
    private ImageView failImage;
    private ProgressBar progressBar;
    private View videoLoadingView;
    /**
     * Video view handed over by onShowCustomView during full-screen playback and null otherwise;
     * isCustomViewShowing and onHideCustomView both depend on that null check.
     */
    private View customView;

    /**
     * Callback from the same onShowCustomView call, told when that video view is taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private VideoChromeClient chromeClient;
    /**
     * Address produced by parseUrl; it is an empty string when the extra had no recognised prefix,
     * and then initViews loads nothing.
     */
    private String url;

    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Shows the WebView again when a page finishes, but not while the failure image is up,
            // so a failed page stays hidden until the user taps retry.
            if (webView.getVisibility() == View.GONE && failImage.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Replaces the broken page with a blank one and shows the failure image, which reloads
            // url through onClick when tapped.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            failImage.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each link in this same WebView; returning true tells the WebView this code has
            // handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other_web_title_back: {
                finish();
                webView.loadUrl("about:blank");
            } break;
            // Reloads and hides the failure image only when the network check passes;
            // onPageFinished then makes the WebView visible again.
            case R.id.other_web_fail: {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    webView.loadUrl(url);
                    failImage.setVisibility(View.GONE);
                } else {
                    showToast(R.string.network_error_text);
                }
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_web_layout);
        parseUrl();
        initViews();
        // Runs after initViews so webView and failImage exist; a load already started there still
        // goes on, but its page stays hidden behind the failure image.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            failImage.setVisibility(View.VISIBLE);
            showToast(R.string.network_error_text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the WebView and then destroys it when the activity goes away.
        webView.onPause();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first event of a held back key: it first leaves full-screen video, and
        // otherwise blanks the page and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (chromeClient.isCustomViewShowing()){
                chromeClient.onHideCustomView();
                return true;
            }else{
                webView.loadUrl("about:blank");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public static void start(Context context, String otherUrl) {
        Intent intent = new Intent(context, OtherWebContentActivity.class);
        intent.putExtra("otherWebUrl", otherUrl);
        context.startActivity(intent);
    }

    private void parseUrl() {
        String iUrl = getIntent().getStringExtra("otherWebUrl").trim();
        if (iUrl.startsWith("www.")) {
            url = "http://" + iUrl;
        } else if (iUrl.startsWith("https://") || iUrl.startsWith("http://")) {
            url = iUrl;
        } else {
            url = "";
        }
    }

    private void initViews() {
        // Full-width horizontal bar one dp tall, given absolute layout params at 0,0 because it is
        // added as a child of the WebView below.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, DisplayUtils.getInstance(this).dpToPx(1), 0, 0));
        titleBar = (RelativeLayout)findViewById(R.id.other_web_content_title);
        backButton = (ImageView)titleBar.findViewById(R.id.other_web_title_back);
        backButton.setOnClickListener(this);
        videoContainer = (FrameLayout)findViewById(R.id.other_web_video_view);
        webView = (WebView)findViewById(R.id.other_web_content_view);
        webView.addView(progressBar);
        failImage = (ImageView)findViewById(R.id.other_web_fail);
        failImage.setOnClickListener(this);
        chromeClient = new VideoChromeClient(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath("/data/data/com.dalvizo.asthmanagerdoc/databases/");
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);

        // Replaces the default user agent with the one AppUtils.buildUserAgent derives from it.
        settings.setUserAgentString(AppUtils.buildUserAgent(settings.getUserAgentString(), this));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient());

        // An empty url means parseUrl rejected the address, so the user sees an "invalid address"
        // toast and nothing loads.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            showToast("地址非法");
        }
    }

    /**
     * Reads and writes the outer activity's customView, customViewCallback and videoLoadingView
     * fields directly, so the activity's back handling sees the same state.
     */
    public class VideoChromeClient extends WebChromeClient {
        private Context context;

        public VideoChromeClient(Context context) {
            this.context = context;
        }

        public boolean isCustomViewShowing() {
            return (customView != null);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and kept in the activity field, so later calls return the same view.
            if (videoLoadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                videoLoadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no video is shown; otherwise removes the view, hides the container
            // and tells the WebView through the stored callback that full-screen mode has ended.
            if (customView == null) {
                return;
            } else   {
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
            }
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows the bar again if it was hidden and
            // sets it, for example 40 fills 40 of the default maximum of 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else  {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view is allowed at a time: a second request is refused at once
            // by calling its own callback's onCustomViewHidden.
            if (customView != null)  {
                callback.onCustomViewHidden();
            } else   {
                videoContainer.setVisibility(View.GONE);
                videoContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                videoContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
