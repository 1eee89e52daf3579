/*
 * Lists the user's store orders. `onCreate` registers with `SharedClientHolder`, reads the token,
 * fills the list from the last cached server reply, and then requests a fresh list. `loadOrders`
 * caches any non-empty reply as JSON, toggles the empty-state image and refills the adapter.
 * Pull-to-refresh and the payment-success event both call `loadOrders`. Tapping a row opens one of
 * four detail screens chosen by product type and order status. `onDestroy` undoes the
 * registration.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.JsonHelper;
import com.dalvizo.asthmanagerdoc.adapter.base.RecyclerAdapter;
import com.dalvizo.asthmanagerdoc.adapter.base.ViewHolder;
import com.dalvizo.asthmanagerdoc.data.StoreOrderChildData;
import com.dalvizo.asthmanagerdoc.data.StoreOrderListData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.producttype.PayDispatcher;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.CacheKeys;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.otto.PaySuccessEvent;
import com.dalvizo.asthmanagerdoc.view.MySwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class StoreOrderListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Its spinner is started by the pull gesture and stopped in both callbacks of `loadOrders`.
     */
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    private ImageView backImage;
    private String userToken = "";
    /**
     * Shown only when the server answers with no orders.
     */
    private ImageView emptyImage;

    /**
     * No loading view is started here; `onCreate` starts it for the first load, while refresh
     * relies on the spinner, yet both callbacks stop both.
     */
    private void loadOrders(String userToken) {
        ApiClient client = ApiClient.getInstance(this);
        client.getStoreOrderList(userToken,
                new Callback<StoreOrderListData>() {

                    @Override
                    public void onResponse(Call<StoreOrderListData> call, Response<StoreOrderListData> response) {
                        // A non-successful HTTP status changes neither the rows nor the empty
                        // image.
                        if (response.isSuccessful()) {
                            StoreOrderListData data = response.body();
                            int errorCode = AppUtils.parseInt(data.errorCode);
                            if (errorCode == 0) {
                                // There are three outcomes. A null list shows the empty image and
                                // keeps the current rows. An empty list shows the image and clears
                                // the rows. A non-empty list is cached, hides the image and
                                // replaces the rows.
                                if (data.dataList != null) {
                                    if (data.dataList.size() > 0) {
                                        Gson gson = new Gson();
                                        // The whole reply is serialised, not just the list, so
                                        // `loadCachedOrders` can parse it back as
                                        // `StoreOrderListData`. Empty replies are never written,
                                        // so the cache keeps the last non-empty list.
                                        String json = gson.toJson(data);
                                        FileCache.getCache(StoreOrderListActivity.this)
                                                .putString(CacheKeys.STORE_ORDER_LIST, json);
                                        setEmptyState(false);

                                    } else {
                                        setEmptyState(true);
                                    }
                                    // This also runs for an empty list, so rows first shown from
                                    // the cache are cleared.
                                    orderAdapter.setData(data.dataList);
                                } else {
                                    setEmptyState(true);
                                }

                            } else {
                                // A server error code leaves the rows currently shown untouched.
                                showToast(ErrorFormatter.formatError(data));
                            }
                        }
                        hideLoading();
                        // This clears the pull spinner whether or not a refresh started it.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<StoreOrderListData> call, Throwable throwable) {
                        // The loading dialog and the refresh spinner are stopped on network failure as well.
                        hideLoading();
                        showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Registering before any load lets `paySuccessEvent` be delivered; it is matched by
        // `unregister` in `onDestroy`.
        SharedClientHolder.getInstance().register(this);
        userToken = PreferenceUtils.getString(this, UserInfoKeys.userIdKey, "");
    }

    private void initViews() {
        backImage = (ImageView) findView(R.id.order_list_back_iv);
        backImage.setOnClickListener(this);

        refreshLayout = (MySwipeRefreshLayout) findView(R.id.store_list_refresh_l);
        refreshLayout.setColorSchemeResources(R.color.red,
                R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findView(R.id.order_list_recycler_v);
        // The divider drawable replaces the default one between rows.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(this, R.drawable.store_item_divider);
        divider.setDrawable(dr);
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        emptyImage = (ImageView) findView(R.id.store_list_no_data_iv);
        // The adapter must exist before the cached list is set below and before any reply arrives.
        orderAdapter = new OrderListAdapter(this, R.layout.order_list_item);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                StoreOrderChildData data = (StoreOrderChildData) item;
                // Product types "1" to "3" use the general detail screens and "4" uses the
                // real-goods screens. Example: type "2" with status "4" opens
                // `NoPayOrderDetailActivity`. Types other than "1" to "4" open nothing, and so do
                // types "1" to "3" with a status outside "0" to "4".
                if (data.productType.equals("1") || data.productType.equals("2") || data.productType.equals("3")) {
                    if (data.orderStatus.equals("1") || data.orderStatus.equals("2") || data.orderStatus.equals("3")) {
                        // The paid screen takes the product type before the id, while the unpaid
                        // screen below takes the id first.
                        OrderDetailActivity.start(StoreOrderListActivity.this,
                                PayDispatcher.getInstance(StoreOrderListActivity.this)
                                        .getProductType(data.productType), data.id);
                    } else if (data.orderStatus.equals("0") || data.orderStatus.equals("4")) {
                        NoPayOrderDetailActivity.start(StoreOrderListActivity.this, data.id,
                                PayDispatcher.getInstance(StoreOrderListActivity.this)
                                        .getProductType(data.productType));
                    }
                } else if (data.productType.equals("4")) {
                    // Unlike the branch above, every status other than "1" to "3" goes to the
                    // unpaid real-goods screen.
                    if (data.orderStatus.equals("1") || data.orderStatus.equals("2")
                            || data.orderStatus.equals("3")) {
                        RealOrderDetailActivity.start(StoreOrderListActivity.this,
                                PayDispatcher.getInstance(StoreOrderListActivity.this)
                                        .getProductType(data.productType), data.id);
                    } else {
                        NoPayRealOrderActivity.start(StoreOrderListActivity.this, data.id,
                                PayDispatcher.getInstance(StoreOrderListActivity.this)
                                        .getProductType(data.productType));
                    }
                }
            }
        });
        // The cached list is shown before the network reply arrives; it is null when nothing
        // usable is cached.
        orderAdapter.setData(loadCachedOrders());
    }

    private List<StoreOrderChildData> loadCachedOrders() {
        // This reads the JSON that `loadOrders` wrote for the last non-empty reply.
        String json = FileCache.getCache(this).getString(CacheKeys.STORE_ORDER_LIST);
        if (!TextUtils.isEmpty(json)) {
            JsonHelper helper = JsonHelper.getInstance(this);
            StoreOrderListData data = (StoreOrderListData) helper.fromJson(json, StoreOrderListData.class);
            if (data != null) {
                if (data.dataList != null) {
                    return data.dataList;
                }
            }
        }
        // Reached when the cache string is empty, the parse yields null, or the parsed reply has
        // no list.
        return null;
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the stored token and shows no loading dialog.
        loadOrders(userToken);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_list_back_iv:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_list_activity);
        initData();
        initViews();
        // The loading view is hidden in the callbacks of loadOrders.
        showLoading();
        // This first request shows the latest orders in place of the cached rows.
        loadOrders(userToken);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops `paySuccessEvent` from reaching this activity after it is destroyed.
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        // This only defers to the base class; the list is not reloaded on resume.
        super.onResume();
    }

    private class OrderListAdapter extends RecyclerAdapter<StoreOrderChildData> {

        public OrderListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Each status code from 0 to 4 gets its own label, and any other value, including one
         * `parseInt` could not read, gets the fallback label.
         */
        private void setStatusText(int orderStatus, TextView statusText) {
            if (orderStatus == 0) {
                statusText.setText("待支付");
            } else if (orderStatus == 1) {
                statusText.setText("已支付");
            } else if (orderStatus == 2) {
                statusText.setText("已发货");
            } else if (orderStatus == 3) {
                statusText.setText("交易完成");
            } else if (orderStatus == 4) {
                statusText.setText("交易关闭");
            } else {
                statusText.setText("未知");
            }
        }

        // Summary line built from the payment methods used on the order
        private String buildPayText(StoreOrderChildData data) {
            if (data == null) {
                return "";
            }
            // Every summary starts with the same item-count prefix.
            StringBuffer b = new StringBuffer();
            b.append("共1件商品，");
            // A pay status of "1", "2" or "3" counts as paid; any other value gets the pending
            // label after the prefix.
            if (data.payStatus.equals("1") || data.payStatus.equals("2") || data.payStatus.equals("3")) {
                // If any of the three flags is empty, the whole summary is "", prefix included.
                if (!TextUtils.isEmpty(data.usePoint) && !TextUtils.isEmpty(data.useBalance)
                        && !TextUtils.isEmpty(data.useAliPayOrWx)) {
                    // The branches are checked from most to fewest methods. Example: usePoint "1",
                    // useBalance "1", useAliPayOrWx "2" matches here and shows money, points and
                    // balance; with useAliPayOrWx "0" it falls to the points-plus-balance branch.
                    // Money and balance pass through `AppUtils.centsToDecimal`, while points are
                    // appended as given.
                    if (data.usePoint.equals("1") && data.useBalance.equals("1")
                            && (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
                        b.append("实付￥").append(AppUtils.centsToDecimal(data.payMoney))
                                .append("+").append(data.payPoint).
                                append("积分+")
                                .append(AppUtils.centsToDecimal(data.payBalance))
                                .append("余额");
                    } else if (data.usePoint.equals("1")
                            && (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
                        b.append("实付￥").append(AppUtils.centsToDecimal(data.payMoney)).append("+").append(data.payPoint).append("积分");
                    } else if (data.useBalance.equals("1")
                            && (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
                        b.append("实付").append("￥").append(AppUtils.centsToDecimal(data.payMoney))
                                .append("+").append(AppUtils.centsToDecimal(data.payBalance)).append("余额");
                    } else if (data.usePoint.equals("1") && data.useBalance.equals("1")) {
                        b.append("实付").append(data.payPoint).
                                append("积分+").append(AppUtils.centsToDecimal(data.payBalance)).
                                append("余额");
                    } else if (data.usePoint.equals("1")) {
                        b.append("实付").append(data.payPoint).append("积分");
                    } else if (data.useBalance.equals("1")) {
                        b.append("实付").append("￥").append(AppUtils.centsToDecimal(data.payBalance)).
                                append("余额");
                    } else if (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2")) {
                        b.append("实付").append("￥").append(AppUtils.centsToDecimal(data.payMoney));
                    } else {
                        // Reached when none of the three flags is "1" in the way the branches
                        // above require.
                        b.append("未知");
                    }
                } else {
                    return "";
                }
            } else {
                b.append("待支付");
            }
            return b.toString();
        }

        @Override
        public void convert(ViewHolder holder, int position, StoreOrderChildData item) {
            // The row views are looked up on every bind through the holder.
            TextView orderNumberText = (TextView) holder.getView(R.id.order_item_number_tv);
            TextView orderStatusText = (TextView) holder.getView(R.id.order_item_status_tv);
            ImageView productImage = (ImageView) holder.getView(R.id.order_item_thumb_iv);
            TextView productNameText = (TextView) holder.getView(R.id.order_item_product_name_tv);
            TextView productPriceText = (TextView) holder.getView(R.id.order_item_product_content_tv);
            TextView sumPriceText = (TextView) holder.getView(R.id.order_item_sum_pay_tv);
            if (item != null) {
                String orderNumber = "订单号：";
                // A missing id still gives a complete line, using the fallback label.
                if (!TextUtils.isEmpty(item.id)) {
                    orderNumber = orderNumber + item.id;
                } else {
                    orderNumber = orderNumber + "未知";
                }
                orderNumberText.setText(orderNumber);
                int orderStatus = AppUtils.parseInt(item.orderStatus);
                setStatusText(orderStatus, orderStatusText);
                productNameText.setText(item.productName);
                // Types "1", "3" and "4" show the product price converted from cents, type "2"
                // shows the recharge phone number, and any other type leaves this text unset.
                if (item.productType.equals("1") || item.productType.equals("3")) {
                    productPriceText.setText("￥" + AppUtils.centsToDecimal(item.productMoney));
                } else if (item.productType.equals("2")) {
                    productPriceText.setText("手机号：" + item.rechargePhone);
                } else if (item.productType.equals("4")) {
                    productPriceText.setText("￥" + AppUtils.centsToDecimal(item.productMoney));
                }

                // With no picture the image view is cleared, so a recycled row does not keep its
                // earlier image.
                if (!TextUtils.isEmpty(item.orderSmallPicture)) {
                    Picasso.with(context).load(item.orderSmallPicture).
                            into(productImage);
                } else {
                    Picasso.with(context).cancelRequest(productImage);
                    productImage.setImageDrawable(null);
                }
                // The payment summary may be "" when a paid order lacks one of its payment flags.
                sumPriceText.setText(buildPayText(item));
            }
        }
    }

    /**
     * Delivered through the SharedClientHolder registration made in initData. It reloads the list after a
     * payment finishes elsewhere.
     */
    @Subscribe
    public void paySuccessEvent(PaySuccessEvent event) {
        // This reloads with the stored token and shows no loading dialog, so the refresh may
        // happen while another screen is on top.
        loadOrders(userToken);
    }
}
