/*
 * Exercises the store screens under Robolectric. Before each test the doctor account logs in
 * through StartUpTest.logIn. Each test then starts a store screen from the resulting main screen,
 * using the screen's static start(...) or a plain intent, clicks its views and takes the next
 * screen from AppHost.settle. Assertions compare the screens' texts and intent extras with what
 * the test backend holds. The private helpers reach the server directly, through ApiClient calls
 * wrapped in TestBackend.call or StoreApi reads, to create and pay orders, read an order's status
 * and read points, so list and detail screens start from known data and the UI's effects are
 * checked outside the UI.
 */
package com.dalvizo.asthmanagerdoc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CreateOrderData;
import com.dalvizo.asthmanagerdoc.data.DoctorMallDetailData;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.ui.CreateRealOrderActivity;
import com.dalvizo.asthmanagerdoc.ui.NoPayOrderDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.NoPayRealOrderActivity;
import com.dalvizo.asthmanagerdoc.ui.OrderDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.PayFailActivity;
import com.dalvizo.asthmanagerdoc.ui.RealOrderDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.RechargePhoneActivity;
import com.dalvizo.asthmanagerdoc.ui.StoreDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.StoreOrderListActivity;
import com.dalvizo.asthmanagerdoc.ui.StoreOrderPayActivity;
import com.dalvizo.asthmanagerdoc.ui.StoreOrderPaySuccessActivity;
import com.dalvizo.asthmanagerdoc.ui.TopUpPhoneOrderActivity;

import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.StoreApi;

