/*
 * Shows a store product's web page in a WebView and lets the user buy the product. `start` packs
 * the product fields into Intent extras. `onCreate` reads them back in `initIntentData` and then
 * runs `initViews`, which loads the page and sets the buy button from the status code. Buying
 * either hands real goods to a separate order form or creates the order on the server and moves to
 * the pay screen, closing this screen on success. `DetailWebClient` swaps the page for a failure
 * image on load errors, and `DetailChromeClient` shows full-screen video in a separate container.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.data.CreateOrderData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.producttype.PayDispatcher;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * These empty defaults are overwritten in `initIntentData`; a field becomes null when its
     * extra was not put into the Intent.
     */
    private String url = "";
    private String thumbUrl = "";
    private String productName = "";
    private String productId = "";
    private String price = "";
    private String productStatus = "";
    /**
     * Read from preferences under `UserInfoKeys.userIdKey` and sent as the first argument of
     * `createOrder`.
     */
    private String userToken = "";
    private ImageView backImage;
    private TextView titleText;
    private Button buyButton;
    private ImageView failImage;
    private ProductType productType;
    private FrameLayout videoContainer;
    /**
     * Non-null exactly while a full-screen view from the page sits in `videoContainer`;
     * `onShowCustomView` uses it to refuse a second one.
     */
    private View customView;
    /**
     * Kept so `onHideCustomView` can tell the WebView that the full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Inflated on first request by `getVideoLoadingProgressView` and reused after that.
     */
    private View loadingView;
    private DetailChromeClient chromeClient;

    /**
     * Extra keys must match those read in `initIntentData`; note that `thumbUrl` travels under
     * "thumb". The product type is read back with `getSerializableExtra`.
     */
    public static void start(Context context, String url, String productId, String thumbUrl,
                             String productName, String price, String productStatus,
                             ProductType type) {
        Intent starter = new Intent(context, StoreDetailActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("productName", productName);
        starter.putExtra("productId", productId);
        starter.putExtra("price", price);
        starter.putExtra("thumb", thumbUrl);
        starter.putExtra("productType", type);
        starter.putExtra("productStatus", productStatus);
        context.startActivity(starter);
    }

    /**
     * Shows loading until a response or a failure arrives, then opens the pay screen for the new order. A
     * non-zero error code only shows the server's message and stays on this page.
     */
    private void createOrder(String userToken, String productId, String payType) {
        // Both callbacks call `hideLoading`, so the loading view never outlives the request.
        showLoading();
        ApiClient client = ApiClient.getInstance(this);
        // Only the token, the product id and the pay type carry values here; the six empty strings
        // fill the remaining request fields.
        client.createOrder(userToken, productId,
                "", "", "", "", "",
                "", payType, new Callback<CreateOrderData>() {

                    @Override
                    public void onResponse(Call<CreateOrderData> call, Response<CreateOrderData> response) {
                        // A non-successful HTTP status shows no message; only the loading view is
                        // hidden below.
                        if (response.isSuccessful()) {
                            CreateOrderData data = response.body();
                            // The server's code arrives as a string; 0 means the order was
                            // created.
                            int errorCode = AppUtils.parseInt(data.errorCode);
                            if (errorCode == 0) {
                                // The product fields come from this activity's extras, while the
                                // points, balance and payment flags come from the server's reply.
                                StoreOrderPayActivity.start(StoreDetailActivity.this,
                                        data.orderId, thumbUrl,
                                        price, productName, "", productType,
                                        data.doctorPoint, data.doctorBalance,
                                        data.canAlipay, data.canWx);
                                // Finishing here means the back key on the pay screen does not
                                // return to this page.
                                StoreDetailActivity.this.finish();
                            } else {
                                StoreDetailActivity.this.showToast(ErrorFormatter.formatError(data));
                            }
                        }
                        // This runs in every branch of a completed response, including after
                        // `finish`.
                        StoreDetailActivity.this.hideLoading();
                    }

                    @Override
                    public void onFailure(Call<CreateOrderData> call, Throwable throwable) {
                        StoreDetailActivity.this.hideLoading();
                        // The message is built from a fixed network error code, not from the
                        // throwable.
                        StoreDetailActivity.this.showToast(
                                ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                    }
                });
    }

    private void initIntentData() {
        // Must run before `initViews`, which loads `url` and reads `productStatus`.
        productType = (ProductType) getIntent().getSerializableExtra("productType");
        url = getIntent().getStringExtra("url");
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        thumbUrl = getIntent().getStringExtra("thumb");
        price = getIntent().getStringExtra("price");
        productStatus = getIntent().getStringExtra("productStatus");
        userToken = PreferenceUtils.getString(this, UserInfoKeys.userIdKey, "");
    }

    private void initViews() {
        backImage = (ImageView) findView(R.id.store_detail_back_iv);
        backImage.setOnClickListener(this);
        webView = (WebView) findView(R.id.store_detail_wv);
        titleText = (TextView) findView(R.id.store_detail_tv);
        buyButton = (Button) findView(R.id.store_detail_buy_btn);
        buyButton.setOnClickListener(this);
        failImage = (ImageView) findView(R.id.store_detail_web_fail);
        videoContainer = (FrameLayout) findView(R.id.store_detail_video_view);

        // JavaScript and DOM storage are enabled for the page, and wide viewport with overview
        // mode fits the page to the screen width.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/com.dalvizo.asthmanagerdoc/databases/");
        webSettings.setDomStorageEnabled(true);
        // Builds on the WebView's default user agent through `AppUtils.buildUserAgent`.
        webSettings.setUserAgentString(AppUtils.buildUserAgent(webSettings.getUserAgentString(), this));
        chromeClient = new DetailChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new DetailWebClient());
        // The page load starts before the buy button's state is set; the two are independent.
        webView.loadUrl(url);

        // 2: out of stock, 3: removed from sale
        int statusCode = AppUtils.parseInt(productStatus);
        // Example: `productStatus` "3" gives a disabled button with the removed-from-sale label.
        // Any other parsed value leaves the button as laid out.
        if (statusCode == 2) {
            buyButton.setEnabled(false);
            buyButton.setText("缺货");
        } else if (statusCode == 3) {
            buyButton.setEnabled(false);
            buyButton.setText("下架");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_detail_back_iv:
                this.finish();
                break;
            case R.id.store_detail_buy_btn:
                // Real goods need the separate order form, so this screen closes at once without
                // contacting the server.
                if (productType == ProductType.REAL) {
                    CreateRealOrderActivity.start(this, productId, productName,
                            thumbUrl, price, productType);
                    finish();
                } else {
                    // Other types are mapped by `PayDispatcher` to a code sent as the pay type;
                    // this screen stays open until the order is created.
                    String payId = PayDispatcher.getInstance(this).getTypeCode(productType);
                    createOrder(userToken, productId, payId);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_detail_activity);
        initIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its page before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }

    public class DetailWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed inside the page is loaded in this same WebView; returning true
            // stops the system from handling the URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView is hidden only by onReceivedError, so a later finished load, other than
            // the blank page loaded there, shows it again.
            if (StoreDetailActivity.this.webView.getVisibility() == View.GONE
                    && !"about:blank".equals(url)) {
                StoreDetailActivity.this.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading the blank page replaces the error content; `onPageFinished` skips that URL
            // so the WebView stays hidden.
            StoreDetailActivity.this.webView.loadUrl("about:blank");
            StoreDetailActivity.this.webView.setVisibility(View.GONE);
            StoreDetailActivity.this.failImage.setVisibility(View.VISIBLE);
        }

    }

    public class DetailChromeClient extends WebChromeClient {

        private Context context;

        public DetailChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                loadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is shown is declined at once through its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The container stays hidden while the view is added and is shown only after the
            // fields are set.
            videoContainer.setVisibility(View.GONE);
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                // The callback is told last, after the view is detached and `customView` is
                // cleared, so a new request can be accepted.
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // This only defers to the base class; progress is not shown anywhere.
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the activity keeps page work such as video stopped
        // while the screen is in the background.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
