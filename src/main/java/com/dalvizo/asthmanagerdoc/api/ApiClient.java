package com.dalvizo.asthmanagerdoc.api;

import android.content.Context;

import c.y;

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

import e.d_2;
import e.m;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one configured HTTP stack. Every public method has the same two steps: build the request
 * body string with ApiRequests, then pass that body and the caller's callback to the matching
 * DocApiService interface. The body is never changed between the two steps.
 */
public class ApiClient {

    private String baseUrl;

    private y httpClient;
    /**
     * Built once in the constructor and never replaced, so the base address and HTTP settings
     * chosen there apply to every service for the life of this object.
     */
    private final m retrofit;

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


    public ApiClient(Context context){
        this.context = context;
        // Every service path is resolved against this base address, so changing it here redirects
        // all calls at once.
        this.baseUrl = "https://service.example";

        // Cached responses live in a "responses" folder inside the app's cache directory, which
        // the platform may clear when storage runs low.
        File dir = new File(this.context.getCacheDir(),"responses");
        // The size limit is in bytes: 100 * 1024 * 1024 = 104,857,600, that is 100 MiB. The
        // product is computed in int, so a limit of 2048 MiB or more written the same way would
        // overflow before it reaches the constructor.
        c.c_2 cache = new c.c_2(dir,100*1024*1024);

        // Three builder settings each take 30 seconds. The logging interceptor is added with its
        // level set to NONE. The cache built above is attached here, so its directory belongs to
        // this client.
        httpClient = new y.a_2()
                .b(30,TimeUnit.SECONDS)
                .c(30,TimeUnit.SECONDS)
                .a(30,TimeUnit.SECONDS)
                .a(new LogInterceptor().setLevel(LogInterceptor.Level.NONE))
                .a(cache)
                .b();

        // The service factory is bound to baseUrl and httpClient, so every DocApiService call
        // below shares the same timeouts, cache and interceptor.
        retrofit = new m.a_2()
                .a(baseUrl)
                .a(httpClient)
                .a(e.a.a.a_2.a())
                .a();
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
    public void requestPatient(int flag,String start, String keyword,d_2<PatientData> callback ){
        // flag is sent as its decimal text, so 2 becomes "2". The body is built before the service
        // call, so an exception from ApiRequests is thrown here on the calling thread and no
        // request is made.
        String body = ApiRequests.getInstance(context).requestPatientUserList(String.valueOf(flag),start,keyword);
        retrofit.a(DocApiService.PatientUserListApi.class).request(body).a(callback);
    }

    /**
     * 获取登录用户信息
     * @param callback
     */
    public void requestLogin(d_2<LoginData> callback){
        String body = ApiRequests.getInstance(context).requestBaseInfo();
        retrofit.a(DocApiService.GetAuthApi.class).request(body).a(callback);
    }

    public void requestCommonByOne(String reason, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestItemWatch(reason);
        retrofit.a(DocApiService.UpdateUserToOldApi.class).request(body).a(callback);
    }

    /**
     * 密码登录
     * @param phone
     * @param password
     * @param callback
     */
    public void requestLoginByPair(String phone, String password, d_2<LoginData> callback){
        String body = ApiRequests.getInstance(context).requestLogin(phone,password);
        retrofit.a(DocApiService.DocLoginApi.class).request(body).a(callback);
    }

    /**
     * 回复提问
     */
    public void requestCommonByThree(String info, String content, String likeName, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestReplyInquiry(info,content,likeName);
        retrofit.a(DocApiService.DocReplyPostMsgV2Api.class).request(body).a(callback);
    }

    /**
     * 历史提问列表
     * @param test
     * @param docName
     * @param userId
     * @param drs_page
     * @param callback
     */
    public void requestHistoryAsk(String test, String docName, String userId, String drs_page, d_2<HistoryAskData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAsk(test,docName,userId,drs_page);
        retrofit.a(DocApiService.ChatMsgListApi.class).request(body).a(callback);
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
    public void requestUploadBankInfo(String order, String date, String orderSn, String orderAmount, String order1, String type, d_2<UploadDocMoreInfoData> callback){
        String body = ApiRequests.getInstance(context).requestUploadBankInfo(order,date,orderSn,orderAmount,order1,type);
        retrofit.a(DocApiService.UploadDocMoreInfoApi.class).request(body).a(callback);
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
    public void requestReplyMsg(String compid, String testId, String status, String suggester, String fee, String validation, String virtualTime, d_2<CommonData> callback){
        // The body builder receives testId before compid, the reverse of this method's parameter
        // order. Callers pass compid first and the swap happens here.
        String body = ApiRequests.getInstance(context).requestReplyMsg(testId,compid,status,suggester,fee,validation,virtualTime);
        retrofit.a(DocApiService.DocReplyPostMsgApi.class).request(body).a(callback);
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
    public void requestConsultPub(String isShow, String testId, String status, String suggester, String fee, String validation, String virtualTime, String reason, String pagerCode, String source, d_2<FlupData> callback){
        String body = ApiRequests.getInstance(context).requestConsultPub(isShow,testId,status,suggester,fee,validation,virtualTime,reason,pagerCode,source);
        retrofit.a(DocApiService.PostSuggestApi.class).request(body).a(callback);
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
    public void requestApplyRegisterDoctor(String isSuitable, String reason, String type, String docName, String docPhone, String docCode, String docVerifyCode, String docHospital, String docdepartment, String second, String req, final d_2<ApplyRegisterDoctorData> callback){
        String body = ApiRequests.getInstance(context).requestApplyRegisterDoctor(isSuitable,reason,type,docName,docPhone,docCode,docVerifyCode,docHospital,docdepartment,second,req);
        retrofit.a(DocApiService.ApplyRegisterDoctorApi.class).request(body).a(callback);
    }

    public void requestCommon(d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestCommon();
        retrofit.a(DocApiService.DocLoginOutApi.class).request(body).a(callback);
    }

    /**
     * 患者报告
     */
    public void requestPatientReport(String condition, d_2<PatientDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestPatientReport(condition);
        retrofit.a(DocApiService.AsthmaReportApi.class).request(body).a(callback);
    }

    /**
     *
     * @param docPhone
     * @param flag
     * @param callback
     */
    public void requestSendCode(String docPhone, String flag,final d_2<CommonData> callback ){
        String body = ApiRequests.getInstance(context).requestSendCode(docPhone,flag);
        retrofit.a(DocApiService.SendCodeApi.class).request(body).a(callback);
    }

    /**
     * 更新医生信息
     * @param docName
     * @param docHospital
     * @param docdepartment
     * @param callback
     */
    public void requestUpdateDocInfo(String docName, String docHospital, String docdepartment, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateDocInfo(docName,docHospital,docdepartment);
        retrofit.a(DocApiService.UpdateDoctorInfoApi.class).request(body).a(callback);
    }

    /**
     *
     * @param docName
     * @param location
     * @param user
     * @param userId
     * @param callback
     */
    public void requestHistoryAskDetails(String docName, String location, String user, String userId, d_2<HistoryAskDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestHistoryAskDetails(docName,location,user,userId);
        retrofit.a(DocApiService.InquiryMsgHistoryDetailsApi.class).request(body).a(callback);
    }

    /**
     * 请求七牛的token
     * @param callback
     */
    public void requestQiNiuToken(d_2<QiNiuTokenData> callback){
        String body = ApiRequests.getInstance(context).requestDefaultParams();
        retrofit.a(DocApiService.QiniuTokenApi.class).request(body).a(callback);
    }

    /**
     * 检查更新
     * @param callback
     */
    public void requestUpdateApp(String platform, d_2<UpdateAppData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateApp(platform);
        retrofit.a(DocApiService.AppUpdateApi.class).request(body).a(callback);
    }

    /**
     * 获取新消息
     * @param chatId
     * @param handle
     * @param callback
     */
    public void requestNewMsg(String chatId, String handle, d_2<NewMsgData> callback){
        String body = ApiRequests.getInstance(context).requestNewMsg(chatId,handle);
        retrofit.a(DocApiService.NewMsgListApi.class).request(body).a(callback);
    }

    /**
     * 付费回复
     */
    public void requestReplyPayMsg(String testId, String status, String suggester, d_2<ReplyPayData> callback){
        String body = ApiRequests.getInstance(context).requestReplyPayMsg(testId,status,suggester);
        retrofit.a(DocApiService.CreatePayPostReplyApi.class).request(body).a(callback);
    }

    /**
     * 查询银行卡信息
     * @param callback
     */
    public void requestBankInfo(d_2<GetBankInfoData> callback){
        // requestPlainBase takes no method-specific arguments. Bank info, notify count, register
        // info, doctor report, doctor info, notify list and bank list all send this same body and
        // differ only by service interface.
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.DocMoreInfoWithdrawStatusApi.class).request(body).a(callback);
    }

    /**
     * 加载就医课列表
     * @param calendar
     * @param callback
     */
    public void requestTeachList(String calendar, d_2<TeachListData> callback){
        String body = ApiRequests.getInstance(context).requestTeachList(calendar);
        retrofit.a(DocApiService.TeachListApi.class).request(body).a(callback);
    }

    /**
     * 设置不回复
     * @param compid
     * @param status
     * @param callback
     */
    public void requestMsgIgnore(String compid, String status, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgIgnore(compid,status);
        retrofit.a(DocApiService.UpdatePostMsgNotToReplyApi.class).request(body).a(callback);
    }

    /**
     * 通知数目
     * @param callback
     */
    public void requestCommonNotify(d_2<CommonNotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.NewMsgCountApi.class).request(body).a(callback);
    }

    /**
     * 保存意见反馈
     * @param content
     * @param callback
     */
    public void requestFeedback(String content,d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestFeedback(content);
        retrofit.a(DocApiService.SaveAdviceApi.class).request(body).a(callback);
    }

    /**
     * 删除消息
     * @param userId
     * @param suggester
     * @param callback
     */
    public void requestMsgDel(String userId, String suggester, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestMsgDel(userId,suggester);
        retrofit.a(DocApiService.NewMsgMarkDelApi.class).request(body).a(callback);
    }

    /**
     * 查询注册信息
     * @param callback
     */
    public void requestDocRegisterInfo(d_2<DocRegisterInfoData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.DocRegisterInfoApi.class).request(body).a(callback);
    }

    /**
     * 获取当前余额信息
     * @param drs_page
     * @param callback
     */
    public void requestDocCash(String drs_page, d_2<DocCashData> callback){
        String body = ApiRequests.getInstance(context).requestDocCash(drs_page);
        retrofit.a(DocApiService.DoctorBalanceApi.class).request(body).a(callback);
    }

    /**
     * 患者列表
     * @param a
     * @param b
     * @param callback
     */
    public void requestApply(String a, String b, d_2<PatientData> callback){
        // The response is read as PatientData, the same type as requestPatient, but the body has
        // two string arguments and the call goes to NewDoctorUserListApi.
        String body = ApiRequests.getInstance(context).requestApply(a,b);
        retrofit.a(DocApiService.NewDoctorUserListApi.class).request(body).a(callback);
    }

    /**
     * 撤回提现
     * @param callback
     */
    public void requestRevokeWithdrawCash(d_2<RevokeWithdrawCashData> callback){
        String body = ApiRequests.getInstance(context).requestBaseParams();
        retrofit.a(DocApiService.RemoveWithdrawApi.class).request(body).a(callback);
    }

    /**
     * 申请提现
     */
    public void requestApplyWithdraw(String flag, d_2<ApplyWithdrawCashData> callback){
        String body = ApiRequests.getInstance(context).requestApplyWithdraw(flag);
        retrofit.a(DocApiService.ApplyWithdrawApi.class).request(body).a(callback);
    }

    //根据问题id和医生id获取单个问题详情
    public void requestInquiryMsgDetails(String docId, String msgId,d_2<InquiryMsgDetailsData> callback){
        String body = ApiRequests.getInstance(context).requestInquiryMsgDetails(docId,msgId);
        retrofit.a(DocApiService.InquiryMsgDetailsApi.class).request(body).a(callback);
    }

    //获取医生报表
    public void requestDocReport(d_2<DocReportData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.DoctorReportApi.class).request(body).a(callback);
    }

    //提现
    public void  requestUpdataWithdraw(String rmb,d_2<UpdataWithdrawData> callback){
        String body = ApiRequests.getInstance(context).requestUpdataWithdraw(rmb);
        retrofit.a(DocApiService.UpdateWithdrawAmountApi.class).request(body).a(callback);
    }
     //查询活动记录列表
    public void requestActRecordList(String id,String flag,d_2<ActRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestActRecordList(id,flag);
        retrofit.a(DocApiService.ActRecordListApi.class).request(body).a(callback);
    }

    //获取银行卡信息列表
    public void requestBankList(d_2<BankListInfo> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.BankInfoListApi.class).request(body).a(callback);
    }

