// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for the doctor's info and price, bank card, balance, withdrawals, cash flow and points.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each doctor's money and profile side, seeded from the class-path resource /backend/money.json:
 * bank card, the current withdrawal and its status, the cash flow, the paid-consultation state and
 * price, the points history, feedback and the registration form. The balance and the points live
 * on the shared BackendState.Doctor, which the store also changes; the balance is yuan text there
 * ("128.50") and goes to the app in fen ("12850"), as the app reads it.
 * Bank card fields go out encrypted the way the app decrypts them: {@link ParamsCipher}, the
 * cipher and key of the app's own requests.
 */
public final class MoneyApi {

    /** One row of the cash flow (data/DocCashListData). */
    static final class Flow {
        String changeBalance;
        String balanceType;
        String createdTime;
    }

    /** One row of the points history (data/QueryDocPointHisList). */
    static final class PointRow {
        String pointTypeString;
        String sourceUserName;
        String changePoint;
        String createTime;
    }

    /** A bank the app offers (data/BankDataList). */
    static final class Bank {
        String bankId;
        String bankName;
        String bankLogo;
    }

    /** The registration form as the app sent it (param/ApplyRegisterDoctorParmas). */
    public static final class Registration {
        public String avatar;
        public String remarkName;
        public String email;
        public String orgName;
        public String doctorTitle;
        public String docIntroduction;
        public String department;
        public String provinceName;
        public String cityName;
        public String account;
        public String workCard;
    }

    /** A doctor's money and profile side. */
    static final class Account {
        String userId;
        String bankUserName;
        String idCard;
        String bankCard;
        String bankId;
        String bankName;
        String bankLogo;
        String withdrawRemark;
        /** "" while the doctor has never applied; else 3 pending, 4 revoked, 5/8 processing, 6 paid, 7 failed. */
        String withdrawStatus = "";
        String withdrawBalance = "";
        String possibleTime = "";
        String updateTime = "";
        String auditInfo = "";
        /** The cash-flow row of the current withdrawal. */
        Flow withdrawFlow;
        String postMsgPrice;
        String payPostMsgStatus;
        String canOpenPayPostMsg;
        String workCard;
        List<Flow> cashFlow = new ArrayList<>();
        List<PointRow> pointHistory = new ArrayList<>();
        List<String> feedback = new ArrayList<>();
        Registration registration;
    }

    private static final class Seed {
        int pointRatio;
        String pointToBalanceTax;
        String pointRuleUrl;
        List<Bank> banks;
        List<String> departments;
        List<String> doctorTitles;
        JsonArray provinces;
        List<Account> accounts;
    }


    private final StubServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private Seed seed;

    private MoneyApi(StubServer server) {
        this.server = server;
        load();
    }

    static void register(StubServer server) {
        MoneyApi api = new MoneyApi(server);
        server.keep(api);
        server.route("/doc-app/1.0.7/get_doc_more_info_and_withdraw_status.htm", api::bankInfo);
        server.route("/doc-app/query_bank_info_list.htm", api::bankList);
        server.route("/doc-app/upload_doc_more_info.htm", api::uploadBankInfo);
        server.route("/doc-app/apply_withdraw.htm", api::applyWithdraw);
        server.route("/doc-app/update_apply_withdraw_amount.htm", api::updateWithdraw);
        server.route("/doc-app/remove_apply_withdraw.htm", api::revokeWithdraw);
        server.route("/doc-app/doctor_balance_io.htm", api::cashFlow);
        server.route("/doc-app/doc_info.htm", api::docInfo);
        server.route("/doc-app/update_doctor_info.htm", api::updateDocInfo);
        server.route("/doc-app/save_advice.htm", api::feedback);
        server.route("/doc-app/doc_login_out.htm", api::logOut);
        server.route("/doc-app/doc_register_info.htm", api::registerInfo);
        server.route("/doc-app/apply_register_doctor.htm", api::applyRegister);
        server.route("/doc-app/query_doc_point_history.htm", api::pointHistory);
        server.route("/doc-app/point_to_balance.htm", api::pointToBalance);
    }

    /** The money state of a running stand-in server (for tests and runs that set up data). */
    public static MoneyApi of(StubServer server) {
        return server.area(MoneyApi.class);
    }

    /** Puts bank cards, withdrawals, cash flow, prices and points history back to the seed. */
    public synchronized void reset() {
        accounts.clear();
        load();
    }

