/*
 * Declares the Retrofit endpoint interfaces the doctor app uses to reach its backend, grouped as
 * nested types of one holder class. Each interface has a single request method that form-encodes
 * one string under the field name "params", POSTs it to a fixed path, and returns a Call typed
 * with the model Retrofit converts the response body into. The holder keeps no state, so callers
 * in this package get an implementation from Retrofit's create method and then run the Call with
 * execute or enqueue. Some paths are reached by more than one interface, with either the same
 * response type or a different one.
 */
package com.dalvizo.asthmanagerdoc.api;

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
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Holds only the nested interfaces, with no fields or methods, so it acts as a grouping name. The
 * interfaces have no access modifier, so only code in the api package can refer to them.
 */
public class DocApiService {
    interface CopdUserReportApi {
        /**
         * The one "params" value becomes the whole body as params=<url-encoded string>, so the
         * caller must already have serialized into that string any structure the server expects.
         */
        @FormUrlEncoded
        @POST("/doc-app/device/copd_user_report.htm")
        Call<COPDUserReport> request(@Field("params") String str);
    }

    /**
     * This v3 path converts to LandPefDetailData, while AuthedYjyRecordListApi's v2 path converts
     * to YjyRecordListData, so the two calls cannot be swapped without changing the caller's type.
     */
    interface YjyRecordListV3Api {
        @FormUrlEncoded
        @POST("/doc-app/device/yjy_record_list_v3.htm")
        Call<LandPefDetailData> request(@Field("params") String str);
    }

    interface StartPicApi {
        @FormUrlEncoded
        @POST("/doc-app/start_pic.htm")
        Call<AdPicData> request(@Field("params") String str);
    }

    /**
     * The notification list arrives as NotifyData, while NewMsgCountApi returns CommonNotifyData,
     * so the list and the count are parsed by separate models.
     */
    interface DoctorNotifyListApi {
        @FormUrlEncoded
        @POST("/doc-app/query_doctor_notify_list.htm")
        Call<NotifyData> request(@Field("params") String str);
    }

    /**
     * The paid-post endpoints live under the post_msg sub-path, as do PayPostMsgMarkDelApi and
     * UpdateToHaveReplyApi. Creating a reply gives ReplyPayData, and the detail lookup gives
     * ConsultPayDetailData.
     */
    interface CreatePayPostReplyApi {
        @FormUrlEncoded
        @POST("/doc-app/post_msg/create_pay_post_reply_msg.htm")
        Call<ReplyPayData> request(@Field("params") String str);
    }

    interface PayPostMsgDetailApi {
        @FormUrlEncoded
        @POST("/doc-app/post_msg/pay_post_msg_detail.htm")
        Call<ConsultPayDetailData> request(@Field("params") String str);
    }

    /**
     * Like SaveAdviceApi, UpdateDoctorRemarkApi, both reply interfaces, UpdateUserToOldApi, the
     * mark and not-to-reply calls, DocLoginOutApi and SendCodeApi, this returns CommonData. A
     * change to that model affects every one of these calls.
     */
    interface UpdateDoctorInfoApi {
        @FormUrlEncoded
        @POST("/doc-app/update_doctor_info.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface DocInfoApi {
        @FormUrlEncoded
        @POST("/doc-app/doc_info.htm")
        Call<DocInfoData> request(@Field("params") String str);
    }

    interface BankInfoListApi {
        @FormUrlEncoded
        @POST("/doc-app/query_bank_info_list.htm")
        Call<BankListInfo> request(@Field("params") String str);
    }

    interface DoctorReportApi {
        @FormUrlEncoded
        @POST("/doc-app/doctor_report.htm")
        Call<DocReportData> request(@Field("params") String str);
    }

    interface UserRemarkListApi {
        @FormUrlEncoded
        @POST("/doc-app/user_remark_list.htm")
        Call<DiaryRemarkData> request(@Field("params") String str);
    }

