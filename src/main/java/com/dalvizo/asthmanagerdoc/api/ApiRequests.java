/*
 * Builds the encrypted request bodies for the doctor app's server calls. Each request method fills
 * one parameter object from its arguments and passes it to encryptParams. encryptParams first
 * stamps the shared fields through fillCommonParams: app ID, timestamp, MD5 sign, language, client
 * info, version and system tag. It then serializes the object to JSON with JsonHelper and encrypts
 * that JSON with AesHelper. App ID and client info come from the AppIdentity singleton, with local
 * fallbacks built from DeviceInfo and stored preferences. Every object given to encryptParams must
 * be a BaseCommonParam, or the cast in fillCommonParams fails.
 */
package com.dalvizo.asthmanagerdoc.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalvizo.asthmanagerdoc.util.DeviceInfo;
import com.dalvizo.asthmanagerdoc.util.JsonHelper;
import com.dalvizo.asthmanagerdoc.util.Md5Util;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.crypto.AesHelper;
import com.dalvizo.asthmanagerdoc.param.ActRecordListParmas;
import com.dalvizo.asthmanagerdoc.param.AdPicParams;
import com.dalvizo.asthmanagerdoc.param.ApplyParams;
import com.dalvizo.asthmanagerdoc.param.ApplyRegisterDoctorParmas;
import com.dalvizo.asthmanagerdoc.param.ApplyWithdrawParam;
import com.dalvizo.asthmanagerdoc.param.BaseCommonParam;
import com.dalvizo.asthmanagerdoc.param.BaseCommonParamExt;
import com.dalvizo.asthmanagerdoc.param.ConsultFeeDetailParams;
import com.dalvizo.asthmanagerdoc.param.ConsultPubParams;
import com.dalvizo.asthmanagerdoc.param.DocCashParams;
import com.dalvizo.asthmanagerdoc.param.FeedbackParams;
import com.dalvizo.asthmanagerdoc.param.HistoryAskDetailsParams;
import com.dalvizo.asthmanagerdoc.param.HistoryAskParams;
import com.dalvizo.asthmanagerdoc.param.InquiryMsgDetailsParams;
import com.dalvizo.asthmanagerdoc.param.ItemWachParam;
import com.dalvizo.asthmanagerdoc.param.LoginParams;
import com.dalvizo.asthmanagerdoc.param.MsgDelParmas;
import com.dalvizo.asthmanagerdoc.param.MsgIgnoreParams;
import com.dalvizo.asthmanagerdoc.param.NewMsgParam;
import com.dalvizo.asthmanagerdoc.param.PatientDetailsParams;
import com.dalvizo.asthmanagerdoc.param.PatientReportParams;
import com.dalvizo.asthmanagerdoc.param.PatientUserListParams;
import com.dalvizo.asthmanagerdoc.param.PayMsgParams;
import com.dalvizo.asthmanagerdoc.param.ReplyInquiryParams;
import com.dalvizo.asthmanagerdoc.param.ReplyMsgParams;
import com.dalvizo.asthmanagerdoc.param.ReplyPayMsgParams;
import com.dalvizo.asthmanagerdoc.param.SendCodeParams;
import com.dalvizo.asthmanagerdoc.param.SldRecordListParams;
import com.dalvizo.asthmanagerdoc.param.SymptomReportParms;
import com.dalvizo.asthmanagerdoc.param.TeachListParam;
import com.dalvizo.asthmanagerdoc.param.UpdataWithdrawParam;
import com.dalvizo.asthmanagerdoc.param.UpdateAppParams;
import com.dalvizo.asthmanagerdoc.param.UpdateDocInfoParams;
import com.dalvizo.asthmanagerdoc.param.UpdateDocRemarkParams;
import com.dalvizo.asthmanagerdoc.param.UploadBankInfoParams;
import com.dalvizo.asthmanagerdoc.param.VideoDetailsParams;
import com.dalvizo.asthmanagerdoc.param.WHQParams;
import com.dalvizo.asthmanagerdoc.param.YearMonthParams;
import com.dalvizo.asthmanagerdoc.param.YjyRecordListParams;
import com.dalvizo.asthmanagerdoc.param.CreateOrderParams;
import com.dalvizo.asthmanagerdoc.param.DoctorMallDetailParams;
import com.dalvizo.asthmanagerdoc.param.PayDoctorMallOrderParams;
import com.dalvizo.asthmanagerdoc.param.GetPayResultParams;
import com.dalvizo.asthmanagerdoc.param.StoreOrderListParams;
import com.dalvizo.asthmanagerdoc.param.PointToBalanceParams;