    /** Sets a doctor's balance (fen) and points. */
    public void setBalanceAndPoints(String userId, int balanceFen, int points) {
        BackendState.Doctor doctor = server.state().doctorByUserId(userId);
        synchronized (this) {
            doctor.balance = yuanText(balanceFen);
            doctor.points = String.valueOf(points);
        }
    }

    /** A doctor's balance in fen. */
    public synchronized int balance(String userId) {
        return fen(server.state().doctorByUserId(userId).balance);
    }

    /** A doctor's points. */
    public synchronized int points(String userId) {
        return number(server.state().doctorByUserId(userId).points);
    }

    /** Gives a doctor a bank card (plain text, as the doctor typed it). */
    public synchronized void setBankCard(String userId, String idCard, String bankCard, String bankId) {
        Account a = accounts.get(userId);
        Bank bank = bank(bankId);
        a.idCard = idCard;
        a.bankCard = bankCard;
        a.bankId = bankId;
        a.bankName = bank.bankName;
        a.bankLogo = bank.bankLogo;
    }

    /** The holder name stored with a doctor's bank card. */
    public synchronized String bankUserName(String userId) {
        return accounts.get(userId).bankUserName;
    }

    /** The current withdrawal's status code ("" when there is none). */
    public synchronized String withdrawStatus(String userId) {
        return accounts.get(userId).withdrawStatus;
    }

    /** The back office's decision on the current withdrawal: its status code (6 paid, 7 failed) and reason. */
    public synchronized void decideWithdraw(String userId, String status, String auditInfo) {
        Account a = accounts.get(userId);
        a.withdrawStatus = status;
        a.auditInfo = auditInfo;
    }

    /** Sets a doctor's paid-consultation state (payPostMsgStatus) and price in fen. */
    public synchronized void setConsultation(String userId, String status, String priceFen) {
        Account a = accounts.get(userId);
        a.canOpenPayPostMsg = "1";
        a.payPostMsgStatus = status;
        a.postMsgPrice = priceFen;
    }

    /** The consultation price in fen. */
    public synchronized String price(String userId) {
        return accounts.get(userId).postMsgPrice;
    }

    /** The work-card picture addresses the doctor sent with a paid-consultation application. */
    public synchronized String workCard(String userId) {
        return accounts.get(userId).workCard;
    }

    /** The feedback texts a doctor sent. */
    public synchronized List<String> feedback(String userId) {
        return new ArrayList<>(accounts.get(userId).feedback);
    }

    /** The registration form a doctor sent last, or null. */
    public synchronized Registration registration(String userId) {
        return accounts.get(userId).registration;
    }

    // ---- API paths ----

    /** param/BaseCommonParam -> data/GetBankInfoData: bank card (encrypted), balance, withdrawal. */
    private synchronized JsonObject bankInfo(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        JsonObject answer = StubServer.ok();
        answer.addProperty("withdrawStatus", !a.withdrawStatus.isEmpty() ? a.withdrawStatus : empty(a.bankCard) ? "1" : "2");
        answer.addProperty("withdrawBalance", a.withdrawBalance);
        answer.addProperty("possibleTime", a.possibleTime);
        answer.addProperty("updateTime", a.updateTime);
        answer.addProperty("auditInfo", a.auditInfo);
        answer.addProperty("withdrawRemark", nonNull(a.withdrawRemark));
        answer.addProperty("bankLogo", nonNull(a.bankLogo));
        answer.addProperty("bankUserName", nonNull(a.bankUserName));
        answer.addProperty("bankCard", encrypt(a.bankCard));
        answer.addProperty("newBankName", encrypt(a.bankName));
        answer.addProperty("idCard", encrypt(a.idCard));
        answer.addProperty("bankId", a.bankId);
        answer.addProperty("balance", String.valueOf(fen(doctor.balance)));
        return answer;
    }