/** The store (area E): each screen started by intent with its start(...) extras, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * Server-side account id used by the direct API calls and the StoreApi reads. The tests
     * compare these values with the screens of the account logged in as StartUpTest.DOCTOR, so
     * both must name the same doctor on the backend.
     */
    private static final String DOCTOR_ID = "10001";

    /**
     * The screen the login ends on; every store screen is started from it as its context.
     */
    private Activity main;

    @Before
    public void logIn() {
        // Touches the test backend before the login flow uses it; logIn later reads the sent code
        // from the same server().
        TestBackend.server();
        main = com.dalvizo.asthmanagerdoc.ui.StartUpTest.logIn(com.dalvizo.asthmanagerdoc.ui.StartUpTest.DOCTOR);
    }

    /**
     * Reads the doctor's points on the server rather than from any screen, so assertions check the
     * stored value that the app's actions changed.
     */
    private static int points() {
        return StoreApi.points(TestBackend.server(), DOCTOR_ID);
    }

    /** Opens the product page of the 50-yuan JD card, taps buy and returns the checkout. */
    private Activity buyJdCard() {
        // Opens the product page with the card's page URL, product id, image, name, the price
        // string "5000" and ProductType.JD. settle with 500 ms then hands back the page that start
        // put in front of main.
        StoreDetailActivity.start(main, "https://media.example/store/jd_card_50.html", "30001",
                "https://media.example/store/jd_card_50.png", "京东E卡50元", "5000", "1", ProductType.JD);
        Activity page = AppHost.settle(main, 500);
        page.findViewById(R.id.store_detail_buy_btn).performClick();
        // The buy click goes through order creation before the checkout opens, so this waits
        // longer (1500 ms) than for the plain page.
        return AppHost.settle(page, 1500);
    }

    /**
     * Pays an order straight through the API and returns the response's error code; callers treat
     * "0" as success.
     */
    private static String payOrder(String orderId) {
        return TestBackend.<com.dalvizo.asthmanagerdoc.data.PayDoctorMallOrderData>call(cb -> ApiClient.getInstance(
                RuntimeEnvironment.getApplication()).payDoctorMallOrder(DOCTOR_ID, "1", "1", "0", orderId, cb)).body().errorCode;
    }

    /**
     * Creates an order through the API for the given product, receiver and type string, and
     * returns the new order's id. The test fails unless the server answers error code "0". The
     * tests pass type "4" with a receiver and address, and "3" with empty ones.
     */
    private static String createOrder(String productId, String name, String phone, String addr, String type) {
        CreateOrderData data = TestBackend.<CreateOrderData>call(cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .createOrder(DOCTOR_ID, productId, name, phone, addr, "", "", "", type, cb)).body();
        assertEquals("0", data.errorCode);
        return data.orderId;
    }

    @Test
    public void buyingAProductCreatesAnOrderAndOpensCheckoutWithTheServersPointsAndBalance() {
        Activity checkout = buyJdCard();
        assertEquals(StoreOrderPayActivity.class, checkout.getClass());
        Intent extras = checkout.getIntent();
        // Both extras are strings on the intent, so the server's numbers are turned into strings
        // before comparing; the checkout must carry exactly what the server holds.
        assertEquals(String.valueOf(points()), extras.getStringExtra("doctorPoint"));
        assertEquals(String.valueOf(StoreApi.balanceCents(TestBackend.server(), DOCTOR_ID)), extras.getStringExtra("doctorBalance"));
        assertTrue(AppHost.visibleTexts(checkout).contains("产品名称：京东E卡50元"));
    }

    @Test
    public void checkoutPaidWithPointsLowersThePointsShowsSuccessAndThePaidOrder() {
        Activity checkout = buyJdCard();
        // Points are read after the checkout opened and before paying, so only the payment itself
        // is measured.
        int before = points();
        checkout.findViewById(R.id.store_pay_bt).performClick();
        Activity success = AppHost.settle(checkout, 1500);
        assertEquals(StoreOrderPaySuccessActivity.class, success.getClass());
        assertTrue(AppHost.visibleTexts(success).contains("E卡面值：￥50"));
        // Paying with points takes 500 off but never goes below zero: 1200 before gives 700, and
        // 320 before gives 0.
        assertEquals(Math.max(0, before - 500), points());

        success.findViewById(R.id.pay_success_look_bt).performClick();
        Activity detail = AppHost.settle(success, 1500);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        // The detail loads the order asynchronously, so the test waits for the status text before
        // checking the order number.
        AppHost.until(() -> AppHost.visibleTexts(detail).contains("交易成功"));
        // The detail must show the same order id that the checkout received as its orderId extra.
        assertTrue(AppHost.visibleTexts(detail).contains("订单编号：" + checkout.getIntent().getStringExtra("orderId")));
    }

    @Test
    public void physicalOrderNeedsNamePhoneAndAddress() {
        CreateRealOrderActivity.start(main, "30006", "雾化面罩", "https://media.example/store/mask.png", "3500", ProductType.REAL);
        Activity form = AppHost.settle(main, 500);
        // With all three fields empty the submit button is off. Filling name and phone alone keeps
        // it off; only the address turns it on.
        assertFalse(form.findViewById(R.id.real_order_bt).isEnabled());
        ((EditText) form.findViewById(R.id.real_order_name_et)).setText("张明");
        ((EditText) form.findViewById(R.id.real_order_phone_et)).setText("13800000000");
        assertFalse(form.findViewById(R.id.real_order_bt).isEnabled());
        ((EditText) form.findViewById(R.id.real_order_address_et)).setText("北京市示例路1号");
        assertTrue(form.findViewById(R.id.real_order_bt).isEnabled());
        form.findViewById(R.id.real_order_bt).performClick();
        Activity checkout = AppHost.settle(form, 1500);
        assertEquals(StoreOrderPayActivity.class, checkout.getClass());
        // The product type given to start(...) travels as a serializable extra all the way to the
        // checkout.
        assertEquals(ProductType.REAL, checkout.getIntent().getSerializableExtra("productType"));
    }

    /** Orders the nebuliser and pays its rest by Alipay (all of it without deductions); returns the screen it ends on. */
    private Activity payNebuliserByAlipay(boolean deductions) {
        CreateRealOrderActivity.start(main, "30004", "便携式雾化器", "https://media.example/store/nebuliser.png", "39900", ProductType.REAL);
        Activity form = AppHost.settle(main, 500);
        ((EditText) form.findViewById(R.id.real_order_name_et)).setText("张明");
        ((EditText) form.findViewById(R.id.real_order_phone_et)).setText("13800000000");
        ((EditText) form.findViewById(R.id.real_order_address_et)).setText("北京市示例路1号");
        form.findViewById(R.id.real_order_bt).performClick();
        Activity checkout = AppHost.settle(form, 1500);
        // These clicks switch the points and balance deductions off, as the helper's contract
        // says, so Alipay has to cover the whole price.
        if (!deductions) {
            checkout.findViewById(R.id.pay_point_iv).performClick();
            checkout.findViewById(R.id.pay_balance_iv).performClick();
        }
        // Alipay is chosen as the channel before pay is pressed, so the outcome comes from Pingpp.
        checkout.findViewById(R.id.ali_pay_rl).performClick();
        checkout.findViewById(R.id.store_pay_bt).performClick();
        // 2000 ms gives the payment round trip time to finish before the front screen is read.
        return AppHost.settle(checkout, 2000);
    }

    /**
     * Reads an order's status from the server. The tests expect "1" for a paid order and "0" for
     * one still unpaid.
     */
    private static String orderStatus(String orderId) {
        return TestBackend.<DoctorMallDetailData>call(cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .getOrderDetail(orderId, cb)).body().orderStatus;
    }

    @Test
    public void checkoutByAlipayThatThePaymentServiceReportsPaidEndsOnSuccessAndPaysTheOrder() {
        int before = points();
        // Sets the result Pingpp reports for the next payment; it has to be set before the pay
        // click inside the helper.
        Pingpp.setTestPayResult("success");
        Activity success = payNebuliserByAlipay(false);
        assertEquals(StoreOrderPaySuccessActivity.class, success.getClass());
        // With deductions off, the points stay the same even though the order is paid.
        assertEquals(before, points());
        assertEquals("1", orderStatus(success.getIntent().getStringExtra("orderId")));
    }

    @Test
    public void checkoutThroughThePaymentStandInEndsOnTheFailureScreenAndTheOrderStaysUnpaid() {
        int before = points();
        // This test sets no payment result and expects the failure screen. Deductions stay on, yet
        // the points must not drop because nothing was paid.
        Activity fail = payNebuliserByAlipay(true);
        assertEquals(PayFailActivity.class, fail.getClass());
        assertEquals(before, points());
        assertEquals("0", orderStatus(fail.getIntent().getStringExtra("orderId")));

        // Reopens the unpaid order by id. Its screen must show the receiver typed into the form,
        // and its pay button must lead back to checkout.
        NoPayRealOrderActivity.start(fail, fail.getIntent().getStringExtra("orderId"), ProductType.REAL);
        Activity unpaid = AppHost.settle(fail, 500);
        AppHost.until(() -> AppHost.visibleTexts(unpaid).contains("待支付"));
        assertTrue(AppHost.visibleTexts(unpaid).contains("张明"));
        unpaid.findViewById(R.id.no_pay_real_bt).performClick();
        assertEquals(StoreOrderPayActivity.class, AppHost.settle(unpaid, 500).getClass());
    }

    @Test
    public void phoneTopUpWithAChosenPriceCreatesItsOrder() {
        RechargePhoneActivity.start(main, "30003", "https://media.example/store/phone.png", "手机话费充值", "", "1", ProductType.PHONE);
        Activity topUp = AppHost.settle(main, 500);
        GridView grid = topUp.findViewById(R.id.recharge_phone_grid);
        // The price options load asynchronously, so the test waits until all four are in the
        // adapter before picking one.
        AppHost.until(() -> grid.getAdapter().getCount() == 4);
        // Picks the option at position 1, the second one; the checkout's price extra must then
        // read "5000".
        grid.performItemClick(null, 1, 0);
        ((EditText) topUp.findViewById(R.id.recharge_phone_number_et)).setText("13900000000");
        topUp.findViewById(R.id.recharge_phone_btn).performClick();
        // The top-up button opens a confirmation dialog, and the order only goes ahead once its
        // confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.password_dialog_confirm).performClick();
        Activity checkout = AppHost.settle(topUp, 1500);
        assertEquals(StoreOrderPayActivity.class, checkout.getClass());
        assertEquals("5000", checkout.getIntent().getStringExtra("price"));
        assertTrue(AppHost.visibleTexts(checkout).contains("充值号码：13900000000"));
    }

    @Test
    public void orderListShowsTheOrdersWithTheirStatesAndOpensEach() {
        // Prepares one paid physical order and one unpaid order through the API, so the list holds
        // one of each state.
        String paid = createOrder("30006", "张明", "13800000000", "北京市示例路1号", "4");
        assertEquals("0", payOrder(paid));
        String unpaid = createOrder("30002", "", "", "", "3");
        StoreOrderListActivity list = (StoreOrderListActivity) AppHost.start(new Intent(main, StoreOrderListActivity.class));
        AppHost.until(() -> AppHost.visibleTexts(list).contains("订单号：" + unpaid));
        List<String> texts = AppHost.visibleTexts(list);
        // These checks rely on visibleTexts keeping screen order, so a row's status is the text
        // right after its order number.
        assertEquals("待支付", texts.get(texts.indexOf("订单号：" + unpaid) + 1));
        assertEquals("已支付", texts.get(texts.indexOf("订单号：" + paid) + 1));

        RecyclerView rows = list.findViewById(R.id.order_list_recycler_v);
        // Row 0 must be the unpaid order, the one created last, since it opens the unpaid-order
        // detail. Row 1 is then the paid physical order.
        rows.getChildAt(0).performClick();
        Activity card = AppHost.settle(list, 500);
        assertEquals(NoPayOrderDetailActivity.class, card.getClass());
        AppHost.until(() -> AppHost.visibleTexts(card).contains("待支付"));

        // pay on an order the server no longer has opens nothing
        Activity gone = AppHost.start(new Intent(list, NoPayOrderDetailActivity.class)
                .putExtra("orderId", "999999").putExtra("productType", ProductType.GAS));
        // Gives the detail time to request the unknown order before pay is pressed.
        AppHost.run(500);
        gone.findViewById(R.id.no_pay_detail_bt).performClick();
        // The front screen is still the same detail, which shows pay opened nothing.
        assertEquals(gone, AppHost.settle(gone, 500));

        rows.getChildAt(1).performClick();
        Activity real = AppHost.settle(list, 500);
        assertEquals(RealOrderDetailActivity.class, real.getClass());
        AppHost.until(() -> AppHost.visibleTexts(real).contains("已支付"));
        assertTrue(AppHost.visibleTexts(real).contains("北京市示例路1号"));

        RealOrderDetailActivity.start(list, ProductType.REAL, "400003"); // shipped, seeded in store.json
        Activity shipped = AppHost.settle(list, 500);
        AppHost.until(() -> AppHost.visibleTexts(shipped).contains("已发货"));
        // The shipped order's detail also shows its carrier line.
        assertTrue(AppHost.visibleTexts(shipped).contains("物流公司：顺丰速运"));
    }

    @Test
    public void topUpOrderScreenPayOpensThePhoneTopUp() {
        // Started with no extras at all; its pay button still has to open the phone top-up.
        Activity order = AppHost.start(new Intent(main, TopUpPhoneOrderActivity.class));
        order.findViewById(R.id.phone_order_pay_bt).performClick();
        assertEquals(RechargePhoneActivity.class, AppHost.settle(order, 500).getClass());
    }
}
