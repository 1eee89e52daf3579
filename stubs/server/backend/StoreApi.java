// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for store products, orders and their payment.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Products and phone top-up amounts (seeded from the class-path resource /backend/store.json), the
 * orders the app creates and the payments of those orders. Money is in cents (fen) as text, the way
 * the store screens read it; the doctor's balance on {@link BackendState.Doctor} is yuan text
 * ("128.50") and is converted here. One point is worth pointRatio cents (the app's default is 10).
 * A payment made wholly by points and balance settles at once; a payment that leaves a remainder to
 * Alipay or WeChat goes through the Ping++ charge it gets, whose outcome the Ping++ stand-in reports
 * to /pingpp/notify (the charge's notify_url): "success" settles the order, anything else fails the
 * charge and the order stays unpaid with nothing deducted. Seeded orders (store.json) come first.
 */
public final class StoreApi {

    /** A product of the store; price in cents; productType "1" JD card, "2" phone, "3" gas card, "4" goods. */
    static final class Product {
        String id;
        String productName;
        String productType;
        String price;
        /** "1" on sale, "2" out of stock, "3" off sale. */
        String status;
        String thumb;
        String url;
    }

    /** A phone top-up amount (data/SelectRechargePrice); rechargeValue in cents. */
    static final class RechargePrice {
        String id;
        String rechargeValue;
    }

    private static final class Seed {
        int pointRatio;
        String canAlipay;
        String canWx;
        List<Product> products;
        List<RechargePrice> rechargePrices;
        List<Order> orders;
    }

    /** An order: the fields of data/DoctorMallDetailData that belong to it, plus its owner and payStatus. */
    static final class Order {
        String userId;
        String id;
        String productName = "";
        String receiveName = "";
        String receiveAddr = "";
        String receivePhone = "";
        String orderRemark = "";
        String orderExpress = "";
        String orderExpressNo = "";
        String orderSmallPicture = "";
        /** "0" awaiting payment, "1" paid. */
        String orderStatus = "0";
        /** "0" unpaid, "1" paid. */
        String payStatus = "0";
        String cardNumber = "";
        String cardPassword = "";
        String cardExpireTime = "";
        String originalMoney = "";
        String payMoney = "0";
        String productMoney = "";
        String createTime = "";
        String updateTime = "";
        String useAliPayOrWx = "0";
        String useBalance = "0";
        String usePoint = "0";
        String payPoint = "0";
        String payBalance = "0";
        String productType = "";
        String rechargePhone = "";
    }

    /** One payment of an order: what it takes from points and balance, and what is left to a pay way. */
    private static final class Payment {
        String payId;
        Order order;
        String way;
        int points;
        int balance;
        int money;
        /** "0" waiting for the pay way, "1" paid, "2" failed. */
        String status;
    }

    private final StubServer server;
    private final Seed seed;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastOrder = 500000;
    private int lastPayment = 0;

    private StoreApi(StubServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
        for (Order order : seed.orders) {
            orders.put(order.id, order);
        }
    }

    static void register(StubServer server) {
        StoreApi api = new StoreApi(server, readSeed());
        server.route("/doc-app/create_order.htm", api::createOrder);
        server.route("/doc-app/doctor_mall_detail.htm", api::orderDetail);
        server.route("/doc-app/pay_doctor_mall_order.htm", api::payOrder);
        server.route("/doc-app/get_pay_result.htm", api::payResult);
        server.route("/pingpp/notify", api::chargeNotice);
        server.route("/doc-app/store_order_list.htm", api::orderList);
        server.route("/doc-app/recharge_phone.htm", api::rechargePrices);
    }

    private static Seed readSeed() {
        return BackendState.readSeed("store.json", Seed.class);
    }

    // ---- API paths ----

    /**
     * param/CreateOrderParams -> data/CreateOrderData. productType "2" orders a top-up: productId is
     * then the id of a top-up amount and rechargePhone the number; "4" needs the receiver's name,
     * phone and address. Answers the new order's id and the doctor's points and balance (cents).
     */
    private synchronized JsonObject createOrder(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        if (!doctor.userId.equals(StubServer.text(request, "userId"))) {
            return StubServer.error("403", "用户信息不符");
        }
        String type = StubServer.text(request, "productType");
        String productId = StubServer.text(request, "productId");
        Order order = new Order();
        if ("2".equals(type)) {
            RechargePrice price = rechargePrice(productId);
            String phone = StubServer.text(request, "rechargePhone");
            if (price == null) {
                return StubServer.error("404", "充值面额不存在");
            }
            if (!phone.matches("1\\d{10}")) {
                return StubServer.error("400", "请输入正确的手机号");
            }
            Product phoneProduct = productOfType("2");
            order.productName = "话费充值" + MoneyApi.yuanText(Integer.parseInt(price.rechargeValue)) + "元";
            order.productMoney = price.rechargeValue;
            order.rechargePhone = phone;
            order.orderSmallPicture = phoneProduct == null ? "" : phoneProduct.thumb;
        } else {
            Product product = product(productId);
            if (product == null) {
                return StubServer.error("404", "商品不存在");
            }
            if (!product.productType.equals(type)) {
                return StubServer.error("400", "商品类型不符");
            }
            if ("2".equals(product.status)) {
                return StubServer.error("410", "商品缺货");
            }
            if ("3".equals(product.status)) {
                return StubServer.error("410", "商品已下架");
            }
            if ("4".equals(type)) {
                order.receiveName = StubServer.text(request, "receiveName");
                order.receivePhone = StubServer.text(request, "receivePhone");
                order.receiveAddr = StubServer.text(request, "receiveAddr");
                order.orderRemark = StubServer.text(request, "orderRemark");
                if (order.receiveName.isEmpty() || order.receivePhone.isEmpty() || order.receiveAddr.isEmpty()) {
                    return StubServer.error("400", "请填写收货人、手机号和收货地址");
                }
            }
            order.productName = product.productName;
            order.productMoney = product.price;
            order.originalMoney = product.price;
            order.orderSmallPicture = product.thumb;
        }
        order.userId = doctor.userId;
        order.id = String.valueOf(++lastOrder);
        order.productType = type;
        order.createTime = now();
        order.updateTime = order.createTime;
        orders.put(order.id, order);
        JsonObject answer = StubServer.ok();
        answer.addProperty("orderId", order.id);
        addWallet(answer, doctor);
        return answer;
    }

    /** param/DoctorMallDetailParams (id) -> data/DoctorMallDetailData of the doctor's own order. */
    private synchronized JsonObject orderDetail(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Order order = orders.get(StubServer.text(request, "id"));
        if (order == null || !order.userId.equals(doctor.userId)) {
            return StubServer.error("404", "订单不存在");
        }
        JsonObject answer = new Gson().toJsonTree(order).getAsJsonObject();
        answer.remove("userId");
        answer.remove("payStatus");
        answer.addProperty("errorCode", "0");
        addWallet(answer, doctor);
        return answer;
    }

    /**
     * param/PayDoctorMallOrderParams -> data/PayDoctorMallOrderData. usePoint/useBalance "1" take
     * points (at most what covers the price) and then balance (at most the rest). useAliPayOrWx
     * "0": the deductions must cover the price, and the order is paid at once. "1" (Alipay) or "2"
     * (WeChat): the rest goes to a Ping++ charge (chargeItem), and nothing is taken until it is paid.
     */
    private synchronized JsonObject payOrder(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        if (!doctor.userId.equals(StubServer.text(request, "userId"))) {
            return StubServer.error("403", "用户信息不符");
        }
        Order order = orders.get(StubServer.text(request, "orderId"));
        if (order == null || !order.userId.equals(doctor.userId)) {
            return StubServer.error("404", "订单不存在");
        }
        if (!"0".equals(order.orderStatus)) {
            return StubServer.error("409", "订单已支付");
        }
        String way = StubServer.text(request, "useAliPayOrWx");
        if (!way.equals("0") && !way.equals("1") && !way.equals("2")) {
            return StubServer.error("400", "支付方式错误");
        }
        synchronized (server.state()) {
            int price = Integer.parseInt(order.productMoney);
            int ratio = seed.pointRatio;
            Payment payment = new Payment();
            payment.points = "1".equals(StubServer.text(request, "usePoint"))
                    ? Math.min(points(doctor), (price + ratio - 1) / ratio) : 0;
            int rest = price - Math.min(price, payment.points * ratio);
            payment.balance = "1".equals(StubServer.text(request, "useBalance")) ? Math.min(MoneyApi.fen(doctor.balance), rest) : 0;
            payment.money = rest - payment.balance;
            if (way.equals("0") && payment.money > 0) {
                return StubServer.error("402", "积分和余额不足以支付该订单");
            }
            if (!way.equals("0") && payment.money == 0) {
                return StubServer.error("400", "积分和余额已足够支付，无需第三方支付");
            }
            payment.payId = "PAY" + (++lastPayment);
            payment.order = order;
            payment.way = way;
            payments.put(payment.payId, payment);
            JsonObject answer = StubServer.ok();
            answer.addProperty("payId", payment.payId);
            if (way.equals("0")) {
                settle(payment, doctor);
                answer.addProperty("chargeItem", "");
            } else {
                payment.status = "0";
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_" + payment.payId);
                charge.addProperty("object", "charge");
                charge.addProperty("channel", way.equals("1") ? "alipay" : "wx");
                charge.addProperty("order_no", order.id);
                charge.addProperty("amount", payment.money);
                charge.addProperty("currency", "cny");
                charge.addProperty("paid", false);
                charge.addProperty("notify_url", server.baseUrl() + "/pingpp/notify");
                answer.addProperty("chargeItem", charge.toString());
            }
            return answer;
        }
    }

    /**
     * param/GetPayResultParams (payId) -> data/GetPayResultFromData: payStatus "0" waiting, "1"
     * paid, "2" failed.
     */
    private synchronized JsonObject payResult(JsonObject request) {
        Payment payment = payments.get(StubServer.text(request, "payId"));
        if (payment == null) {
            return StubServer.error("404", "支付记录不存在");
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("payStatus", payment.status);
        answer.addProperty("orderStatus", payment.order.orderStatus);
        return answer;
    }

    /**
     * The Ping++ stand-in's report of a charge (plain JSON: id "ch_<payId>", pay_result): "success"
     * settles the order; any other result fails the charge. A charge is settled once.
     */
    private synchronized JsonObject chargeNotice(JsonObject notice) {
        Payment payment = payments.get(StubServer.text(notice, "id").replaceFirst("^ch_", ""));
        if (payment == null || payment.money == 0) {
            return StubServer.error("404", "支付记录不存在");
        }
        if ("0".equals(payment.status)) {
            if ("success".equals(StubServer.text(notice, "pay_result")) && "0".equals(payment.order.orderStatus)) {
                synchronized (server.state()) {
                    settle(payment, server.state().doctorByUserId(payment.order.userId));
                }
            } else {
                payment.status = "2";
            }
        }
        return StubServer.ok();
    }

    /** param/StoreOrderListParams (userId) -> data/StoreOrderListData: that doctor's orders, newest first. */
    private synchronized JsonObject orderList(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        if (!doctor.userId.equals(StubServer.text(request, "userId"))) {
            return StubServer.error("403", "用户信息不符");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId.equals(doctor.userId)) {
                mine.add(0, order);
            }
        }
        JsonArray list = new JsonArray();
        String[] fields = {"id", "productName", "orderSmallPicture", "orderStatus", "payStatus", "payMoney",
                "useAliPayOrWx", "useBalance", "usePoint", "payPoint", "payBalance", "productType", "productMoney",
                "rechargePhone"};
        Gson gson = new Gson();
        for (Order order : mine) {
            JsonObject full = gson.toJsonTree(order).getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String field : fields) {
                row.add(field, full.get(field));
            }
            list.add(row);
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", list);
        return answer;
    }

    /** param/BaseCommonParam -> data/RechargePhoneData: the top-up amounts, none selected. */
    private JsonObject rechargePrices(JsonObject request) {
        if (server.state().loggedIn(StubServer.text(request, "appId")) == null) {
            return StubServer.error("401", "未登录");
        }
        JsonArray list = new JsonArray();
        for (RechargePrice price : seed.rechargePrices) {
            JsonObject row = new JsonObject();
            row.addProperty("id", price.id);
            row.addProperty("select", 0);
            row.addProperty("rechargeValue", price.rechargeValue);
            list.add(row);
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", list);
        return answer;
    }

    /** The doctor's points, as the store answers them (for tests). */
    public static int points(StubServer server, String userId) {
        synchronized (server.state()) {
            return points(server.state().doctorByUserId(userId));
        }
    }

    /** The doctor's balance in cents, as the store answers it (for tests). */
    public static int balanceCents(StubServer server, String userId) {
        synchronized (server.state()) {
            return MoneyApi.fen(server.state().doctorByUserId(userId).balance);
        }
    }

    // ---- state ----

    /** Takes the payment's points and balance from the doctor and marks the order paid. */
    private void settle(Payment payment, BackendState.Doctor doctor) {
        doctor.points = String.valueOf(points(doctor) - payment.points);
        doctor.balance = MoneyApi.yuanText(MoneyApi.fen(doctor.balance) - payment.balance);
        payment.status = "1";
        Order order = payment.order;
        order.orderStatus = "1";
        order.payStatus = "1";
        order.usePoint = payment.points > 0 ? "1" : "0";
        order.useBalance = payment.balance > 0 ? "1" : "0";
        order.useAliPayOrWx = payment.money > 0 ? payment.way : "0";
        order.payPoint = String.valueOf(payment.points);
        order.payBalance = String.valueOf(payment.balance);
        order.payMoney = String.valueOf(payment.money);
        order.updateTime = now();
        if ("1".equals(order.productType) || "3".equals(order.productType)) {
            order.cardNumber = digits(16);
            order.cardPassword = digits(8);
            Calendar expires = Calendar.getInstance();
            expires.add(Calendar.YEAR, 3);
            order.cardExpireTime = new SimpleDateFormat("yyyy-MM-dd").format(expires.getTime());
        }
    }

    private void addWallet(JsonObject answer, BackendState.Doctor doctor) {
        synchronized (server.state()) {
            answer.addProperty("doctorPoint", String.valueOf(points(doctor)));
            answer.addProperty("doctorBalance", String.valueOf(MoneyApi.fen(doctor.balance)));
        }
        answer.addProperty("canAlipay", seed.canAlipay);
        answer.addProperty("canWx", seed.canWx);
    }

    private Product product(String id) {
        for (Product p : seed.products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Product productOfType(String type) {
        for (Product p : seed.products) {
            if (p.productType.equals(type)) {
                return p;
            }
        }
        return null;
    }

    private RechargePrice rechargePrice(String id) {
        for (RechargePrice p : seed.rechargePrices) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static int points(BackendState.Doctor doctor) {
        return doctor.points == null || doctor.points.trim().isEmpty() ? 0 : Integer.parseInt(doctor.points.trim());
    }

    private String digits(int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