public class ApiRequests {
    /**
     * Set lazily by getInstance and never reset, so the instance built on the first call serves
     * for the life of the process.
     */
    private static ApiRequests instance;
    private Context context;

    private ApiRequests(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument. Storing getApplicationContext keeps the static field from holding the caller's
     * Activity.
     */
    public static ApiRequests getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequests(context.getApplicationContext());
        }
        return instance;
    }

    // Add common parameters to the reference
    private void fillCommonParams(Object obj) {

        // Throws ClassCastException unless obj is a BaseCommonParam or one of its subclasses, so
        // every params class passed to encryptParams must meet this.
        BaseCommonParam params = (BaseCommonParam) obj;
        // One clock reading feeds both the sign and reqToken, so within one fill they always
        // describe the same moment; a clock value of 12345 gives the string "12345".
        String timestamp = String.valueOf(System.currentTimeMillis());

        // The sign is the MD5 of the timestamp text followed directly by the fixed string, with no
        // separator; for timestamp "12345" the hashed input is "12345" plus that string.
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(timestamp).append("YOUR_SIGN_SECRET");
        String sign = Md5Util.md5(signBuilder.toString());

        /* App ID, falls back to the stored or generated device ID */
        String appIdVal = AppIdentity.getInstance(context).getAppId();
        // Uses the AppIdentity value when non-empty, otherwise defaultAppId derives one from the
        // device. AppIdentity.getAppId returns "" rather than null, so the isEmpty check covers
        // the missing case.
        params.appId = TextUtils.isEmpty(appIdVal) ? defaultAppId() : AppIdentity.getInstance(context).getAppId();

        /* Time stamp */
        params.reqToken = timestamp;

        /* lang name */
        params.language = "zhcn";

        /* Client info, falls back to the system info, device model and app version */
        String client_info = TextUtils.isEmpty(AppIdentity.getInstance(context).getClientInfo()) ? defaultClientInfo() : AppIdentity.getInstance(context).getClientInfo();
        // Same pattern as the app ID: the AppIdentity string when present, else defaultClientInfo,
        // which builds the same "system|model|version" format.
        params.clientInfo = client_info;

        /* Signature md5(signature TS + signature key) */
        params.sign = sign;

        // Version name with dots stripped, e.g. "2.1.3" becomes "213"; "2.13" would also give
        // "213".
        String version = DeviceInfo.getVersionName(context).replace(".", "");
        params.globalAppVersion = version;

        // Constant tag, the same on every request built by this class.
        params.systemTag = "doc_app";
    }

    /**
     * Order matters: the common fields must be set before toJson, or they would be absent from the
     * serialized text. The AES helper is fetched by key on each call, and the encrypted JSON
     * string is returned to the caller.
     */
    private String encryptParams(Object obj) {
        fillCommonParams(obj);
        String paramsString = JsonHelper.getInstance(context).toJson(obj);
        AesHelper aesHelper = AesHelper.getInstance("YOUR_AES_KEY_HEX");
        return aesHelper.encryptText(paramsString);
    }

    /**
     * Fallback app ID, in the same order as AppIdentity.init. It first tries the stored device ID
     * plus "_doc", e.g. "abc" gives "abc_doc". Next it tries the value saved in preferences, used
     * as is. Last it uses a newly generated ID plus "_doc". Unlike init, a stored device ID is not
     * written to preferences here.
     */
    private String defaultAppId() {
        String appId =  DeviceInfo.getStoredDeviceId(context);
        if(TextUtils.isEmpty(appId)){
            appId = PreferenceUtils.getString(context, PrefKeys.appIdKey, "");
            if (TextUtils.isEmpty(appId)) {
                // Saving the generated ID keeps the app ID stable, since the next call finds it in
                // preferences before generating again.
                appId = DeviceInfo.generateDeviceId(context) + "_doc";
                PreferenceUtils.putString(context, PrefKeys.appIdKey, appId);
            }
        } else {
            appId = appId+"_doc";
        }

        return appId;
    }

    private String defaultClientInfo() {
        String systemInfo = DeviceInfo.getSystemInfo();
        // System info is cut to its first 50 characters: a 64-character string keeps 50, a
        // 30-character one is kept whole. The parts are then joined with "|".
        if(systemInfo.length() > 50){
            systemInfo = systemInfo.substring(0,50);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(systemInfo);
        sb.append("|");
        sb.append(DeviceInfo.getDeviceModel());
        sb.append("|");
        sb.append(DeviceInfo.getVersionName(context));

        return sb.toString();
    }


    /**
     * Sends only the common fields. requestLogout, requestPlainBase and requestBaseParams build
     * the same kind of object, so their JSON differs only in reqToken and sign.
     */
    public String requestBaseInfo() {
        BaseCommonParam baseCommonParam = new BaseCommonParam();
        return encryptParams(baseCommonParam);
    }

    String requestUpdateUserToOld(String userId) {
        ItemWachParam itemWachParam = new ItemWachParam();
        itemWachParam.userId = userId;
        return encryptParams(itemWachParam);
    }

    /**
     * fillCommonParams runs here and again inside encryptParams. The second run overwrites
     * reqToken and sign with a newer timestamp, so those are the values sent. account and
     * validCode, set in between, are not touched by it.
     */
    public String requestLogin(String account, String validCode) {
        LoginParams params = new LoginParams();
        fillCommonParams(params);
        params.setAccount(account);
        params.setValidCode(validCode);
        return encryptParams(params);
    }

    /**
     * Paging and filter values arrive as strings and are copied unchanged; no validation or
     * defaults are applied here.
     */
    String requestPatientUserList(String pageNo, String queryForApp, String userType){
        PatientUserListParams params = new PatientUserListParams();
        params.pageNo = pageNo;
        params.queryForApp = queryForApp;
        params.userType = userType;
        return encryptParams(params);
    }

    /**
     * queryVideoList is chosen by the caller here, whereas requestHistoryAskVideo fixes it to "1"
     * and leaves userType unset.
     */
    String requestHistoryAsk(String patientUserId, String pageNo, String queryVideoList, String userType) {
        HistoryAskParams params = new HistoryAskParams();
        params.patientUserId = patientUserId;
        params.pageNo = pageNo;
        params.queryVideoList = queryVideoList;
        params.userType = userType;
        return encryptParams(params);
    }

    /**
     * Card and account values are copied as given and stay plaintext in the object until
     * encryptParams encrypts the JSON.
     */
    String requestUploadBankInfo(String idCard, String bankCard, String bankId, String bankName, String bankUserName, String withdrawRemark){
        UploadBankInfoParams params = new UploadBankInfoParams();
        params.idCard = idCard;
        params.bankCard = bankCard;
        params.bankId = bankId;
        params.bankUserName = bankUserName;
        params.withdrawRemark = withdrawRemark;
        params.bankName = bankName;
        return encryptParams(params);
    }

    /**
     * All seven arguments are copied even when null or empty; this method does not check them
     * against replyType.
     */
    String requestReplyMsg(String replyContent, String postId, String imgUrls, String replyType, String audioLength, String audioUrl, String userType){
        ReplyMsgParams params = new ReplyMsgParams();
        params.replyContent = replyContent;
        params.postId = postId;
        params.imgUrls = imgUrls;
        params.replyType = replyType;
        params.audioLength = audioLength;
        params.audioUrl = audioUrl;
        params.userType = userType;
        return encryptParams(params);
    }

    String requestConsultPub(String userId, String postId, String content, String imgUrls, String contentType, String audioLength, String audioUrl, String videoLessionId, String wikiId, String userType) {
        ConsultPubParams params = new ConsultPubParams();
        params.userId = userId;
        params.content = content;
        params.imgUrls = imgUrls;
        params.contentType = contentType;
        params.audioLength = audioLength;
        params.audioUrl = audioUrl;
        params.videoLessionId = videoLessionId;
        params.wikiId = wikiId;
        params.postId = postId;
        params.userType = userType;
        return encryptParams(params);
    }

    /**
     * The eleven registration arguments map one to one onto same-named fields of the params
     * object.
     */
    String requestApplyRegisterDoctor(String avatar, String remarkName, String email, String orgName, String doctorTitle, String docIntroduction,
                                      String department, String provinceName, String cityName, String account, String workCard){
        ApplyRegisterDoctorParmas params = new ApplyRegisterDoctorParmas();
        params.avatar = avatar;
        params.remarkName = remarkName;
        params.email = email;
        params.orgName = orgName;
        params.doctorTitle = doctorTitle;
        params.docIntroduction = docIntroduction;
        params.department = department;
        params.provinceName = provinceName;
        params.cityName = cityName;
        params.account = account;
        params.workCard = workCard;
        return encryptParams(params);
    }

    String requestLogout(){
        BaseCommonParam params = new BaseCommonParam();
        return encryptParams(params);
    }

    /**
     * tvc is copied unchanged; the version sent in globalAppVersion is still added separately by
     * fillCommonParams.
     */
    String requestUpdateApp(String tvc){
        UpdateAppParams params = new UpdateAppParams();
        params.tvc = tvc;
        return encryptParams(params);
    }

    String requestSendCode(String account, String checkType){
        SendCodeParams params = new SendCodeParams();
        params.account = account;
        params.checkType = checkType;
        return encryptParams(params);
    }

    String requestReplyInquiry(String replyContent, String replyType, String postId){
        ReplyInquiryParams params = new ReplyInquiryParams();
        params.replyContent = replyContent;
        params.replyType = replyType;
        params.postId = postId;
        return encryptParams(params);
    }

    String requestHistoryAskDetails(String appVersion, String userId, String id, String userType){
        HistoryAskDetailsParams params = new HistoryAskDetailsParams();
        params.appVersion = appVersion;
        params.userId = userId;
        params.id = id;
        params.userType = userType;
        return encryptParams(params);
    }

    /**
     * Unlike the plain base requests, this one serializes a BaseCommonParamExt, which still has to
     * extend BaseCommonParam for the cast in fillCommonParams.
     */
    String requestDefaultParams(){
        BaseCommonParamExt params = new BaseCommonParamExt();
        return encryptParams(params);
    }

    String requestFeedback(String content){
        FeedbackParams params = new FeedbackParams();
        params.content = content;
        return encryptParams(params);
    }

    String requestNewMsg(String pageNo, String pageSize){
        NewMsgParam param = new NewMsgParam();
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        return encryptParams(param);
    }

    /**
     * Public, and values go through the constructor rather than field writes. The same holds for
     * requestReplyPayMsg, requestConsultFeeDetail, requestPayMsg, requestAdPic and
     * requestYearMonth.
     */
    public String requestUpdateDocInfo(String postMsgPrice, String payPostMsgStatus, String workCard){
        UpdateDocInfoParams params = new UpdateDocInfoParams(postMsgPrice, payPostMsgStatus, workCard);
        return encryptParams(params);
    }

    String requestPlainBase() {
        BaseCommonParam baseCommonParam = new BaseCommonParam();
        return encryptParams(baseCommonParam);
    }

    String requestTeachList(String queryType){
        TeachListParam param = new TeachListParam();
        param.queryType = queryType;
        return encryptParams(param);
    }

    String requestMsgIgnore(String id, String userType){
        MsgIgnoreParams params = new MsgIgnoreParams();
        params.id = id;
        params.userType = userType;
        return encryptParams(params);
    }

    public String requestReplyPayMsg(String payPostMsgId, String content, String payReply){
        ReplyPayMsgParams params = new ReplyPayMsgParams(payPostMsgId, content, payReply);
        return encryptParams(params);
    }

    String requestBaseParams(){
        BaseCommonParam params = new BaseCommonParam();
        return encryptParams(params);
    }


    /**
     * yearMonth is passed through as a string; its format is not checked here.
     */
    String requestDocCash(String yearMonth){
        DocCashParams params = new DocCashParams();
        params.yearMonth = yearMonth;
        return encryptParams(params);
    }

    String requestMsgDel(String postId, String userType){
        MsgDelParmas parmas = new MsgDelParmas();
        parmas.postId = postId;
        parmas.userType = userType;
        return encryptParams(parmas);
    }

    /**
     * requestApplyWithdraw and requestUpdataWithdraw build different params classes from the same
     * single withdrawBalance string.
     */
    String requestApplyWithdraw(String withdrawBalance){
        ApplyWithdrawParam param = new ApplyWithdrawParam();
        param.withdrawBalance = withdrawBalance;
        return encryptParams(param);
    }

    /**
     * Takes yearMonth before userId, like the record-list and report methods below; requestWhq
     * takes them in the opposite order.
     */
    String requestPatientDetails(String yearMonth, String userId){
        PatientDetailsParams params = new PatientDetailsParams();
        params.yearMonth = yearMonth;
        params.userId = userId;
        return encryptParams(params);
    }

    String requestUpdataWithdraw(String withdrawBalance){
        UpdataWithdrawParam param = new UpdataWithdrawParam();
        param.withdrawBalance = withdrawBalance;
        return encryptParams(param);
    }

    String requestInquiryMsgDetails(String appVersion, String id){
        InquiryMsgDetailsParams params = new InquiryMsgDetailsParams();
        params.appVersion = appVersion;
        params.id = id;
        return encryptParams(params);
    }

    String requestPatientReport(String userId){
        PatientReportParams params = new PatientReportParams();
        params.userId = userId;
        return encryptParams(params);
    }

    String requestActRecordList(String yearMonth, String userId){
        ActRecordListParmas parmas = new ActRecordListParmas();
        parmas.yearMonth = yearMonth;
        parmas.userId = userId;
        return encryptParams(parmas);
    }

    public String requestConsultFeeDetail(String postId){
        ConsultFeeDetailParams params = new ConsultFeeDetailParams(postId);
        return encryptParams(params);
    }

    String requestSymptomReport(String yearMonth, String userId){
        SymptomReportParms parms = new SymptomReportParms();
        parms.yearMonth = yearMonth;
        parms.userId = userId;
        return encryptParams(parms);
    }

    public String requestPayMsg(String postId){
        PayMsgParams params = new PayMsgParams(postId);
        return encryptParams(params);
    }

    String requestSldRecordList(String yearMonth, String userId){
        SldRecordListParams params = new SldRecordListParams();
        params.yearMonth = yearMonth;
        params.userId = userId;
        return encryptParams(params);
    }

    String requestYjyRecordList(String yearMonth, String userId){
        YjyRecordListParams params = new YjyRecordListParams();
        params.yearMonth = yearMonth;
        params.userId = userId;
        return encryptParams(params);
    }

    /**
     * Same params class as requestHistoryAsk, but queryVideoList is fixed to "1" and userType is
     * never assigned.
     */
    String requestHistoryAskVideo(String patientUserId, String pageNo){
        HistoryAskParams params = new HistoryAskParams();
        params.patientUserId = patientUserId;
        params.pageNo = pageNo;
        params.queryVideoList = "1";
		return encryptParams(params);
    }

    String requestVideoDetails(String userId, String postId) {
        VideoDetailsParams params = new VideoDetailsParams();
        params.userId = userId;
        params.postId = postId;
        return encryptParams(params);
    }

    String requestUpdateDocRemark(String userId, String content) {
        UpdateDocRemarkParams params = new UpdateDocRemarkParams();
        params.userId = userId;
        params.content = content;
        return encryptParams(params);
    }

    String requestApply(String pageNo, String queryForApp){
        ApplyParams params = new ApplyParams();
        params.pageNo = pageNo;
        params.queryForApp = queryForApp;
        return encryptParams(params);
    }

    /**
     * Argument order is userId then yearMonth, the reverse of requestPatientDetails and the
     * record-list methods, so callers must follow each signature.
     */
    String requestWhq(String userId, String yearMonth){
        WHQParams params = new WHQParams();
        params.yearMonth = yearMonth;
        params.userId = userId;
        return encryptParams(params);
    }

    public String requestAdPic(String screenWidth, String screenHeight) {
        AdPicParams params = new AdPicParams(screenWidth, screenHeight);
        return encryptParams(params);
    }

    public String requestYearMonth(String yearMonth, String userId){
        YearMonthParams params = new YearMonthParams(yearMonth, userId);
        return encryptParams(params);
    }

    /**
     * All nine order fields, including receiver contact details and orderId, are copied unchanged;
     * none is required or checked by this method.
     */
    String requestCreateOrder(String userId, String productId, String receiveName, String receivePhone, String receiveAddr, String orderRemark, String rechargePhone, String orderId, String productType){
        CreateOrderParams params = new CreateOrderParams();
        params.userId = userId;
        params.productId = productId;
        params.receiveName = receiveName;
        params.receivePhone = receivePhone;
        params.receiveAddr = receiveAddr;
        params.orderRemark = orderRemark;
        params.rechargePhone = rechargePhone;
        params.orderId = orderId;
        params.productType = productType;
        return encryptParams(params);
    }

    String requestDoctorMallDetail(String id){
        DoctorMallDetailParams params = new DoctorMallDetailParams();
        params.id = id;
        return encryptParams(params);
    }

    /**
     * The split between usePoint, useBalance and useAliPayOrWx is passed as strings; amounts are
     * not parsed or summed here.
     */
    String requestPayDoctorMallOrder(String userId, String usePoint, String useBalance, String useAliPayOrWx, String orderId){
        PayDoctorMallOrderParams params = new PayDoctorMallOrderParams();
        params.orderId = orderId;
        params.userId = userId;
        params.useAliPayOrWx = useAliPayOrWx;
        params.useBalance = useBalance;
        params.usePoint = usePoint;
        return encryptParams(params);
    }

    /**
     * payId is copied unchanged; building this body does not query or wait for any payment state.
     */
    String requestGetPayResult(String payId){
        GetPayResultParams params = new GetPayResultParams();
        params.payId = payId;
        return encryptParams(params);
    }

    /**
     * Only userId is added beyond the common fields.
     */
    String requestStoreOrderList(String userId){
        StoreOrderListParams params = new StoreOrderListParams();
        params.userId = userId;
        return encryptParams(params);
    }

    /**
     * The amount stays a string; no parsing or range check happens before encryption.
     */
    String requestPointToBalance(String pointToBalanceMoney){
        PointToBalanceParams params = new PointToBalanceParams();
        params.pointToBalanceMoney = pointToBalanceMoney;
        return encryptParams(params);
    }
}
