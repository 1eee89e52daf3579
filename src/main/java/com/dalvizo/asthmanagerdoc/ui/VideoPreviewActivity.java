/*
 * Shows a page whose URL comes from start() in a WebView, with a thin progress bar laid over its
 * top edge, and lets the page move an HTML5 video into videoContainer for fullscreen playback.
 * VideoChromeClient and PreviewWebViewClient both work on the activity's fields. The chrome client
 * drives the bar and holds the current fullscreen view with its callback. The web view client
 * swaps the WebView for failView on an error and shows the WebView again after a finished load.
 * Tapping failView reloads when the network is available. Pausing loads about:blank and resuming
 * reloads url, so the page starts over whenever the screen returns.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;

public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout videoContainer;
    private VideoChromeClient chromeClient;
    /**
     * Non-null exactly while a fullscreen view handed over by the page sits in videoContainer;
     * hasCustomView and the Back handling both test it.
     */
    private View customView;
    /**
     * Inflated on the first request by getVideoLoadingProgressView and reused after that.
     */
    private View loadingView;
    /**
     * Stored together with customView and called when that view is hidden, which tells the WebView
     * that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ImageView failView;

    private String url;
    /**
     * Read from the intent with a default of 1; only the value 0 changes the title text.
     */
    private int type;

    public static void start(Context context, String url, int type) {
        Intent starter = new Intent(context, VideoPreviewActivity.class);
        // This key must match the "lessionUrl" extra that readIntent reads back.
        starter.putExtra("lessionUrl", url);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private void initView() {
        // The bar is added as a child of the WebView, which is an AbsoluteLayout, so these params
        // place a full-width bar 10 px tall at the top-left, over the page.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                10, 0, 0));

        backButton = (ImageView) findViewById(R.id.video_back_btn);
        backButton.setOnClickListener(this);
        webView = (WebView)findViewById(R.id.video_webView);
        webView.addView(progressBar);
        videoContainer = (FrameLayout)findViewById(R.id.video_video_view);
        titleView = (TextView)findViewById(R.id.video_preview_title);
        failView = (ImageView)findViewById(R.id.video_fail);
        failView.setOnClickListener(this);
        chromeClient = new VideoChromeClient(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/com.dalvizo.asthmanagerdoc/databases/");
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(AppUtils.buildUserAgent(settings.getUserAgentString(), this));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PreviewWebViewClient());
        // The load starts before onCreate checks the network, so an offline start still attempts
        // it while the WebView is hidden behind failView.
        webView.loadUrl(url);

        if (type == 0) {
            titleView.setText("预览");
        }
    }

    private void readIntent() {
        url = getIntent().getStringExtra("lessionUrl");
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_back_btn:
                finish();
                break;

            case R.id.video_fail:
                // When offline, a retry only shows a toast and leaves failView in place for
                // another tap.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.network_error);
                    return;
                }
                showLoading();

                // failView is hidden before the load because onPageFinished shows the WebView
                // again only while failView is not visible.
                failView.setVisibility(View.GONE);
                webView.loadUrl(url);
                break;
        }
    }

    public class PreviewWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            hideLoading();
            // a finished load shows the WebView again once a retry has hidden failView after an
            // offline start or an earlier error
            if (webView.getVisibility() == View.GONE && failView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The blank load replaces the error page; when it finishes, onPageFinished sees
            // failView visible and leaves the WebView hidden.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            hideLoading();
        }
    }

    public class VideoChromeClient extends WebChromeClient
    {
        private Context context;

        public VideoChromeClient(Context context) {
            this.context = context;
        }

        public boolean hasCustomView() {
            return customView != null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // At 100 the bar disappears, and the next lower value from a new load shows it again.
            // For example, 30 shows the bar at 30 percent, then 100 hides it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request made while one is shown is refused at once by telling
            // its callback the view is hidden, so the first view stays.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The container stays hidden while the view is added, and appears only once the view
            // and its callback are recorded.
            videoContainer.setVisibility(View.GONE);
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns when nothing is shown, so a hide from Back and a hide from the WebView
            // cannot both run the callback; customViewCallback is set whenever customView is
            // non-null.
            if (customView == null)
                return;
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public View getVideoLoadingProgressView()
        {
            // Inflated without a parent on the first request and cached in loadingView, so later
            // calls return the same view.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                loadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }

            return loadingView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_layout);
        // readIntent must run before initView, which loads url and checks type.
        readIntent();
        initView();

        // On an offline start the WebView is hidden and failView is shown with a toast; otherwise
        // showLoading stays until onPageFinished or onReceivedError hides it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            showToast(R.string.network_error);
        } else {
            showLoading();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The page is blanked and the WebView is detached from its parent before destroy runs, so
        // the layout no longer holds it.
        webView.loadUrl("about:blank");
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back first closes a fullscreen video and consumes the key; only when none is shown
            // does it blank the page and finish.
            if (chromeClient.hasCustomView()) {
                chromeClient.onHideCustomView();
                result = true;
            } else {
                webView.loadUrl("about:blank");
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
        // Loading about:blank on pause ends whatever the page was running or playing; onResume
        // loads url again.
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        // This also runs right after onCreate, so the first display loads url twice: once in
        // initView and once here.
        webView.loadUrl(url);
    }
}