    /**
     * The three withdrawal calls (amount update, removal, new application) each have their own
     * response model, so a change to one leaves the other two unchanged.
     */
    interface UpdateWithdrawAmountApi {
        @FormUrlEncoded
        @POST("/doc-app/update_apply_withdraw_amount.htm")
        Call<UpdataWithdrawData> request(@Field("params") String str);
    }

    interface RemoveWithdrawApi {
        @FormUrlEncoded
        @POST("/doc-app/remove_apply_withdraw.htm")
        Call<RevokeWithdrawCashData> request(@Field("params") String str);
    }

    interface ApplyWithdrawApi {
        @FormUrlEncoded
        @POST("/doc-app/apply_withdraw.htm")
        Call<ApplyWithdrawCashData> request(@Field("params") String str);
    }

    interface WhqRecordListApi {
        @FormUrlEncoded
        @POST("/doc-app/device/whq_record_list_v2.htm")
        Call<WHQShowData> request(@Field("params") String str);
    }

    /**
     * The balance path converts to DocCashData. That type is separate from GetBankInfoData, which
     * DocMoreInfoWithdrawStatusApi uses for withdrawal status.
     */
    interface DoctorBalanceApi {
        @FormUrlEncoded
        @POST("/doc-app/doctor_balance_io.htm")
        Call<DocCashData> request(@Field("params") String str);
    }

    interface SaveAdviceApi {
        @FormUrlEncoded
        @POST("/doc-app/save_advice.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface TeachListApi {
        @FormUrlEncoded
        @POST("/doc-app/query_lession_and_wiki_list.htm")
        Call<TeachListData> request(@Field("params") String str);
    }

    interface DocRegisterInfoApi {
        @FormUrlEncoded
        @POST("/doc-app/doc_register_info.htm")
        Call<DocRegisterInfoData> request(@Field("params") String str);
    }

    interface PostSuggestApi {
        @FormUrlEncoded
        @POST("/doc-app/post_suggest.htm")
        Call<FlupData> request(@Field("params") String str);
    }