    //查询付费问题详情
    public void requestConsultFeeDetail(String testId,d_2<ConsultPayDetailData> callback){
        String body = ApiRequests.getInstance(context).requestConsultFeeDetail(testId);
        retrofit.a(DocApiService.PayPostMsgDetailApi.class).request(body).a(callback);
    }

    // 症状报告
    public void requestSymptomReport(String condition, String condType, d_2<SymptomReportData> callback){
        String body = ApiRequests.getInstance(context).requestSymptomReport(condition,condType);
        retrofit.a(DocApiService.SymptomReportApi.class).request(body).a(callback);
    }

    // 查询医生信息
    public void requestDocInfo(d_2<DocInfoData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.DocInfoApi.class).request(body).a(callback);
    }

    //将消息标记为已回复
    public void requestPayMsg(String testId,d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestPayMsg(testId);
        retrofit.a(DocApiService.UpdateToHaveReplyApi.class).request(body).a(callback);
    }

    //查询记录列表
    public void requestSldRecordList(String condType,String id,d_2<SldRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestSldRecordList(condType,id);
        retrofit.a(DocApiService.SldRecordListApi.class).request(body).a(callback);
    }

    //获取通知列表
    public void requestNotify(d_2<NotifyData> callback){
        String body = ApiRequests.getInstance(context).requestPlainBase();
        retrofit.a(DocApiService.DoctorNotifyListApi.class).request(body).a(callback);
    }

    //付费删除回复
    public void requestPayMsgMarkDel(String id,d_2<CommonData> callback){
        // Uses the same body builder as requestPayMsg, so for a given id both endpoints receive
        // the same body. Only the service interface differs.
        String body = ApiRequests.getInstance(context).requestPayMsg(id);
        retrofit.a(DocApiService.PayPostMsgMarkDelApi.class).request(body).a(callback);
    }

    // 查询记录列表
    public void requestCopdSldRecordList(String condType,String id,d_2<SldRecordListData> callback){
        // Same body as requestSldRecordList. Only the service interface differs.
        String body = ApiRequests.getInstance(context).requestSldRecordList(condType,id);
        retrofit.a(DocApiService.CopdSldRecordListApi.class).request(body).a(callback);
    }

    // COPD用户报告
    public void requestCopdReport(String condition, d_2<COPDUserReport> callback){
        // Reuses the patient report body builder. The response is read as COPDUserReport instead
        // of PatientDetailsData.
        String body = ApiRequests.getInstance(context).requestPatientReport(condition);
        retrofit.a(DocApiService.CopdUserReportApi.class).request(body).a(callback);
    }

    //查询Yjy记录列表
    public void requestYjyRecordList(String id, String drs_page, d_2<YjyRecordListData> callback){
        String body = ApiRequests.getInstance(context).requestYjyRecordList(id,drs_page);
        retrofit.a(DocApiService.AuthedYjyRecordListApi.class).request(body).a(callback);
    }

    //历史视频问题列表
    public void requestHistoryAskByPair(String docName, String user, d_2<HistoryAskData> callback){
        // The response type is HistoryAskData, the same as requestHistoryAsk, but the body comes
        // from requestHistoryAskVideo and the service is UserVideoListApi.
        String body = ApiRequests.getInstance(context).requestHistoryAskVideo(docName,user);
        retrofit.a(DocApiService.UserVideoListApi.class).request(body).a(callback);
    }

    /**
     * 请求视频详情
     * @param msgId
     * @param page
     * @param callback
     */
    public void requestVideoDetails(String msgId, String page, d_2<VideoDetailsData> callback) {
        String body = ApiRequests.getInstance(context).requestVideoDetails(msgId,page);
        retrofit.a(DocApiService.PostMsgDetailsApi.class).request(body).a(callback);
    }

    /**
     * 更新医生备注
     * @param docAcid
     * @param userId
     * @param callback
     */
    public void requestCommonByPairO(String docAcid, String userId, d_2<CommonData> callback){
        String body = ApiRequests.getInstance(context).requestUpdateDocRemark(docAcid,userId);
        retrofit.a(DocApiService.UpdateDoctorRemarkApi.class).request(body).a(callback);
    }

    /**
     * 请求WHQ显示
     * @param userId
     * @param num
     * @param callback
     */
    public void requestWhqShow(String userId,String num,d_2<WHQShowData> callback){
        String body = ApiRequests.getInstance(context).requestWhq(userId,num);
        retrofit.a(DocApiService.WhqRecordListApi.class).request(body).a(callback);
    }

    /**
     * 日志备注
     * @param page
     * @param user
     * @param callback
     */
    public void requestDiaryRemark(String page, String user,d_2<DiaryRemarkData> callback){
        // Arguments go to requestPatientDetails in the order (user, page), the reverse of this
        // method's (page, user) order.
        String body = ApiRequests.getInstance(context).requestPatientDetails(user,page);
        retrofit.a(DocApiService.UserRemarkListApi.class).request(body).a(callback);
    }

    //获取广告图片
    public void requestAdPic(String time, String drs_page,d_2<AdPicData> callback){
        String body = ApiRequests.getInstance(context).requestAdPic(time,drs_page);
        retrofit.a(DocApiService.StartPicApi.class).request(body).a(callback);
    }

    /**
     * 查看PEF详情
     */
    public void requestLandPefDetail(String status, String start, d_2<LandPefDetailData> callback ){
        // The body is built by requestYearMonth from status and start. The service is
        // YjyRecordListV3Api, not the AuthedYjyRecordListApi used by requestYjyRecordList.
        String body = ApiRequests.getInstance(context).requestYearMonth(status,start);
        retrofit.a(DocApiService.YjyRecordListV3Api.class).request(body).a(callback);
    }

}
