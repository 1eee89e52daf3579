/*
 * Sends the app's requests to its backend. Each public request method asks the ApiRequests
 * singleton for a string body, wraps it in a Retrofit call from a DocApiService interface, and
 * enqueues it, so the caller's Callback later receives the Gson-parsed data type. A single
 * Retrofit, built once in the constructor on an OkHttpClient with 30-second timeouts and an
 * on-disk response cache, holds the base address and converter for every call. Callers get the
 * shared instance from getInstance, which keeps the first one it creates. The static helpers
 * uploadConfig and fileUrl serve file uploads through the storage SDK and read their system
 * properties on each call.
 */
package com.dalvizo.asthmanagerdoc.api;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.dalvizo.asthmanagerdoc.data.ActRecordListData;
import com.dalvizo.asthmanagerdoc.data.AdPicData;
import com.dalvizo.asthmanagerdoc.data.ApplyRegisterDoctorData;
import com.dalvizo.asthmanagerdoc.data.ApplyWithdrawCashData;
import com.dalvizo.asthmanagerdoc.data.BankListInfo;
import com.dalvizo.asthmanagerdoc.data.COPDUserReport;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.CommonNotifyData;
import com.dalvizo.asthmanagerdoc.data.ConsultPayDetailData;
import com.dalvizo.asthmanagerdoc.data.DiaryRemarkData;
import com.dalvizo.asthmanagerdoc.data.DocCashData;
import com.dalvizo.asthmanagerdoc.data.DocInfoData;
import com.dalvizo.asthmanagerdoc.data.DocRegisterInfoData;
import com.dalvizo.asthmanagerdoc.data.DocReportData;
import com.dalvizo.asthmanagerdoc.data.FlupData;
import com.dalvizo.asthmanagerdoc.data.GetBankInfoData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskDetailsData;
import com.dalvizo.asthmanagerdoc.data.InquiryMsgDetailsData;
import com.dalvizo.asthmanagerdoc.data.LandPefDetailData;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.data.NewMsgData;
import com.dalvizo.asthmanagerdoc.data.NotifyData;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientDetailsData;
import com.dalvizo.asthmanagerdoc.data.QiNiuTokenData;
import com.dalvizo.asthmanagerdoc.data.ReplyPayData;
import com.dalvizo.asthmanagerdoc.data.RevokeWithdrawCashData;
import com.dalvizo.asthmanagerdoc.data.SldRecordListData;
import com.dalvizo.asthmanagerdoc.data.SymptomReportData;
import com.dalvizo.asthmanagerdoc.data.TeachListData;
import com.dalvizo.asthmanagerdoc.data.UpdataWithdrawData;
import com.dalvizo.asthmanagerdoc.data.UpdateAppData;
import com.dalvizo.asthmanagerdoc.data.UploadDocMoreInfoData;
import com.dalvizo.asthmanagerdoc.data.VideoDetailsData;
import com.dalvizo.asthmanagerdoc.data.WHQShowData;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListData;
import com.dalvizo.asthmanagerdoc.data.CreateOrderData;
import com.dalvizo.asthmanagerdoc.data.DoctorMallDetailData;
import com.dalvizo.asthmanagerdoc.data.PayDoctorMallOrderData;
import com.dalvizo.asthmanagerdoc.data.GetPayResultFromData;
import com.dalvizo.asthmanagerdoc.data.StoreOrderListData;
import com.dalvizo.asthmanagerdoc.data.RechargePhoneData;
import com.dalvizo.asthmanagerdoc.data.QueryDocPointHistoryData;
import com.dalvizo.asthmanagerdoc.data.PointToBalanceData;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Read once in the constructor and captured by retrofit, so changing the system property later
     * has no effect on an instance already built.
     */
    private String baseUrl;

    /**
     * Used only to build retrofit, so every request method shares its timeouts, connection pool
     * and cache.
     */
    private OkHttpClient httpClient;
    /**
     * Final and built once; each request method calls create on it, which returns a proxy for one
     * service interface using this base address, client and Gson converter.
     */
    private final Retrofit retrofit;

    /**
     * Passed to ApiRequests.getInstance on every request and used for the cache directory; when
     * the client comes from getInstance it is the application context.
     */
    private Context context;
    /**
     * Set on the first getInstance call; nothing in this class replaces or clears it.
     */
    private static ApiClient instance;


    /**
     * Settings for the storage SDK's uploads. The setting "asthmanagerdoc.uploadHost" (a system
     * property, host:port) points them at another upload host, e.g. the stand-in backend; unset,
     * the SDK finds its own.
     */
    public static Configuration uploadConfig() {
        // Read on every call, so a property set before an upload applies to the next Configuration
        // built.
        String host = System.getProperty("asthmanagerdoc.uploadHost");
        Configuration.Builder builder = new Configuration.Builder();
        if (host != null) {
            // The host string becomes the only entry in the zone's host list, and plain HTTP is
            // switched on only in this branch; otherwise the builder keeps its defaults for both.
            builder.zone(new FixedZone(new String[]{host})).useHttps(false);
        }
        // Each call builds a new Configuration; this class keeps none of them.
        return builder.build();
    }

    /**
     * The address of an uploaded file: the setting "asthmanagerdoc.fileBaseUrl" (a system property,
     * e.g. the stand-in backend's http://127.0.0.1:port/files/), else the caller's base, then its key.
     */
    public static String fileUrl(String base, String key) {
        // Base and key are joined with no separator, so the base must end in "/": base "B/" and
        // key "a.jpg" give "B/a.jpg". When the property is set, base is ignored entirely. If base
        // is null and the property is unset, the result is the text "null" followed by the key.
        return System.getProperty("asthmanagerdoc.fileBaseUrl", base) + key;
    }

    /**
     * Public, so a caller can bypass getInstance and get a separate client with its own Retrofit
     * and cache object. Any context passed here is kept as given, whereas getInstance passes the
     * application context.
     */
    public ApiClient(Context context){
        this.context = context;
        // Every service path is resolved against this base address, so changing it here redirects
        // all calls at once. The setting "asthmanagerdoc.baseUrl" (a system property) points it
        // elsewhere, e.g. at the stand-in backend; unset, the service address below is used.
        this.baseUrl = System.getProperty("asthmanagerdoc.baseUrl", "https://service.example");

        // Responses are cached in a "responses" folder under the app's cache directory.
        // 100*1024*1024 is 104,857,600 bytes (100 MiB), the most OkHttp stores there before it
        // evicts the least recently used entries.
        File dir = new File(this.context.getCacheDir(),"responses");
        Cache cache = new Cache(dir,100*1024*1024);

        // Each of the three timeouts is 30 seconds, so a stalled connect, read or write fails the
        // call and the callback's onFailure runs. At Level.NONE the logging interceptor writes
        // nothing; raising the level would log every request this client sends.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .build();

        // Retrofit checks the base address in baseUrl: a property value whose path does not end in
        // "/" makes it throw IllegalArgumentException, and the constructor then fails. Gson parses
        // each response body into the type named in the service's Call.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Creates the singleton lazily from the application context, so the client does not keep an
     * Activity passed in here alive. Only the first call's context is used; later calls return the
     * same instance whatever they pass. A null context throws NullPointerException only while
     * instance is still null.
     */
    public static ApiClient getInstance(Context context){
       if (instance == null) instance = new ApiClient(context.getApplicationContext());
       return instance;
    }

    /**
     * 患者列表
     * @param pageNo
     * @param queryForApp
     * @param userType
     * @param callback
     */
    public void requestPatient(int pageNo,String queryForApp, String userType,Callback<PatientData> callback ){
        // pageNo is sent as its decimal text, so 2 becomes "2". The body is built before the service
        // call, so an exception from ApiRequests is thrown here on the calling thread and no
        // request is made.
        String body = ApiRequests.getInstance(context).requestPatientUserList(String.valueOf(pageNo),queryForApp,userType);
        // Every request method has this shape. create builds a proxy, request(body) returns the
        // Call, and enqueue runs it on OkHttp's threads. On Android, Retrofit delivers onResponse
        // or onFailure on the main thread. An HTTP error status still arrives in onResponse, not
        // onFailure.
        retrofit.create(DocApiService.PatientUserListApi.class).request(body).enqueue(callback);
    }

    /**
     * 获取登录用户信息
     * @param callback
     */
    public void requestAuth(Callback<LoginData> callback){
        // The body comes from requestBaseInfo. Other methods with no arguments use
        // requestPlainBase, requestBaseParams or requestDefaultParams instead, so each endpoint
        // keeps its own body builder, and swapping one for another changes what is sent.
        String body = ApiRequests.getInstance(context).requestBaseInfo();
        retrofit.create(DocApiService.GetAuthApi.class).request(body).enqueue(callback);
    }

    /**
     * CommonData is the reply type shared by the calls here that return no specific payload.
     */
    public void requestUpdateUserToOld(String userId, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateUserToOld(userId);
        retrofit.create(DocApiService.UpdateUserToOldApi.class).request(body).enqueue(callback);
    }

    /**
     * 验证码登录
     * @param phone
     * @param smsCode
     * @param callback
     */
    public void requestDocLogin(String phone, String smsCode, Callback<LoginData> callback){
        String body = ApiRequests.getInstance(context).requestLogin(phone,smsCode);
        // phone and smsCode go to requestLogin in that order, and the reply is the same LoginData
        // type that requestAuth returns.
        retrofit.create(DocApiService.DocLoginApi.class).request(body).enqueue(callback);
    }

    /**
     * 回复提问
     */
    public void requestReplyInquiry(String replyContent, String replyType, String postId, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestReplyInquiry(replyContent,replyType,postId);
        // Goes to DocReplyPostMsgV2Api with three fields, while requestReplyMsg sends seven fields
        // to DocReplyPostMsgApi.
        retrofit.create(DocApiService.DocReplyPostMsgV2Api.class).request(body).enqueue(callback);
    }

    /**
     * 历史提问列表
     * @param patientUserId
     * @param pageNo
     * @param queryVideoList
     * @param userType
     * @param callback
     */
    public void requestHistoryAsk(String patientUserId, String pageNo, String queryVideoList, String userType, Callback<HistoryAskData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAsk(patientUserId,pageNo,queryVideoList,userType);
        // pageNo is text here and is passed through unchanged, unlike requestPatient, which
        // converts an int.
        retrofit.create(DocApiService.ChatMsgListApi.class).request(body).enqueue(callback);
    }

    /**
     * 上传银行卡的信息
     * @param idCard
     * @param bankCard
     * @param bankId
     * @param bankName
     * @param bankUserName
     * @param withdrawRemark
     * @param callback
     */
    public void requestUploadBankInfo(String idCard, String bankCard, String bankId, String bankName, String bankUserName, String withdrawRemark, Callback<UploadDocMoreInfoData> callback){
        String body = ApiRequests.getInstance(context).requestUploadBankInfo(idCard,bankCard,bankId,bankName,bankUserName,withdrawRemark);
        // The six bank fields go to the body in argument order; the reply is
        // UploadDocMoreInfoData, not CommonData.
        retrofit.create(DocApiService.UploadDocMoreInfoApi.class).request(body).enqueue(callback);
    }

    /**
     * 回复提问消息
     * @param postId
     * @param replyContent
     * @param imgUrls
     * @param replyType
     * @param audioLength
     * @param audioUrl
     * @param userType
     * @param callback
     */
    public void requestReplyMsg(String postId, String replyContent, String imgUrls, String replyType, String audioLength, String audioUrl, String userType, Callback<CommonData> callback){
        // The body builder takes (replyContent, postId), the reverse of this method's
        // (postId, replyContent) order, so the two are swapped here.
        String body = ApiRequests.getInstance(context).requestReplyMsg(replyContent,postId,imgUrls,replyType,audioLength,audioUrl,userType);
        retrofit.create(DocApiService.DocReplyPostMsgApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param userId
     * @param postId
     * @param content
     * @param imgUrls
     * @param contentType
     * @param audioLength
     * @param audioUrl
     * @param videoLessionId
     * @param wikiId
     * @param callback
     */
    public void requestConsultPub(String userId, String postId, String content, String imgUrls, String contentType, String audioLength, String audioUrl, String videoLessionId, String wikiId, String userType, Callback<FlupData> callback){
        // Every argument except the callback goes to requestConsultPub in the same order, userType
        // last; PostSuggestApi answers with FlupData.
        String body = ApiRequests.getInstance(context).requestConsultPub(userId,postId,content,imgUrls,contentType,audioLength,audioUrl,videoLessionId,wikiId,userType);
        retrofit.create(DocApiService.PostSuggestApi.class).request(body).enqueue(callback);
    }

    /**
     * 申请注册成为医生
     * @param avatar
     * @param remarkName
     * @param email
     * @param orgName
     * @param doctorTitle
     * @param docIntroduction
     * @param department
     * @param provinceName
     * @param cityName
     * @param account
     * @param workCard
     * @param callback
     */
    public void requestApplyRegisterDoctor(String avatar, String remarkName, String email, String orgName, String doctorTitle, String docIntroduction, String department, String provinceName, String cityName, String account, String workCard, final Callback<ApplyRegisterDoctorData> callback){
        // callback is declared final but is only handed to enqueue. The eleven profile fields go
        // to the body in argument order.
        String body = ApiRequests.getInstance(context).requestApplyRegisterDoctor(avatar,remarkName,email,orgName,doctorTitle,docIntroduction,department,provinceName,cityName,account,workCard);
        retrofit.create(DocApiService.ApplyRegisterDoctorApi.class).request(body).enqueue(callback);
    }

    public void requestLogout(Callback<CommonData> callback){
        // Sends the request only; nothing in this class resets the singleton, its context or the
        // response cache on logout.
        String body = ApiRequests.getInstance(context).requestLogout();
        retrofit.create(DocApiService.DocLoginOutApi.class).request(body).enqueue(callback);
    }

    /**
     * 患者报告
     */
    public void requestPatientReport(String userId, Callback<PatientDetailsData> callback){
        // requestCopdReport uses the same body builder; only the service (AsthmaReportApi here)
        // and the reply type (PatientDetailsData) differ.
        String body = ApiRequests.getInstance(context).requestPatientReport(userId);
        retrofit.create(DocApiService.AsthmaReportApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param account
     * @param checkType
     * @param callback
     */
    public void requestSendCode(String account, String checkType,final Callback<CommonData> callback ){
        // account and checkType go to requestSendCode in that order; the reply only reports the
        // outcome as CommonData.
        String body = ApiRequests.getInstance(context).requestSendCode(account,checkType);
        retrofit.create(DocApiService.SendCodeApi.class).request(body).enqueue(callback);
    }

    /**
     * 更新医生信息
     * @param postMsgPrice
     * @param payPostMsgStatus
     * @param workCard
     * @param callback
     */
    public void requestUpdateDocInfo(String postMsgPrice, String payPostMsgStatus, String workCard, Callback<CommonData> callback){
        // All three values are strings sent as given, so this method neither checks nor formats a
        // price such as "9.9".
        String body = ApiRequests.getInstance(context).requestUpdateDocInfo(postMsgPrice,payPostMsgStatus,workCard);
        retrofit.create(DocApiService.UpdateDoctorInfoApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param docName
     * @param userId
     * @param id
     * @param userType
     * @param callback
     */
    public void requestHistoryAskDetails(String docName, String userId, String id, String userType, Callback<HistoryAskDetailsData> callback){
        // The four identifiers pass through in argument order; userId and id are both needed by
        // the body builder.
        String body = ApiRequests.getInstance(context).requestHistoryAskDetails(docName,userId,id,userType);
        retrofit.create(DocApiService.InquiryMsgHistoryDetailsApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求七牛的token
     * @param callback
     */
    public void requestQiNiuToken(Callback<QiNiuTokenData> callback){
        // Its body comes from requestDefaultParams, which no other method in this class uses.
        String body = ApiRequests.getInstance(context).requestDefaultParams();
        retrofit.create(DocApiService.QiniuTokenApi.class).request(body).enqueue(callback);
    }

    /**
     * 检查更新
     * @param callback
     */
    public void requestUpdateApp(String versionCode, Callback<UpdateAppData> callback){
        // versionCode is passed as text, so the caller converts the app's numeric version before
        // calling.
        String body = ApiRequests.getInstance(context).requestUpdateApp(versionCode);
        retrofit.create(DocApiService.AppUpdateApi.class).request(body).enqueue(callback);
    }

    /**
     * 获取新消息
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void requestNewMsg(String pageNo, String pageSize, Callback<NewMsgData> callback){
        // pageNo and pageSize are both text and passed through unchanged; paging arithmetic is
        // left to the caller.
        String body = ApiRequests.getInstance(context).requestNewMsg(pageNo,pageSize);
        retrofit.create(DocApiService.NewMsgListApi.class).request(body).enqueue(callback);
    }

    /**
     * 付费回复
     */
    public void requestReplyPayMsg(String payPostMsgId, String content, String payReply, Callback<ReplyPayData> callback){
        // payReply is sent with the content and payPostMsgId; CreatePayPostReplyApi answers with
        // ReplyPayData.
        String body = ApiRequests.getInstance(context).requestReplyPayMsg(payPostMsgId,content,payReply);
        retrofit.create(DocApiService.CreatePayPostReplyApi.class).request(body).enqueue(callback);
    }

    /**
     * 查询银行卡信息
     * @param callback
     */
    public void requestBankInfo(Callback<GetBankInfoData> callback){
        // One of seven methods here whose body is only what requestPlainBase returns; the service
        // interface alone decides what is fetched.
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DocMoreInfoWithdrawStatusApi.class).request(body).enqueue(callback);
    }

    /**
     * 加载就医课列表
     * @param queryType
     * @param callback
     */
    public void requestTeachList(String queryType, Callback<TeachListData> callback){
        String body = ApiRequests.getInstance(context).requestTeachList(queryType);
        retrofit.create(DocApiService.TeachListApi.class).request(body).enqueue(callback);
    }

    /**
     * 设置不回复
     * @param postId
     * @param userType
     * @param callback
     */
    public void requestMsgIgnore(String postId, String userType, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgIgnore(postId,userType);
        // requestMsgDel sends the same postId and userType pair to NewMsgMarkDelApi, so only the
        // service chosen decides between ignoring and deleting.
        retrofit.create(DocApiService.UpdatePostMsgNotToReplyApi.class).request(body).enqueue(callback);
    }

    /**
     * 通知数目
     * @param callback
     */
    public void requestCommonNotify(Callback<CommonNotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        // Same plain body as requestBankInfo; the counts come back in CommonNotifyData.
        retrofit.create(DocApiService.NewMsgCountApi.class).request(body).enqueue(callback);
    }

    /**
     * 保存意见反馈
     * @param content
     * @param callback
     */
    public void requestFeedback(String content,Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestFeedback(content);
        // content is passed as given, so this method does not reject an empty string.
        retrofit.create(DocApiService.SaveAdviceApi.class).request(body).enqueue(callback);
    }

    /**
     * 删除消息
     * @param postId
     * @param userType
     * @param callback
     */
    public void requestMsgDel(String postId, String userType, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgDel(postId,userType);
        retrofit.create(DocApiService.NewMsgMarkDelApi.class).request(body).enqueue(callback);
    }

    /**
     * 查询注册信息
     * @param callback
     */
    public void requestDocRegisterInfo(Callback<DocRegisterInfoData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DocRegisterInfoApi.class).request(body).enqueue(callback);
    }

    /**
     * 获取当前余额信息
     * @param yearMonth
     * @param callback
     */
    public void requestDocCash(String yearMonth, Callback<DocCashData> callback){
        // yearMonth is text whose format is set by the caller; the body builder receives it
        // unchanged.
        String body = ApiRequests.getInstance(context).requestDocCash(yearMonth);
        retrofit.create(DocApiService.DoctorBalanceApi.class).request(body).enqueue(callback);
    }

    /**
     * 患者列表
     * @param pageNo
     * @param queryForApp
     * @param callback
     */
    public void requestApply(String pageNo, String queryForApp, Callback<PatientData> callback){
        // Shares the PatientData reply with requestPatient but uses NewDoctorUserListApi, takes
        // pageNo as text and sends no userType.
        String body = ApiRequests.getInstance(context).requestApply(pageNo,queryForApp);
        retrofit.create(DocApiService.NewDoctorUserListApi.class).request(body).enqueue(callback);
    }

    /**
     * 撤回提现
     * @param callback
     */
    public void requestRevokeWithdrawCash(Callback<RevokeWithdrawCashData> callback){
        // Takes no argument; its body is only what requestBaseParams returns, the same builder
        // used by getRechargePrices and queryDocPointHistory.
        String body = ApiRequests.getInstance(context).requestBaseParams();
        retrofit.create(DocApiService.RemoveWithdrawApi.class).request(body).enqueue(callback);
    }

    /**
     * 申请提现
     */
    public void requestApplyWithdraw(String withdrawBalance, Callback<ApplyWithdrawCashData> callback){
        // requestUpdataWithdraw also takes withdrawBalance, but it uses a different builder and
        // sends to UpdateWithdrawAmountApi rather than ApplyWithdrawApi.
        String body = ApiRequests.getInstance(context).requestApplyWithdraw(withdrawBalance);
        retrofit.create(DocApiService.ApplyWithdrawApi.class).request(body).enqueue(callback);
    }

    //根据问题id和医生id获取单个问题详情
    public void requestInquiryMsgDetails(String docId, String msgId,Callback<InquiryMsgDetailsData> callback){
        // docId comes before msgId in both this method and the body builder.
        String body = ApiRequests.getInstance(context).requestInquiryMsgDetails(docId,msgId);
        retrofit.create(DocApiService.InquiryMsgDetailsApi.class).request(body).enqueue(callback);
    }

    //获取医生报表
    public void requestDocReport(Callback<DocReportData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DoctorReportApi.class).request(body).enqueue(callback);
    }

    //提现
    public void  requestUpdataWithdraw(String withdrawBalance,Callback<UpdataWithdrawData> callback){
        String body = ApiRequests.getInstance(context).requestUpdataWithdraw(withdrawBalance);
        retrofit.create(DocApiService.UpdateWithdrawAmountApi.class).request(body).enqueue(callback);
    }
     //查询活动记录列表
    public void requestActRecordList(String yearMonth,String userId,Callback<ActRecordListData> callback){
        // yearMonth and userId keep the same order here and in the builder.
        String body = ApiRequests.getInstance(context).requestActRecordList(yearMonth,userId);
        retrofit.create(DocApiService.ActRecordListApi.class).request(body).enqueue(callback);
    }

    //获取银行卡信息列表
    public void requestBankList(Callback<BankListInfo> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.BankInfoListApi.class).request(body).enqueue(callback);
    }

    //查询付费问题详情
    public void requestConsultFeeDetail(String postId,Callback<ConsultPayDetailData> callback){
        // postId alone selects the paid question; PayPostMsgDetailApi answers with
        // ConsultPayDetailData.
        String body = ApiRequests.getInstance(context).requestConsultFeeDetail(postId);
        retrofit.create(DocApiService.PayPostMsgDetailApi.class).request(body).enqueue(callback);
    }

    // 症状报告
    public void requestSymptomReport(String yearMonth, String userId, Callback<SymptomReportData> callback){
        String body = ApiRequests.getInstance(context).requestSymptomReport(yearMonth,userId);
        retrofit.create(DocApiService.SymptomReportApi.class).request(body).enqueue(callback);
    }

    // 查询医生信息
    public void requestDocInfo(Callback<DocInfoData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DocInfoApi.class).request(body).enqueue(callback);
    }

    //将消息标记为已回复
    public void requestPayMsg(String postId,Callback<CommonData> callback){
        // requestPayMsgMarkDel builds its body with this same builder, so marking a message as
        // replied and deleting it send identical bodies and differ only by service.
        String body = ApiRequests.getInstance(context).requestPayMsg(postId);
        retrofit.create(DocApiService.UpdateToHaveReplyApi.class).request(body).enqueue(callback);
    }

    //查询记录列表
    public void requestSldRecordList(String yearMonth,String userId,Callback<SldRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestSldRecordList(yearMonth,userId);
        retrofit.create(DocApiService.SldRecordListApi.class).request(body).enqueue(callback);
    }

    //获取通知列表
    public void requestNotify(Callback<NotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DoctorNotifyListApi.class).request(body).enqueue(callback);
    }

    //付费删除回复
    public void requestPayMsgMarkDel(String id,Callback<CommonData> callback){
        // Reuses requestPayMsg's builder with id in place of postId; only PayPostMsgMarkDelApi
        // tells it apart from marking as replied.
        String body = ApiRequests.getInstance(context).requestPayMsg(id);
        retrofit.create(DocApiService.PayPostMsgMarkDelApi.class).request(body).enqueue(callback);
    }

    // 查询记录列表
    public void requestCopdSldRecordList(String yearMonth,String userId,Callback<SldRecordListData> callback){
        // Same body and reply type as requestSldRecordList, sent to CopdSldRecordListApi instead.
        String body = ApiRequests.getInstance(context).requestSldRecordList(yearMonth,userId);
        retrofit.create(DocApiService.CopdSldRecordListApi.class).request(body).enqueue(callback);
    }

    // COPD用户报告
    public void requestCopdReport(String userId, Callback<COPDUserReport> callback){
        // Same body as requestPatientReport, sent to CopdUserReportApi and parsed into
        // COPDUserReport.
        String body = ApiRequests.getInstance(context).requestPatientReport(userId);
        retrofit.create(DocApiService.CopdUserReportApi.class).request(body).enqueue(callback);
    }

    //查询Yjy记录列表
    public void requestYjyRecordList(String yearMonth, String userId, Callback<YjyRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestYjyRecordList(yearMonth,userId);
        // requestLandPefDetail sends yearMonth and userId to YjyRecordListV3Api instead, through
        // another builder.
        retrofit.create(DocApiService.AuthedYjyRecordListApi.class).request(body).enqueue(callback);
    }

    //历史视频问题列表
    public void requestHistoryAskVideo(String patientUserId, String pageNo, Callback<HistoryAskData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAskVideo(patientUserId,pageNo);
        // Returns the same HistoryAskData as requestHistoryAsk but takes only patientUserId and
        // pageNo and goes to UserVideoListApi.
        retrofit.create(DocApiService.UserVideoListApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求视频详情
     * @param userId
     * @param postId
     * @param callback
     */
    public void requestVideoDetails(String userId, String postId, Callback<VideoDetailsData> callback) {
        // userId and postId go to the builder in argument order.
        String body = ApiRequests.getInstance(context).requestVideoDetails(userId,postId);
        retrofit.create(DocApiService.PostMsgDetailsApi.class).request(body).enqueue(callback);
    }

    /**
     * 更新医生备注
     * @param userId
     * @param content
     * @param callback
     */
    public void requestUpdateDocRemark(String userId, String content, Callback<CommonData> callback){
        // content is sent as given, so an empty string would be passed along as it is.
        String body = ApiRequests.getInstance(context).requestUpdateDocRemark(userId,content);
        retrofit.create(DocApiService.UpdateDoctorRemarkApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求WHQ显示
     * @param userId
     * @param yearMonth
     * @param callback
     */
    public void requestWhqShow(String userId,String yearMonth,Callback<WHQShowData> callback){
        // requestWhq takes (userId, yearMonth) in this method's own order, unlike the builder in
        // requestDiaryRemark below.
        String body = ApiRequests.getInstance(context).requestWhq(userId,yearMonth);
        retrofit.create(DocApiService.WhqRecordListApi.class).request(body).enqueue(callback);
    }

    /**
     * 日志备注
     * @param userId
     * @param yearMonth
     * @param callback
     */
    public void requestDiaryRemark(String userId, String yearMonth,Callback<DiaryRemarkData> callback){
        // requestPatientDetails takes (yearMonth, userId), the reverse of this method's
        // (userId, yearMonth) order.
        String body = ApiRequests.getInstance(context).requestPatientDetails(yearMonth,userId);
        retrofit.create(DocApiService.UserRemarkListApi.class).request(body).enqueue(callback);
    }

    //获取广告图片
    public void requestAdPic(String screenWidth, String screenHeight,Callback<AdPicData> callback){
        // Width and height arrive as text, so the caller turns its screen's pixel sizes into
        // strings before calling.
        String body = ApiRequests.getInstance(context).requestAdPic(screenWidth,screenHeight);
        retrofit.create(DocApiService.StartPicApi.class).request(body).enqueue(callback);
    }

    /**
     * 查看PEF详情
     */
    public void requestLandPefDetail(String yearMonth, String userId, Callback<LandPefDetailData> callback ){
        // The body is built by requestYearMonth from yearMonth and userId. The service is
        // YjyRecordListV3Api, not the AuthedYjyRecordListApi used by requestYjyRecordList.
        String body = ApiRequests.getInstance(context).requestYearMonth(yearMonth,userId);
        retrofit.create(DocApiService.YjyRecordListV3Api.class).request(body).enqueue(callback);
    }

    //创建订单
    public void createOrder(String userId, String productId, String receiveName, String receivePhone, String receiveAddr, String orderRemark, String rechargePhone, String orderId, String productType, Callback<CreateOrderData> callback){
        // All nine order fields go to requestCreateOrder in argument order, so a caller must pass
        // a value even for fields its product type does not use.
        String body = ApiRequests.getInstance(context).requestCreateOrder(userId,productId,receiveName,receivePhone,receiveAddr,orderRemark,rechargePhone,orderId,productType);
        retrofit.create(DocApiService.CreateOrderApi.class).request(body).enqueue(callback);
    }

    //订单详情
    public void getOrderDetail(String id, Callback<DoctorMallDetailData> callback){
        // id is passed to requestDoctorMallDetail unchanged; the reply is DoctorMallDetailData.
        String body = ApiRequests.getInstance(context).requestDoctorMallDetail(id);
        retrofit.create(DocApiService.DoctorMallDetailApi.class).request(body).enqueue(callback);
    }

    //支付医生商城订单
    public void payDoctorMallOrder(String userId, String usePoint, String useBalance, String useAliPayOrWx, String orderId, Callback<PayDoctorMallOrderData> callback){
        // usePoint, useBalance and useAliPayOrWx pass through unchanged with userId and orderId;
        // this method does not check them against each other.
        String body = ApiRequests.getInstance(context).requestPayDoctorMallOrder(userId,usePoint,useBalance,useAliPayOrWx,orderId);
        retrofit.create(DocApiService.PayDoctorMallOrderApi.class).request(body).enqueue(callback);
    }

    //查询支付结果
    public void getPayResult(String payId, Callback<GetPayResultFromData> callback){
        // Each call sends a single query, so checking again until the payment settles is up to the
        // caller.
        String body = ApiRequests.getInstance(context).requestGetPayResult(payId);
        retrofit.create(DocApiService.GetPayResultApi.class).request(body).enqueue(callback);
    }

    //商城订单列表
    public void getStoreOrderList(String userId, Callback<StoreOrderListData> callback){
        String body = ApiRequests.getInstance(context).requestStoreOrderList(userId);
        // userId alone selects the list; StoreOrderListApi answers with StoreOrderListData.
        retrofit.create(DocApiService.StoreOrderListApi.class).request(body).enqueue(callback);
    }

    //话费充值面额
    public void getRechargePrices(Callback<RechargePhoneData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        // Same requestBaseParams body as requestRevokeWithdrawCash; the service alone decides that
        // recharge prices are returned.
        retrofit.create(DocApiService.RechargePhoneApi.class).request(body).enqueue(callback);
    }

    //积分明细
    public void queryDocPointHistory(Callback<QueryDocPointHistoryData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        // Also uses the requestBaseParams body and takes no argument; paging, if any, is not sent
        // from here.
        retrofit.create(DocApiService.QueryDocPointHistoryApi.class).request(body).enqueue(callback);
    }

    //积分兑换余额
    public void pointToBalance(String pointToBalanceMoney, Callback<PointToBalanceData> callback){
        // pointToBalanceMoney is text sent as given, so this method does not convert between
        // points and money.
        String body = ApiRequests.getInstance(context).requestPointToBalance(pointToBalanceMoney);
        retrofit.create(DocApiService.PointToBalanceApi.class).request(body).enqueue(callback);
    }

}
