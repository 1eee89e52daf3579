/*
 * Lets a doctor enter receiver phone, name, address and a remark for a physical mall product and
 * submit an order. The product id, name, thumbnail, price and ProductType arrive through the
 * extras that start() puts. The receiver fields are prefilled from preferences and saved back on
 * each edit. Submit stays disabled until phone, name and address are all non-empty; on click, the
 * trimmed values go to ApiClient.createOrder. A response with error code 0 opens
 * StoreOrderPayActivity. This screen finishes itself when a PaySuccessEvent is delivered, which
 * works because it registers with SharedClientHolder in readIntentExtras.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CreateOrderData;
import com.dalvizo.asthmanagerdoc.otto.PaySuccessEvent;
import com.dalvizo.asthmanagerdoc.producttype.PayDispatcher;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建实物订单页面
 *
 */
public class CreateRealOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 产品id
     */
    private String productId = "";

    /**
     * 产品名称
     */
    private String productName = "";

    /**
     * 产品图片
     */
    private String thumbUrl = "";

    /**
     * 产品价格
     */
    private String price = "";

    private ImageView backButton;

    private ImageView productThumbImage;

    private TextView productNameText;

    private TextView productPriceText;

    private EditText phoneEdit;//手机号

    private EditText nameEdit;//收货人

    private EditText addressEdit;//收货地址

    private EditText remarkEdit;//订单备注

    private TextView totalPriceText;//总价

    private Button submitButton;//提交订单

    /**
     * Read from the intent and used only to compute the type code sent with the order.
     */
    private ProductType productType;

    /**
     * Packs the product fields and the Serializable ProductType into extras whose keys
     * readIntentExtras reads back; note that thumbUrl travels under the key "thumb".
     */
    public static void start(Context context, String productId, String productName, String thumbUrl, String price, ProductType productType) {
        Intent i = new Intent(context, CreateRealOrderActivity.class);
        i.putExtra("productId", productId);
        i.putExtra("productName", productName);
        i.putExtra("thumb", thumbUrl);
        i.putExtra("price", price);
        i.putExtra("productType",productType);
        context.startActivity(i);
    }

    /**
     * 提交订单
     */
    private void submitOrder(String accessToken, String productId,
                             String name, String phone,
                             String address, String orderRemark,String productType) {
        // The loading indicator is hidden in every callback path below, including the failure
        // path.
        showLoading();
        // Passes the form values in order, then two empty strings, then the product type code; the
        // result arrives in the Callback.
        ApiClient.getInstance(this).createOrder(accessToken,
                productId,
                name,
                phone,
                address,
                orderRemark,
                "",
                "",
                productType,
        
                new Callback<CreateOrderData>() {
                    @Override
                    public void onResponse(Call<CreateOrderData> call, Response<CreateOrderData> response) {
                        // A non-successful HTTP response shows no message; only the loading
                        // indicator is hidden.
                        if (response.isSuccessful()) {
                            final CreateOrderData data = response.body();
                            // errorCode arrives as a string; after parsing, 0 means the order was
                            // created.
                            int errorCode = AppUtils.parseInt(data.errorCode);
                            if (errorCode == 0) {
                                // Opens the payment screen with the new order id, this screen's
                                // thumbnail, price and name, and the doctor's points, balance and
                                // payment flags from the response. The product type is passed as
                                // REAL whatever type this screen was started with. This activity
                                // stays open underneath until a PaySuccessEvent arrives.
                                StoreOrderPayActivity.start(CreateRealOrderActivity.this,
                                        data.orderId,
                                        thumbUrl,
                                        price,
                                        productName,
                                        "",
                                        ProductType.REAL,
                                        data.doctorPoint,
                                        data.doctorBalance,
                                        data.canAlipay,
                                        data.canWx);

                            } else {
                                // When the server reports an error, ErrorFormatter turns the
                                // response into the message shown.
                                showToast(ErrorFormatter.formatError(data));
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<CreateOrderData> call, Throwable error) {
                        // When a call fails without a response, a fixed network error message is
                        // shown instead.
                        showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                        hideLoading();
                    }

                });
    }

    private void readIntentExtras() {
        // This registration is paired with the unregister in onDestroy and lets paySuccessEvent
        // receive posted events while the activity is alive.
        SharedClientHolder.getInstance().register(this);
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        thumbUrl = getIntent().getStringExtra("thumb");
        price = getIntent().getStringExtra("price");
        // Null when the starter did not put this extra.
        productType = (ProductType) getIntent().getSerializableExtra("productType");
    }

    private void bindViews() {
        backButton = (ImageView) findView(R.id.real_order_back_iv);
        backButton.setOnClickListener(this);

        phoneEdit = (EditText) findView(R.id.real_order_phone_et);
        // Fields are prefilled from the preference keys the text watchers below write. setText
        // runs before the watchers are attached, so prefilling writes nothing back.
        phoneEdit.setText(PreferenceUtils.getString(this, PrefKeys.RECEIVE_PHONE, ""));

        nameEdit = (EditText) findView(R.id.real_order_name_et);
        nameEdit.setText(PreferenceUtils.getString(this,PrefKeys.RECEIVE_NAME,""));

        addressEdit = (EditText) findView(R.id.real_order_address_et);
        addressEdit.setText(PreferenceUtils.getString(this,PrefKeys.RECEIVE_ADDR,""));

        remarkEdit = (EditText) findView(R.id.real_order_remark_et);
        remarkEdit.setText(PreferenceUtils.getString(this,PrefKeys.ORDER_REMARK,""));

        productThumbImage = (ImageView) findView(R.id.real_order_product_thumb_iv);
        // Picasso loads the thumbnail into the view asynchronously.
        Picasso.with(this).load(thumbUrl).into(productThumbImage);

        productNameText = (TextView) findView(R.id.real_order_product_name_tv);
        productNameText.setText(productName);
        productPriceText = (TextView) findView(R.id.real_order_product_price_tv);
        // The price is shown with ￥ after AppUtils.centsToDecimal; the product price and the total
        // display the same value.
        productPriceText.setText("￥" + AppUtils.centsToDecimal(price));
        totalPriceText = (TextView) findView(R.id.real_order_all_price_tv);
        totalPriceText.setText("￥" + AppUtils.centsToDecimal(price));

        submitButton = (Button) findView(R.id.real_order_bt);
        submitButton.setOnClickListener(this);
        // The initial state is computed here because prefilled values can already make the form
        // valid before any typing.
        submitButton.setEnabled(isFormValid());


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-checks the required fields and saves the trimmed text, so the
                // next order screen starts with the last phone entered.
                submitButton.setEnabled(isFormValid());
                PreferenceUtils.putString(CreateRealOrderActivity.this,PrefKeys.RECEIVE_PHONE,s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as for the phone: re-validate, then persist the trimmed receiver name.
                submitButton.setEnabled(isFormValid());
                PreferenceUtils.putString(CreateRealOrderActivity.this,PrefKeys.RECEIVE_NAME,s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again: re-validate, then persist the trimmed address.
                submitButton.setEnabled(isFormValid());
                PreferenceUtils.putString(CreateRealOrderActivity.this,PrefKeys.RECEIVE_ADDR,s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remark is saved but not validated, so it never changes whether submit is
                // enabled.
                PreferenceUtils.putString(CreateRealOrderActivity.this,PrefKeys.ORDER_REMARK,s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Phone, name and address must each be non-empty after trimming; for example, a name of only
     * spaces counts as empty. The remark is optional.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(addressEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_order_back_iv:
                this.finish();
                break;
            case R.id.real_order_bt:
                //提交订单
                String accessToken = PreferenceUtils.getString(this, UserInfoKeys.userIdKey, "");
                // The token is read from preferences under UserInfoKeys.userIdKey, and all text is
                // trimmed just as isFormValid checks it. PayDispatcher converts the ProductType
                // into the code string sent with the order.
                submitOrder(accessToken,
                        productId,
                        nameEdit.getText().toString().trim(),
                        phoneEdit.getText().toString().trim(),
                        addressEdit.getText().toString().trim(),
                        remarkEdit.getText().toString().trim(),
                        PayDispatcher.getInstance(CreateRealOrderActivity.this).getTypeCode(productType));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_real_order_activity);
        // Extras are read and the event registration is made before bindViews, which needs
        // productName, thumbUrl and price.
        readIntentExtras();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity.
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void paySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // Closes the order form once payment on the following screen succeeds, so back navigation
        // no longer returns to it.
        finish();
    }
}
