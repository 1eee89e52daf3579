/*
 * Lets the user pick a recharge amount from a grid and enter a phone number, then creates a
 * recharge order and opens StoreOrderPayActivity to pay for it. The price list is first filled
 * from a file cache in bindViews, then replaced and re-cached by fetchPrices. Which amount is
 * chosen lives in each SelectRechargePrice's select flag, where 1 means selected. priceList, the
 * adapter, canSubmit and selectedPriceValue all read that shared list. Submitting requires a
 * selected amount and a non-empty number, then at least 11 characters, and then a PasswordDialog
 * confirm before createOrder runs.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.JsonHelper;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CreateOrderData;
import com.dalvizo.asthmanagerdoc.data.RechargePhoneData;
import com.dalvizo.asthmanagerdoc.data.SelectRechargePrice;
import com.dalvizo.asthmanagerdoc.producttype.PayDispatcher;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.CacheKeys;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.view.MyGridView;
import com.dalvizo.asthmanagerdoc.view.PasswordDialog;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class RechargePhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private EditText numberEt;
    private MyGridView gridView;
    private Button submitBtn;
    private ImageView clearIv;
    private TextView infoTv;

    private String thumbUrl = "";
    private ProductType productType;
    private String productName = "";
    private String productId = "";
    private String price = "";
    private String productStatus = "";
    /**
     * Read in readIntentExtras from the stored preference under UserInfoKeys.userIdKey, and passed
     * as the token argument of createOrder.
     */
    private String userToken = "";
    private PasswordDialog passwordDialog;
    /**
     * Reassigned by the cache load and by fetchPrices, and each time the adapter is given the same
     * reference. Calling setSelect on an element here therefore changes what the grid draws once
     * the adapter is notified.
     */
    private List<SelectRechargePrice> priceList;
    private PriceAdapter adapter;

    /**
     * Every extra is written under the key that readIntentExtras reads back.
     */
    public static void start(Context context, String productId, String thumb, String productName, String price, String productStatus, ProductType productType) {
        Intent starter = new Intent(context, RechargePhoneActivity.class);
        starter.putExtra("productName", productName);
        starter.putExtra("productId", productId);
        starter.putExtra("price", price);
        starter.putExtra("thumb", thumb);
        starter.putExtra("productType", productType);
        starter.putExtra("productStatus", productStatus);
        context.startActivity(starter);
    }


    /**
     * Sends only the phone number and pay type along with the token and product id, and passes
     * every other order field as an empty string. On error code 0 it opens the pay screen and
     * finishes this screen, so going back skips it. A non-2xx response only hides the loading
     * indicator and shows no message.
     */
    private void createOrder(String token, String pruductId, final String phoneNumber, String payType) {
        showLoading();
        ApiClient.getInstance(this).createOrder(token, pruductId, "", "", "", "", phoneNumber, "", payType, new Callback<CreateOrderData>() {
            @Override
            public void onResponse(retrofit2.Call<CreateOrderData> call, Response<CreateOrderData> response) {
                if (response.isSuccessful()) {
                    CreateOrderData data = response.body();
                    // error code 0 means success
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // The order id, point and balance figures and the two payment-availability
                        // flags come from the response. The recharge value is read again from the
                        // current selection at the moment the response arrives.
                        StoreOrderPayActivity.start(RechargePhoneActivity.this, data.orderId, thumbUrl, selectedPriceValue().getRechargeValue(), productName, phoneNumber, productType, data.doctorPoint, data.doctorBalance, data.canAlipay, data.canWx);
                        finish();
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<CreateOrderData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    /**
     * Returns true only when the list is non-null, some element has select 1 and the trimmed
     * number text is non-empty. For example, a selected amount with the text "  " gives false, and
     * so does a null or empty list.
     */
    private boolean canSubmit(List<SelectRechargePrice> priceList, EditText numberEt) {
        boolean flag = false;
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).getSelect() == 1 && !TextUtils.isEmpty(numberEt.getText().toString().trim())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Clears the first element whose flag is 1 and then sets the tapped one. If every selection
     * goes through this method, at most one element is ever selected. For example, with entry 2
     * selected, tapping entry 0 sets entry 2 to 0 and entry 0 to 1, then notifies the adapter.
     */
    private void selectPrice(int position) {
        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i).getSelect() == 1) {
                priceList.get(i).setSelect(0);
                break;
            }
        }
        priceList.get(position).setSelect(1);
        adapter.setPrices(priceList);
    }

    /**
     * Draws one cell per price, with its selected state taken from the select flag. getItem
     * returns null and getItemId returns 0, so the grid's click handler relies on position alone.
     */
    private class PriceAdapter extends BaseAdapter {

        public class PriceViewHolder {
            public RelativeLayout layout;
            public TextView priceTv;
        }

        private LayoutInflater inflater;
        private Context context;
        private List<SelectRechargePrice> prices;

        public PriceAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null or empty list is ignored. The previous list stays and no redraw is requested.
         */
        public void setPrices(List<SelectRechargePrice> prices) {
            if (prices != null && prices.size() > 0) {
                this.prices = prices;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Returns 0 until a non-empty list has been set, so getView is not called for an unset
            // list.
            return prices != null && prices.size() > 0 ? prices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceViewHolder holder = null;
            // A new cell is inflated without a parent and its holder is kept in the tag. A
            // recycled cell gets its holder back from that tag instead of searching for its views
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_recharge_price_item, null);
                holder = new PriceViewHolder();
                convertView.setTag(holder);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.recharge_price_rl);
                holder.priceTv = (TextView) convertView.findViewById(R.id.recharge_price_tv);
            } else {
                holder = (PriceViewHolder) convertView.getTag();
            }
            // Both states are set on every call, because a recycled cell still carries the
            // selected state of the position it last showed.
            if (prices.get(position).getSelect() == 1) {
                holder.layout.setSelected(true);
                holder.priceTv.setSelected(true);
            } else {
                holder.layout.setSelected(false);
                holder.priceTv.setSelected(false);
            }
            // The recharge value string is formatted through centsToDecimal and followed by the
            // yuan unit label.
            holder.priceTv.setText(AppUtils.centsToDecimal(prices.get(position).getRechargeValue()) + "元");
            return convertView;
        }

    }


    /**
     * priceList starts as an empty list rather than null, so bindViews can pass it to canSubmit
     * and the adapter before any data arrives.
     */
    private void readIntentExtras() {
        userToken = PreferenceUtils.getString(this, UserInfoKeys.userIdKey, "");
        productType = (ProductType) getIntent().getSerializableExtra("productType");
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        thumbUrl = getIntent().getStringExtra("thumb");
        price = getIntent().getStringExtra("price");
        productStatus = getIntent().getStringExtra("productStatus");
        priceList = new ArrayList<>();
        productId = getIntent().getStringExtra("productId");
    }

    /**
     * Must run after readIntentExtras, because it uses priceList. The number field is prefilled
     * with the stored account value. The submit button's first enabled state is computed before
     * any prices load, so it starts disabled unless the cache supplies a selected entry.
     */
    private void bindViews() {
        backIv = (ImageView) findView(R.id.recharge_phone_back_iv);
        backIv.setOnClickListener(this);
        numberEt = (EditText) findView(R.id.recharge_phone_number_et);
        numberEt.setText(PreferenceUtils.getString(this, UserInfoKeys.accountKey, ""));
        infoTv = (TextView) findView(R.id.recharge_phone_info_tv);
        gridView = (MyGridView) findView(R.id.recharge_phone_grid);
        clearIv = (ImageView) findView(R.id.recharge_phone_number_clear_iv);
        clearIv.setOnClickListener(this);
        submitBtn = (Button) findView(R.id.recharge_phone_btn);
        submitBtn.setOnClickListener(this);
        submitBtn.setEnabled(canSubmit(priceList, numberEt));
        // On every edit, shows the clear icon only for text that is not just whitespace, and
        // re-checks whether submitting is allowed.
        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
                submitBtn.setEnabled(canSubmit(priceList, numberEt));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // position indexes the adapter's list, which is the same list as priceList.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPrice(position);
                submitBtn.setEnabled(canSubmit(priceList, numberEt));
            }
        });
        adapter = new PriceAdapter(this);
        gridView.setAdapter(adapter);
        // Shows the cached list at once while fetchPrices is still loading. priceList holds the
        // same list, so a tap on a cached cell selects an entry that exists.
        if (loadCachedPrices() != null) priceList = loadCachedPrices();
        // When there is no cache, priceList is still the empty list and setPrices ignores it, so
        // the grid stays empty until fetchPrices fills it.
        adapter.setPrices(priceList);
        // Shown from onClick once the number passes the length check. onConfirm is the only path
        // that calls createOrder.
        passwordDialog = new PasswordDialog(this, R.style.fullScreenDialogStyle);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onConfirm() {
                try {
                    // When no amount is selected, selectedPriceValue returns null. The resulting
                    // NullPointerException is caught here, no order is created and the user is
                    // asked to pick an amount.
                    createOrder(userToken, selectedPriceValue().getId(), numberEt.getText().toString().trim(), PayDispatcher.getInstance(RechargePhoneActivity.this).getTypeCode(productType));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showToast("请选择充值金额");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns null when the cached string is empty, or when the parsed data or its list is null.
     * Otherwise it returns the parsed dataList.
     */
    private List<SelectRechargePrice> loadCachedPrices() {
        String json = FileCache.getCache(this).getString(CacheKeys.RECHARGE_PRICES);
        if (!TextUtils.isEmpty(json)) {
            RechargePhoneData data = (RechargePhoneData) JsonHelper.getInstance(this).fromJson(json, RechargePhoneData.class);
            if (data != null && data.dataList != null) {
                return data.dataList;
            }
        }
        return null;
    }

    /**
     * Returns the first element whose flag is 1, or null when none is selected, including when the
     * list is empty.
     */
    private SelectRechargePrice selectedPriceValue() {
        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i).getSelect() == 1) {
                return priceList.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_phone_back_iv:
                finish();
                break;
            case R.id.recharge_phone_btn:
                // Only the trimmed length is checked: 11 or more characters go on to the dialog,
                // and shorter input shows a prompt instead.
                if (numberEt.getText().toString().trim().length() < 11) {
                    showToast("请输入11位手机号");
                } else {
                    passwordDialog.setPhone(numberEt.getText().toString().trim());
                    passwordDialog.show();
                }
                break;
            case R.id.recharge_phone_number_clear_iv:
                // Clearing the text triggers the watcher, which hides the clear icon and disables
                // the submit button.
                numberEt.setText("");
                break;
        }
    }

    /**
     * A 2xx response with a nonzero error code shows the server's error. A non-2xx response only
     * hides the loading indicator, and a transport failure shows the generic network message.
     */
    private void fetchPrices() {
        showLoading();
        ApiClient.getInstance(this).getRechargePrices(new Callback<RechargePhoneData>() {
            @Override
            public void onResponse(retrofit2.Call<RechargePhoneData> call, Response<RechargePhoneData> response) {
                if (response.isSuccessful()) {
                    RechargePhoneData data = response.body();
                    // error code 0 means success
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // priceList is replaced only when dataList has entries (the adapter ignores
                        // an empty list), so the grid and priceList keep showing the same list.
                        if (data.dataList != null && !data.dataList.isEmpty()) {
                            // Any selection made on the cached list is not carried over. The new
                            // elements carry whatever select values the response holds.
                            priceList = data.dataList;
                            // The cache is written only when the list has entries, so a response
                            // without one never overwrites an existing cache.
                            String json = new Gson().toJson(data);
                            // Stores the whole response as JSON, the shape loadCachedPrices parses
                            // back into RechargePhoneData.
                            FileCache.getCache(RechargePhoneActivity.this).putString(CacheKeys.RECHARGE_PRICES, json);
                        }
                        adapter.setPrices(priceList);
                        // Re-checked after the list may have been replaced, since a selection made
                        // on the cached list may no longer exist.
                        submitBtn.setEnabled(canSubmit(priceList, numberEt));
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<RechargePhoneData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    /**
     * bindViews creates the adapter and the submit button that fetchPrices' callback uses, so
     * fetchPrices must run after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_phone_activity);
        readIntentExtras();
        bindViews();
        fetchPrices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Prices are fetched only in onCreate, so resuming does not refresh them.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
