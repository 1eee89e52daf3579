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

/**
 * Wraps one configured HTTP stack. Every public method has the same two steps: build the request
 * body string with ApiRequests, then pass that body and the caller's callback to the matching
 * DocApiService interface. The body is never changed between the two steps.
 */
public class ApiClient {

    private String baseUrl;

    private OkHttpClient httpClient;
    /**
     * Built once in the constructor and never replaced, so the base address and HTTP settings
     * chosen there apply to every service for the life of this object.
     */
    private final Retrofit retrofit;

    /**
     * Kept for the life of the object and passed to ApiRequests on every call. Through getInstance
     * this is always the application context. A caller using the constructor directly keeps
     * whatever context it passes, so passing an Activity keeps that Activity reachable.
     */
    private Context context;
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ApiClient instance;


    /**
     * Settings for the storage SDK's uploads. The setting "asthmanagerdoc.uploadHost" (a system
     * property, host:port) points them at another upload host, e.g. the stand-in backend; unset,
     * the SDK finds its own.
     */
    public static Configuration uploadConfig() {
        String host = System.getProperty("asthmanagerdoc.uploadHost");
        Configuration.Builder builder = new Configuration.Builder();
        if (host != null) {
            builder.zone(new FixedZone(new String[]{host})).useHttps(false);
        }
        return builder.build();
    }

    /**
     * The address of an uploaded file: the setting "asthmanagerdoc.fileBaseUrl" (a system property,
     * e.g. the stand-in backend's http://127.0.0.1:port/files/), else the caller's base, then its key.
     */
    public static String fileUrl(String base, String key) {
        return System.getProperty("asthmanagerdoc.fileBaseUrl", base) + key;
    }