    /** param/BaseCommonParam -> data/BankListInfo. */
    private synchronized JsonObject bankList(JsonObject request) {
        if (server.state().loggedIn(StubServer.text(request, "appId")) == null) {
            return StubServer.error("401", "未登录");
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", gson.toJsonTree(seed.banks));
        return answer;
    }

    /**
     * param/UploadBankInfoParams -> data/UploadDocMoreInfoData: stores the doctor's bank card; a
     * failed withdrawal (7) resubmitted with it is processed again (8).
     */
    private synchronized JsonObject uploadBankInfo(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String idCard = StubServer.text(request, "idCard");
        String bankCard = StubServer.text(request, "bankCard");
        String bankId = StubServer.text(request, "bankId");
        String bankUserName = StubServer.text(request, "bankUserName");
        Bank bank = bank(bankId);
        if (idCard.length() < 15 || bankCard.length() < 16) {
            return StubServer.error("3070", "身份证号或银行卡号不正确");
        }
        if (bank == null) {
            return StubServer.error("3071", "请选择开户银行");
        }
        if (bankUserName.isEmpty()) {
            return StubServer.error("3072", "开户人姓名不能为空");
        }
        Account a = account(doctor);
        a.idCard = idCard;
        a.bankCard = bankCard;
        a.bankId = bankId;
        a.bankName = StubServer.text(request, "bankName").isEmpty() ? bank.bankName : StubServer.text(request, "bankName");
        a.bankLogo = bank.bankLogo;
        a.bankUserName = bankUserName;
        a.withdrawRemark = StubServer.text(request, "withdrawRemark");
        if ("7".equals(a.withdrawStatus)) {
            a.withdrawStatus = "8";
        }
        return StubServer.ok();
    }

    /** param/ApplyWithdrawParam (withdrawBalance, fen) -> data/ApplyWithdrawCashData. */
    private synchronized JsonObject applyWithdraw(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        int amount = number(StubServer.text(request, "withdrawBalance"));
        int balance = fen(doctor.balance);
        if (empty(a.bankCard)) {
            return StubServer.error("3075", "请先填写银行卡信息");
        }
        if (isOpen(a.withdrawStatus)) {
            return StubServer.error("3077", "已有提现申请正在处理");
        }
        if (amount <= 0 || amount > balance) {
            return StubServer.error("3076", "提现金额超出可提现余额");
        }
        doctor.balance = yuanText(balance - amount);
        a.withdrawStatus = "3";
        a.withdrawBalance = String.valueOf(amount);
        a.possibleTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        a.updateTime = now();
        a.auditInfo = "";
        a.withdrawFlow = flow(-amount, "1");
        a.cashFlow.add(0, a.withdrawFlow);
        JsonObject answer = StubServer.ok();
        answer.addProperty("withdrawStatus", a.withdrawStatus);
        answer.addProperty("possibleTime", a.possibleTime);
        return answer;
    }

    /** param/UpdataWithdrawParam (withdrawBalance, fen) -> data/UpdataWithdrawData: changes the pending amount. */
    private synchronized JsonObject updateWithdraw(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        if (!"3".equals(a.withdrawStatus)) {
            return StubServer.error("3078", "提现申请已在处理，不能修改");
        }
        int amount = number(StubServer.text(request, "withdrawBalance"));
        int available = fen(doctor.balance) + number(a.withdrawBalance);
        if (amount <= 0 || amount > available) {
            return StubServer.error("3076", "提现金额超出可提现余额");
        }
        doctor.balance = yuanText(available - amount);
        a.withdrawBalance = String.valueOf(amount);
        a.updateTime = now();
        a.withdrawFlow.changeBalance = yuan(-amount);
        JsonObject answer = StubServer.ok();
        answer.addProperty("withdrawStatus", a.withdrawStatus);
        answer.addProperty("possibleTime", a.possibleTime);
        return answer;
    }

    /** param/BaseCommonParam -> data/RevokeWithdrawCashData: revokes the pending withdrawal, the amount goes back. */
    private synchronized JsonObject revokeWithdraw(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        if (!"3".equals(a.withdrawStatus)) {
            return StubServer.error("3078", "提现申请已在处理，不能撤销");
        }
        int amount = number(a.withdrawBalance);
        doctor.balance = yuanText(fen(doctor.balance) + amount);
        a.withdrawStatus = "4";
        a.updateTime = now();
        a.withdrawFlow = null;
        a.cashFlow.add(0, flow(amount, "5"));
        JsonObject answer = StubServer.ok();
        answer.addProperty("withdrawStatus", a.withdrawStatus);
        answer.addProperty("updateTime", a.updateTime);
        return answer;
    }

    /** param/DocCashParams (yearMonth "yyyy-MM") -> data/DocCashData: that month's balance changes, newest first. */
    private synchronized JsonObject cashFlow(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String month = StubServer.text(request, "yearMonth");
        JsonArray rows = new JsonArray();
        for (Flow f : account(doctor).cashFlow) {
            if (f.createdTime.startsWith(month)) {
                rows.add(gson.toJsonTree(f));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", rows);
        return answer;
    }

    /** param/BaseCommonParam -> data/DocInfoData: price (fen), paid-consultation state. */
    private synchronized JsonObject docInfo(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        JsonObject answer = StubServer.ok();
        answer.addProperty("postMsgPrice", a.postMsgPrice);
        answer.addProperty("payPostMsgStatus", a.payPostMsgStatus);
        answer.addProperty("canOpenPayPostMsg", a.canOpenPayPostMsg);
        return answer;
    }

    /**
     * param/UpdateDocInfoParams (postMsgPrice fen, payPostMsgStatus, workCard) -> data/CommonData.
     * Empty fields are left as they are: the price screen sends only the price.
     */
    private synchronized JsonObject updateDocInfo(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Account a = account(doctor);
        String price = StubServer.text(request, "postMsgPrice");
        String status = StubServer.text(request, "payPostMsgStatus");
        String workCard = StubServer.text(request, "workCard");
        if (!price.isEmpty() && number(price) <= 0) {
            return StubServer.error("3080", "价格不正确");
        }
        if (!"1".equals(a.canOpenPayPostMsg)) {
            return StubServer.error("3081", "暂不能开通付费咨询");
        }
        if ("2".equals(status) && workCard.isEmpty()) {
            return StubServer.error("3082", "请上传工作牌");
        }
        if (!price.isEmpty()) {
            a.postMsgPrice = price;
        }
        if (!status.isEmpty()) {
            a.payPostMsgStatus = status;
        }
        if (!workCard.isEmpty()) {
            a.workCard = workCard;
        }
        return StubServer.ok();
    }

    /** param/FeedbackParams (content) -> data/CommonData. */
    private synchronized JsonObject feedback(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        String content = StubServer.text(request, "content");
        if (content.isEmpty()) {
            return StubServer.error("400", "反馈内容不能为空");
        }
        account(doctor).feedback.add(content);
        return StubServer.ok();
    }

    /** param/BaseCommonParam -> data/CommonData: ends this device's session. */
    private JsonObject logOut(JsonObject request) {
        String appId = StubServer.text(request, "appId");
        if (server.state().loggedIn(appId) == null) {
            return StubServer.error("401", "未登录");
        }
        server.state().logOut(appId);
        return StubServer.ok();
    }

    /** param/BaseCommonParam -> data/DocRegisterInfoData: departments, provinces with cities, titles. */
    private synchronized JsonObject registerInfo(JsonObject request) {
        JsonObject answer = StubServer.ok();
        JsonArray departments = new JsonArray();
        for (String d : seed.departments) {
            JsonObject o = new JsonObject();
            o.addProperty("department", d);
            departments.add(o);
        }
        JsonArray titles = new JsonArray();
        for (String t : seed.doctorTitles) {
            JsonObject o = new JsonObject();
            o.addProperty("docTitle", t);
            titles.add(o);
        }
        answer.add("departmentList", departments);
        answer.add("provinceList", seed.provinces.deepCopy());
        answer.add("doctorTitleList", titles);
        return answer;
    }

    /**
     * param/ApplyRegisterDoctorParmas -> data/ApplyRegisterDoctorData (userId): the logged-in
     * applicant's form; the profile takes its fields and the application waits for review
     * (doctorStatus "4", ApplyActivity's waiting view).
     */
    private synchronized JsonObject applyRegister(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        Registration r = gson.fromJson(request, Registration.class);
        if (empty(r.remarkName) || empty(r.orgName) || empty(r.department) || empty(r.doctorTitle) || empty(r.avatar)) {
            return StubServer.error("400", "请填写完整信息");
        }
        account(doctor).registration = r;
        doctor.avatar = r.avatar;
        doctor.remarkName = r.remarkName;
        doctor.email = r.email;
        doctor.orgName = r.orgName;
        doctor.doctorTitle = r.doctorTitle;
        doctor.docIntroduction = r.docIntroduction;
        doctor.department = r.department;
        doctor.provinceName = r.provinceName;
        doctor.cityName = r.cityName;
        doctor.doctorStatus = "4";
        JsonObject answer = StubServer.ok();
        answer.addProperty("userId", doctor.userId);
        return answer;
    }

    /**
     * param/BaseCommonParam -> data/QueryDocPointHistoryData: the history, newest first, with the
     * points settings (data/DoctorAppSettingData: multiple, pointToBalanceTax, pointRuleUrl,
     * doctorPoint, doctorBalance).
     */
    private synchronized JsonObject pointHistory(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        JsonObject answer = StubServer.ok();
        answer.add("dataList", gson.toJsonTree(account(doctor).pointHistory));
        answer.addProperty("multiple", String.valueOf(seed.pointRatio));
        answer.addProperty("pointToBalanceTax", seed.pointToBalanceTax);
        answer.addProperty("pointRuleUrl", seed.pointRuleUrl);
        answer.addProperty("doctorPoint", String.valueOf(number(doctor.points)));
        answer.addProperty("doctorBalance", String.valueOf(fen(doctor.balance)));
        return answer;
    }

    /**
     * param/PointToBalanceParams (pointToBalanceMoney: points, whole hundreds) -> data/PointToBalanceData.
     * A point is worth pointRatio fen, of which the doctor keeps pointToBalanceTax.
     */
    private synchronized JsonObject pointToBalance(JsonObject request) {
        BackendState.Doctor doctor = server.state().loggedIn(StubServer.text(request, "appId"));
        if (doctor == null) {
            return StubServer.error("401", "未登录");
        }
        int points = number(StubServer.text(request, "pointToBalanceMoney"));
        int available = number(doctor.points);
        if (points <= 0 || points % 100 != 0) {
            return StubServer.error("3090", "兑换积分须为100的整数倍");
        }
        if (points > available) {
            return StubServer.error("3091", "积分不足");
        }
        int fen = (int) (points * seed.pointRatio * Double.parseDouble(seed.pointToBalanceTax));
        doctor.points = String.valueOf(available - points);
        doctor.balance = yuanText(fen(doctor.balance) + fen);
        PointRow row = new PointRow();
        row.pointTypeString = "兑换余额";
        row.sourceUserName = "";
        row.changePoint = "-" + points;
        row.createTime = now();
        account(doctor).pointHistory.add(0, row);
        JsonObject answer = StubServer.ok();
        answer.addProperty("doctorPoint", doctor.points);
        answer.addProperty("doctorBalance", String.valueOf(fen(doctor.balance)));
        return answer;
    }

    // ---- helpers ----

    private void load() {
        seed = BackendState.readSeed("money.json", Seed.class);
        // Seeded rows without a time are dated the first of the current month, so the month's list shows them.
        String monthStart = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 09:00";
        for (Account a : seed.accounts) {
            for (Flow f : a.cashFlow) {
                if (empty(f.createdTime)) {
                    f.createdTime = monthStart;
                }
            }
            accounts.put(a.userId, a);
        }
    }

    /** The doctor's account; a doctor the seed does not name starts with none of the money data. */
    private Account account(BackendState.Doctor doctor) {
        Account a = accounts.get(doctor.userId);
        if (a == null) {
            a = new Account();
            a.userId = doctor.userId;
            a.bankUserName = doctor.account;
            a.postMsgPrice = "0";
            a.payPostMsgStatus = "0";
            a.canOpenPayPostMsg = "0";
            accounts.put(doctor.userId, a);
        }
        return a;
    }

    /** A bank of the list, or the app's own "other" entry (id "0", which the list does not carry). */
    private Bank bank(String bankId) {
        for (Bank b : seed.banks) {
            if (b.bankId.equals(bankId)) {
                return b;
            }
        }
        if ("0".equals(bankId)) {
            Bank other = new Bank();
            other.bankId = "0";
            other.bankName = "其他";
            other.bankLogo = "";
            return other;
        }
        return null;
    }

    private static boolean isOpen(String status) {
        return "3".equals(status) || "5".equals(status) || "8".equals(status);
    }

    private static Flow flow(int fen, String type) {
        Flow f = new Flow();
        f.changeBalance = yuan(fen);
        f.balanceType = type;
        f.createdTime = now();
        return f;
    }

    /** Fen as signed yuan text: -5000 gives "-50.00", 1250 gives "+12.50". */
    private static String yuan(int fen) {
        return (fen < 0 ? "-" : "+") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
    }

    /** The text encrypted as the app's requests are ("" stays ""). */
    private static String encrypt(String plain) {
        if (empty(plain)) {
            return "";
        }
        try {
            return ParamsCipher.encrypt(plain);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt", e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The doctor's balance as BackendState keeps it (yuan text, "128.50") in fen: 12850. */
    static int fen(String yuan) {
        return yuan == null || yuan.trim().isEmpty() ? 0
                : new java.math.BigDecimal(yuan.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.DOWN).intValue();
    }

    /** Fen as yuan text with two decimals: 12850 gives "128.50". */
    static String yuanText(int fen) {
        return java.math.BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