    interface UpdateDoctorRemarkApi {
        @FormUrlEncoded
        @POST("/doc-app/update_doctor_remark.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    /**
     * Post details are read as VideoDetailsData. UserVideoListApi and ChatMsgListApi both read
     * their different paths into HistoryAskData, so a field added to HistoryAskData for one list
     * also appears on the other.
     */
    interface PostMsgDetailsApi {
        @FormUrlEncoded
        @POST("/doc-app/post_msg_details.htm")
        Call<VideoDetailsData> request(@Field("params") String str);
    }

    interface UserVideoListApi {
        @FormUrlEncoded
        @POST("/doc-app/user_video_list.htm")
        Call<HistoryAskData> request(@Field("params") String str);
    }

    interface DocReplyPostMsgApi {
        @FormUrlEncoded
        @POST("/doc-app/doc_reply_post_msg.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    /**
     * Uses the same path as InquiryMsgDetailsApi, but converts the body to HistoryAskDetailsData
     * here and to InquiryMsgDetailsData there. The same server reply is therefore read through two
     * models, and a change to the server's fields has to be checked against both.
     */
    interface InquiryMsgHistoryDetailsApi {
        @FormUrlEncoded
        @POST("/doc-app/inquiry_msg_details.htm")
        Call<HistoryAskDetailsData> request(@Field("params") String str);
    }

    interface ChatMsgListApi {
        @FormUrlEncoded
        @POST("/doc-app/chat_msg_list.htm")
        Call<HistoryAskData> request(@Field("params") String str);
    }

    /**
     * The authed sub-path is part of the literal, so this path is distinct from the device paths
     * even though the name is similar.
     */
    interface AuthedYjyRecordListApi {
        @FormUrlEncoded
        @POST("/doc-app/authed/yjy_record_list_v2.htm")
        Call<YjyRecordListData> request(@Field("params") String str);
    }

    /**
     * The device copd path and the plain sld path both convert to SldRecordListData. One adapter
     * can hold either result, but any field present in only one reply stays unset for the other.
     */
    interface CopdSldRecordListApi {
        @FormUrlEncoded
        @POST("/doc-app/device/copd_sld_record_list.htm")
        Call<SldRecordListData> request(@Field("params") String str);
    }

    interface SldRecordListApi {
        @FormUrlEncoded
        @POST("/doc-app/sld_record_list.htm")
        Call<SldRecordListData> request(@Field("params") String str);
    }

    interface SymptomReportApi {
        @FormUrlEncoded
        @POST("/doc-app/symptom_report.htm")
        Call<SymptomReportData> request(@Field("params") String str);
    }

    interface ActRecordListApi {
        @FormUrlEncoded
        @POST("/doc-app/act_record_list.htm")
        Call<ActRecordListData> request(@Field("params") String str);
    }

    interface AppUpdateApi {
        @FormUrlEncoded
        @POST("/doc-app/this_hp.htm")
        Call<UpdateAppData> request(@Field("params") String str);
    }

    interface NewMsgCountApi {
        @FormUrlEncoded
        @POST("/doc-app/new_msg_count.htm")
        Call<CommonNotifyData> request(@Field("params") String str);
    }

    /**
     * Sends exactly the same request as DocReplyPostMsgApi, with the same path, field and response
     * type. The two differ only in which interface a caller creates.
     */
    interface DocReplyPostMsgV2Api {
        @FormUrlEncoded
        @POST("/doc-app/doc_reply_post_msg.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface InquiryMsgDetailsApi {
        @FormUrlEncoded
        @POST("/doc-app/inquiry_msg_details.htm")
        Call<InquiryMsgDetailsData> request(@Field("params") String str);
    }

    interface UploadDocMoreInfoApi {
        @FormUrlEncoded
        @POST("/doc-app/upload_doc_more_info.htm")
        Call<UploadDocMoreInfoData> request(@Field("params") String str);
    }

    /**
     * The 1.0.7 segment is part of the fixed path string, like 1.0.5 in NewMsgListApi. Changing
     * the server path means editing the annotation literal itself.
     */
    interface DocMoreInfoWithdrawStatusApi {
        @FormUrlEncoded
        @POST("/doc-app/1.0.7/get_doc_more_info_and_withdraw_status.htm")
        Call<GetBankInfoData> request(@Field("params") String str);
    }

    interface AsthmaReportApi {
        @FormUrlEncoded
        @POST("/doc-app/device/asthma_report_v3.htm")
        Call<PatientDetailsData> request(@Field("params") String str);
    }

    /**
     * Both patient-list paths, this one and NewDoctorUserListApi, return PatientData, so the same
     * list model serves both sources.
     */
    interface PatientUserListApi {
        @FormUrlEncoded
        @POST("/doc-app/patient_user_list.htm")
        Call<PatientData> request(@Field("params") String str);
    }

    interface NewDoctorUserListApi {
        @FormUrlEncoded
        @POST("/doc-app/new_doctor_user_list.htm")
        Call<PatientData> request(@Field("params") String str);
    }

    interface UpdateUserToOldApi {
        @FormUrlEncoded
        @POST("/doc-app/update_user_to_old.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    /**
     * Marking a paid post uses the post_msg path, while NewMsgMarkDelApi uses the top-level path.
     * Both return CommonData, so the caller has to choose the interface that matches the message
     * kind.
     */
    interface PayPostMsgMarkDelApi {
        @FormUrlEncoded
        @POST("/doc-app/post_msg/new_msg_mark_del_for_pay_post_msg.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface NewMsgMarkDelApi {
        @FormUrlEncoded
        @POST("/doc-app/new_msg_mark_del.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface UpdateToHaveReplyApi {
        @FormUrlEncoded
        @POST("/doc-app/post_msg/update_to_have_reply.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface UpdatePostMsgNotToReplyApi {
        @FormUrlEncoded
        @POST("/doc-app/update_post_msg_not_to_reply.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface NewMsgListApi {
        @FormUrlEncoded
        @POST("/doc-app/1.0.5/new_msg_list.htm")
        Call<NewMsgData> request(@Field("params") String str);
    }

    interface ApplyRegisterDoctorApi {
        @FormUrlEncoded
        @POST("/doc-app/apply_register_doctor.htm")
        Call<ApplyRegisterDoctorData> request(@Field("params") String str);
    }

    interface QiniuTokenApi {
        @FormUrlEncoded
        @POST("doc-app/qiniu_ibreathcare_token.htm")
        Call<QiNiuTokenData> request(@Field("params") String str);
    }

    interface DocLoginOutApi {
        @FormUrlEncoded
        @POST("/doc-app/doc_login_out.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    interface SendCodeApi {
        @FormUrlEncoded
        @POST("/doc-app/send_code.htm")
        Call<CommonData> request(@Field("params") String str);
    }

    /**
     * GetAuthApi and DocLoginApi both return LoginData. Whichever of the two responds, the caller
     * reads the login result through the same model.
     */
    interface GetAuthApi {
        @FormUrlEncoded
        @POST("/doc-app/get_auth.htm")
        Call<LoginData> request(@Field("params") String str);
    }

    interface DocLoginApi {
        @FormUrlEncoded
        @POST("/doc-app/doc_login.htm")
        Call<LoginData> request(@Field("params") String str);
    }

    /**
     * Each mall step (create order, detail, pay, pay result, order list) has its own response
     * type. Nothing in these interfaces links one call to the next, so any order identifier must
     * be carried by the caller inside the params string.
     */
    interface CreateOrderApi {
        @FormUrlEncoded
        @POST("/doc-app/create_order.htm")
        Call<CreateOrderData> request(@Field("params") String str);
    }

    interface DoctorMallDetailApi {
        @FormUrlEncoded
        @POST("/doc-app/doctor_mall_detail.htm")
        Call<DoctorMallDetailData> request(@Field("params") String str);
    }

    interface PayDoctorMallOrderApi {
        @FormUrlEncoded
        @POST("/doc-app/pay_doctor_mall_order.htm")
        Call<PayDoctorMallOrderData> request(@Field("params") String str);
    }

    /**
     * The pay result is a separate POST returning GetPayResultFromData. A caller that wants a
     * later status has to issue a new Call rather than reuse the one from PayDoctorMallOrderApi.
     */
    interface GetPayResultApi {
        @FormUrlEncoded
        @POST("/doc-app/get_pay_result.htm")
        Call<GetPayResultFromData> request(@Field("params") String str);
    }

    interface StoreOrderListApi {
        @FormUrlEncoded
        @POST("/doc-app/store_order_list.htm")
        Call<StoreOrderListData> request(@Field("params") String str);
    }

    interface RechargePhoneApi {
        @FormUrlEncoded
        @POST("/doc-app/recharge_phone.htm")
        Call<RechargePhoneData> request(@Field("params") String str);
    }

    /**
     * Point history and point-to-balance conversion use separate models, QueryDocPointHistoryData
     * and PointToBalanceData. Refreshing one does not update the other.
     */
    interface QueryDocPointHistoryApi {
        @FormUrlEncoded
        @POST("/doc-app/query_doc_point_history.htm")
        Call<QueryDocPointHistoryData> request(@Field("params") String str);
    }

    /**
     * As with every method here, request returns an unexecuted Call. A Call can be executed or
     * enqueued only once, so a retry needs clone to get a fresh one.
     */
    interface PointToBalanceApi {
        @FormUrlEncoded
        @POST("/doc-app/point_to_balance.htm")
        Call<PointToBalanceData> request(@Field("params") String str);
    }
}