    public ApiClient(Context context){
        this.context = context;
        // Every service path is resolved against this base address, so changing it here redirects
        // all calls at once. The setting "asthmanagerdoc.baseUrl" (a system property) points it
        // elsewhere, e.g. at the stand-in backend; unset, the service address below is used.
        this.baseUrl = System.getProperty("asthmanagerdoc.baseUrl", "https://service.example");

        // Cached responses live in a "responses" folder inside the app's cache directory, which
        // the platform may clear when storage runs low.
        File dir = new File(this.context.getCacheDir(),"responses");
        // The size limit is in bytes: 100 * 1024 * 1024 = 104,857,600, that is 100 MiB. The
        // product is computed in int, so a limit of 2048 MiB or more written the same way would
        // overflow before it reaches the constructor.
        Cache cache = new Cache(dir,100*1024*1024);

        // Three builder settings each take 30 seconds. The logging interceptor is added with its
        // level set to NONE. The cache built above is attached here, so its directory belongs to
        // this client.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .build();

        // The service factory is bound to baseUrl and httpClient, so every DocApiService call
        // below shares the same timeouts, cache and interceptor.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Only the context from the first call is used. Later calls ignore their argument and return
     * the existing object.
     */
    public static ApiClient getInstance(Context context){
       // Storing the application context keeps the long-lived singleton from holding on to an
       // Activity or another short-lived context.
       if (instance == null) instance = new ApiClient(context.getApplicationContext());
       return instance;
    }

    /**
     * 患者列表
     * @param flag
     * @param start
     * @param keyword
     * @param callback
     */
    public void requestPatient(int flag,String start, String keyword,Callback<PatientData> callback ){
        // flag is sent as its decimal text, so 2 becomes "2". The body is built before the service
        // call, so an exception from ApiRequests is thrown here on the calling thread and no
        // request is made.
        String body = ApiRequests.getInstance(context).requestPatientUserList(String.valueOf(flag),start,keyword);
        retrofit.create(DocApiService.PatientUserListApi.class).request(body).enqueue(callback);
    }

    /**
     * 获取登录用户信息
     * @param callback
     */
    public void requestAuth(Callback<LoginData> callback){
        String body = ApiRequests.getInstance(context).requestBaseInfo();
        retrofit.create(DocApiService.GetAuthApi.class).request(body).enqueue(callback);
    }

    public void requestUpdateUserToOld(String reason, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateUserToOld(reason);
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
        retrofit.create(DocApiService.DocLoginApi.class).request(body).enqueue(callback);
    }

    /**
     * 回复提问
     */
    public void requestReplyInquiry(String info, String content, String likeName, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestReplyInquiry(info,content,likeName);
        retrofit.create(DocApiService.DocReplyPostMsgV2Api.class).request(body).enqueue(callback);
    }

    /**
     * 历史提问列表
     * @param test
     * @param docName
     * @param userId
     * @param drs_page
     * @param callback
     */
    public void requestHistoryAsk(String test, String docName, String userId, String drs_page, Callback<HistoryAskData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAsk(test,docName,userId,drs_page);
        retrofit.create(DocApiService.ChatMsgListApi.class).request(body).enqueue(callback);
    }

    /**
     * 上传银行卡的信息
     * @param order
     * @param date
     * @param orderSn
     * @param orderAmount
     * @param order1
     * @param type
     * @param callback
     */
    public void requestUploadBankInfo(String order, String date, String orderSn, String orderAmount, String order1, String type, Callback<UploadDocMoreInfoData> callback){
        String body = ApiRequests.getInstance(context).requestUploadBankInfo(order,date,orderSn,orderAmount,order1,type);
        retrofit.create(DocApiService.UploadDocMoreInfoApi.class).request(body).enqueue(callback);
    }

    /**
     * 回复提问消息
     * @param compid
     * @param testId
     * @param status
     * @param suggester
     * @param fee
     * @param validation
     * @param virtualTime
     * @param callback
     */
    public void requestReplyMsg(String compid, String testId, String status, String suggester, String fee, String validation, String virtualTime, Callback<CommonData> callback){
        // The body builder receives testId before compid, the reverse of this method's parameter
        // order. Callers pass compid first and the swap happens here.
        String body = ApiRequests.getInstance(context).requestReplyMsg(testId,compid,status,suggester,fee,validation,virtualTime);
        retrofit.create(DocApiService.DocReplyPostMsgApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param isShow
     * @param testId
     * @param status
     * @param suggester
     * @param fee
     * @param validation
     * @param virtualTime
     * @param reason
     * @param pagerCode
     * @param callback
     */
    public void requestConsultPub(String isShow, String testId, String status, String suggester, String fee, String validation, String virtualTime, String reason, String pagerCode, String source, Callback<FlupData> callback){
        String body = ApiRequests.getInstance(context).requestConsultPub(isShow,testId,status,suggester,fee,validation,virtualTime,reason,pagerCode,source);
        retrofit.create(DocApiService.PostSuggestApi.class).request(body).enqueue(callback);
    }

    /**
     * 申请注册成为医生
     * @param isSuitable
     * @param reason
     * @param type
     * @param docName
     * @param docPhone
     * @param docCode
     * @param docVerifyCode
     * @param docHospital
     * @param docdepartment
     * @param second
     * @param req
     * @param callback
     */
    public void requestApplyRegisterDoctor(String isSuitable, String reason, String type, String docName, String docPhone, String docCode, String docVerifyCode, String docHospital, String docdepartment, String second, String req, final Callback<ApplyRegisterDoctorData> callback){
        String body = ApiRequests.getInstance(context).requestApplyRegisterDoctor(isSuitable,reason,type,docName,docPhone,docCode,docVerifyCode,docHospital,docdepartment,second,req);
        retrofit.create(DocApiService.ApplyRegisterDoctorApi.class).request(body).enqueue(callback);
    }

    public void requestLogout(Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestLogout();
        retrofit.create(DocApiService.DocLoginOutApi.class).request(body).enqueue(callback);
    }

    /**
     * 患者报告
     */
    public void requestPatientReport(String condition, Callback<PatientDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestPatientReport(condition);
        retrofit.create(DocApiService.AsthmaReportApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param docPhone
     * @param flag
     * @param callback
     */
    public void requestSendCode(String docPhone, String flag,final Callback<CommonData> callback ){
        String body = ApiRequests.getInstance(context).requestSendCode(docPhone,flag);
        retrofit.create(DocApiService.SendCodeApi.class).request(body).enqueue(callback);
    }

    /**
     * 更新医生信息
     * @param docName
     * @param docHospital
     * @param docdepartment
     * @param callback
     */
    public void requestUpdateDocInfo(String docName, String docHospital, String docdepartment, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateDocInfo(docName,docHospital,docdepartment);
        retrofit.create(DocApiService.UpdateDoctorInfoApi.class).request(body).enqueue(callback);
    }

    /**
     *
     * @param docName
     * @param location
     * @param user
     * @param userId
     * @param callback
     */
    public void requestHistoryAskDetails(String docName, String location, String user, String userId, Callback<HistoryAskDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAskDetails(docName,location,user,userId);
        retrofit.create(DocApiService.InquiryMsgHistoryDetailsApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求七牛的token
     * @param callback
     */
    public void requestQiNiuToken(Callback<QiNiuTokenData> callback){
        String body = ApiRequests.getInstance(context).requestDefaultParams();
        retrofit.create(DocApiService.QiniuTokenApi.class).request(body).enqueue(callback);
    }

    /**
     * 检查更新
     * @param callback
     */
    public void requestUpdateApp(String platform, Callback<UpdateAppData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateApp(platform);
        retrofit.create(DocApiService.AppUpdateApi.class).request(body).enqueue(callback);
    }

    /**
     * 获取新消息
     * @param chatId
     * @param handle
     * @param callback
     */
    public void requestNewMsg(String chatId, String handle, Callback<NewMsgData> callback){
        String body = ApiRequests.getInstance(context).requestNewMsg(chatId,handle);
        retrofit.create(DocApiService.NewMsgListApi.class).request(body).enqueue(callback);
    }

    /**
     * 付费回复
     */
    public void requestReplyPayMsg(String testId, String status, String suggester, Callback<ReplyPayData> callback){
        String body = ApiRequests.getInstance(context).requestReplyPayMsg(testId,status,suggester);
        retrofit.create(DocApiService.CreatePayPostReplyApi.class).request(body).enqueue(callback);
    }

    /**
     * 查询银行卡信息
     * @param callback
     */
    public void requestBankInfo(Callback<GetBankInfoData> callback){
        // requestPlainBase takes no method-specific arguments. Bank info, notify count, register
        // info, doctor report, doctor info, notify list and bank list all send this same body and
        // differ only by service interface.
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DocMoreInfoWithdrawStatusApi.class).request(body).enqueue(callback);
    }

    /**
     * 加载就医课列表
     * @param calendar
     * @param callback
     */
    public void requestTeachList(String calendar, Callback<TeachListData> callback){
        String body = ApiRequests.getInstance(context).requestTeachList(calendar);
        retrofit.create(DocApiService.TeachListApi.class).request(body).enqueue(callback);
    }

    /**
     * 设置不回复
     * @param compid
     * @param status
     * @param callback
     */
    public void requestMsgIgnore(String compid, String status, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgIgnore(compid,status);
        retrofit.create(DocApiService.UpdatePostMsgNotToReplyApi.class).request(body).enqueue(callback);
    }

    /**
     * 通知数目
     * @param callback
     */
    public void requestCommonNotify(Callback<CommonNotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.NewMsgCountApi.class).request(body).enqueue(callback);
    }

    /**
     * 保存意见反馈
     * @param content
     * @param callback
     */
    public void requestFeedback(String content,Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestFeedback(content);
        retrofit.create(DocApiService.SaveAdviceApi.class).request(body).enqueue(callback);
    }

    /**
     * 删除消息
     * @param userId
     * @param suggester
     * @param callback
     */
    public void requestMsgDel(String userId, String suggester, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgDel(userId,suggester);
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
     * @param drs_page
     * @param callback
     */
    public void requestDocCash(String drs_page, Callback<DocCashData> callback){
        String body = ApiRequests.getInstance(context).requestDocCash(drs_page);
        retrofit.create(DocApiService.DoctorBalanceApi.class).request(body).enqueue(callback);
    }

    /**
     * 患者列表
     * @param a
     * @param b
     * @param callback
     */
    public void requestApply(String a, String b, Callback<PatientData> callback){
        // The response is read as PatientData, the same type as requestPatient, but the body has
        // two string arguments and the call goes to NewDoctorUserListApi.
        String body = ApiRequests.getInstance(context).requestApply(a,b);
        retrofit.create(DocApiService.NewDoctorUserListApi.class).request(body).enqueue(callback);
    }

    /**
     * 撤回提现
     * @param callback
     */
    public void requestRevokeWithdrawCash(Callback<RevokeWithdrawCashData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        retrofit.create(DocApiService.RemoveWithdrawApi.class).request(body).enqueue(callback);
    }

    /**
     * 申请提现
     */
    public void requestApplyWithdraw(String flag, Callback<ApplyWithdrawCashData> callback){
        String body = ApiRequests.getInstance(context).requestApplyWithdraw(flag);
        retrofit.create(DocApiService.ApplyWithdrawApi.class).request(body).enqueue(callback);
    }

    //根据问题id和医生id获取单个问题详情
    public void requestInquiryMsgDetails(String docId, String msgId,Callback<InquiryMsgDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestInquiryMsgDetails(docId,msgId);
        retrofit.create(DocApiService.InquiryMsgDetailsApi.class).request(body).enqueue(callback);
    }

    //获取医生报表
    public void requestDocReport(Callback<DocReportData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DoctorReportApi.class).request(body).enqueue(callback);
    }

    //提现
    public void  requestUpdataWithdraw(String rmb,Callback<UpdataWithdrawData> callback){
        String body = ApiRequests.getInstance(context).requestUpdataWithdraw(rmb);
        retrofit.create(DocApiService.UpdateWithdrawAmountApi.class).request(body).enqueue(callback);
    }
     //查询活动记录列表
    public void requestActRecordList(String id,String flag,Callback<ActRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestActRecordList(id,flag);
        retrofit.create(DocApiService.ActRecordListApi.class).request(body).enqueue(callback);
    }

    //获取银行卡信息列表
    public void requestBankList(Callback<BankListInfo> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.BankInfoListApi.class).request(body).enqueue(callback);
    }

    //查询付费问题详情
    public void requestConsultFeeDetail(String testId,Callback<ConsultPayDetailData> callback){
        String body = ApiRequests.getInstance(context).requestConsultFeeDetail(testId);
        retrofit.create(DocApiService.PayPostMsgDetailApi.class).request(body).enqueue(callback);
    }

    // 症状报告
    public void requestSymptomReport(String condition, String condType, Callback<SymptomReportData> callback){
        String body = ApiRequests.getInstance(context).requestSymptomReport(condition,condType);
        retrofit.create(DocApiService.SymptomReportApi.class).request(body).enqueue(callback);
    }

    // 查询医生信息
    public void requestDocInfo(Callback<DocInfoData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DocInfoApi.class).request(body).enqueue(callback);
    }

    //将消息标记为已回复
    public void requestPayMsg(String testId,Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestPayMsg(testId);
        retrofit.create(DocApiService.UpdateToHaveReplyApi.class).request(body).enqueue(callback);
    }

    //查询记录列表
    public void requestSldRecordList(String condType,String id,Callback<SldRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestSldRecordList(condType,id);
        retrofit.create(DocApiService.SldRecordListApi.class).request(body).enqueue(callback);
    }

    //获取通知列表
    public void requestNotify(Callback<NotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.create(DocApiService.DoctorNotifyListApi.class).request(body).enqueue(callback);
    }

    //付费删除回复
    public void requestPayMsgMarkDel(String id,Callback<CommonData> callback){
        // Uses the same body builder as requestPayMsg, so for a given id both endpoints receive
        // the same body. Only the service interface differs.
        String body = ApiRequests.getInstance(context).requestPayMsg(id);
        retrofit.create(DocApiService.PayPostMsgMarkDelApi.class).request(body).enqueue(callback);
    }

    // 查询记录列表
    public void requestCopdSldRecordList(String condType,String id,Callback<SldRecordListData> callback){
        // Same body as requestSldRecordList. Only the service interface differs.
        String body = ApiRequests.getInstance(context).requestSldRecordList(condType,id);
        retrofit.create(DocApiService.CopdSldRecordListApi.class).request(body).enqueue(callback);
    }

    // COPD用户报告
    public void requestCopdReport(String condition, Callback<COPDUserReport> callback){
        // Reuses the patient report body builder. The response is read as COPDUserReport instead
        // of PatientDetailsData.
        String body = ApiRequests.getInstance(context).requestPatientReport(condition);
        retrofit.create(DocApiService.CopdUserReportApi.class).request(body).enqueue(callback);
    }

    //查询Yjy记录列表
    public void requestYjyRecordList(String id, String drs_page, Callback<YjyRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestYjyRecordList(id,drs_page);
        retrofit.create(DocApiService.AuthedYjyRecordListApi.class).request(body).enqueue(callback);
    }

    //历史视频问题列表
    public void requestHistoryAskVideo(String docName, String user, Callback<HistoryAskData> callback){
        // The response type is HistoryAskData, the same as requestHistoryAsk, but the body comes
        // from requestHistoryAskVideo and the service is UserVideoListApi.
        String body = ApiRequests.getInstance(context).requestHistoryAskVideo(docName,user);
        retrofit.create(DocApiService.UserVideoListApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求视频详情
     * @param msgId
     * @param page
     * @param callback
     */
    public void requestVideoDetails(String msgId, String page, Callback<VideoDetailsData> callback) {
        String body = ApiRequests.getInstance(context).requestVideoDetails(msgId,page);
        retrofit.create(DocApiService.PostMsgDetailsApi.class).request(body).enqueue(callback);
    }

    /**
     * 更新医生备注
     * @param docAcid
     * @param userId
     * @param callback
     */
    public void requestUpdateDocRemark(String docAcid, String userId, Callback<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateDocRemark(docAcid,userId);
        retrofit.create(DocApiService.UpdateDoctorRemarkApi.class).request(body).enqueue(callback);
    }

    /**
     * 请求WHQ显示
     * @param userId
     * @param num
     * @param callback
     */
    public void requestWhqShow(String userId,String num,Callback<WHQShowData> callback){
        String body = ApiRequests.getInstance(context).requestWhq(userId,num);
        retrofit.create(DocApiService.WhqRecordListApi.class).request(body).enqueue(callback);
    }

    /**
     * 日志备注
     * @param page
     * @param user
     * @param callback
     */
    public void requestDiaryRemark(String page, String user,Callback<DiaryRemarkData> callback){
        // Arguments go to requestPatientDetails in the order (user, page), the reverse of this
        // method's (page, user) order.
        String body = ApiRequests.getInstance(context).requestPatientDetails(user,page);
        retrofit.create(DocApiService.UserRemarkListApi.class).request(body).enqueue(callback);
    }

    //获取广告图片
    public void requestAdPic(String time, String drs_page,Callback<AdPicData> callback){
        String body = ApiRequests.getInstance(context).requestAdPic(time,drs_page);
        retrofit.create(DocApiService.StartPicApi.class).request(body).enqueue(callback);
    }

    /**
     * 查看PEF详情
     */
    public void requestLandPefDetail(String status, String start, Callback<LandPefDetailData> callback ){
        // The body is built by requestYearMonth from status and start. The service is
        // YjyRecordListV3Api, not the AuthedYjyRecordListApi used by requestYjyRecordList.
        String body = ApiRequests.getInstance(context).requestYearMonth(status,start);
        retrofit.create(DocApiService.YjyRecordListV3Api.class).request(body).enqueue(callback);
    }

    //创建订单
    public void createOrder(String userId, String productId, String receiveName, String receivePhone, String receiveAddr, String orderRemark, String rechargePhone, String orderId, String productType, Callback<CreateOrderData> callback){
        String body = ApiRequests.getInstance(context).requestCreateOrder(userId,productId,receiveName,receivePhone,receiveAddr,orderRemark,rechargePhone,orderId,productType);
        retrofit.create(DocApiService.CreateOrderApi.class).request(body).enqueue(callback);
    }

    //订单详情
    public void getOrderDetail(String id, Callback<DoctorMallDetailData> callback){
        String body = ApiRequests.getInstance(context).requestDoctorMallDetail(id);
        retrofit.create(DocApiService.DoctorMallDetailApi.class).request(body).enqueue(callback);
    }

    //支付医生商城订单
    public void payDoctorMallOrder(String userId, String usePoint, String useBalance, String useAliPayOrWx, String orderId, Callback<PayDoctorMallOrderData> callback){
        String body = ApiRequests.getInstance(context).requestPayDoctorMallOrder(userId,usePoint,useBalance,useAliPayOrWx,orderId);
        retrofit.create(DocApiService.PayDoctorMallOrderApi.class).request(body).enqueue(callback);
    }

    //查询支付结果
    public void getPayResult(String payId, Callback<GetPayResultFromData> callback){
        String body = ApiRequests.getInstance(context).requestGetPayResult(payId);
        retrofit.create(DocApiService.GetPayResultApi.class).request(body).enqueue(callback);
    }

    //商城订单列表
    public void getStoreOrderList(String userId, Callback<StoreOrderListData> callback){
        String body = ApiRequests.getInstance(context).requestStoreOrderList(userId);
        retrofit.create(DocApiService.StoreOrderListApi.class).request(body).enqueue(callback);
    }

    //话费充值面额
    public void getRechargePrices(Callback<RechargePhoneData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        retrofit.create(DocApiService.RechargePhoneApi.class).request(body).enqueue(callback);
    }

    //积分明细
    public void queryDocPointHistory(Callback<QueryDocPointHistoryData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        retrofit.create(DocApiService.QueryDocPointHistoryApi.class).request(body).enqueue(callback);
    }

    //积分兑换余额
    public void pointToBalance(String pointToBalanceMoney, Callback<PointToBalanceData> callback){
        String body = ApiRequests.getInstance(context).requestPointToBalance(pointToBalanceMoney);
        retrofit.create(DocApiService.PointToBalanceApi.class).request(body).enqueue(callback);
    }

}
