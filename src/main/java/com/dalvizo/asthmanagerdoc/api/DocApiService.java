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
import e.b_2;

/**
 * Groups one nested interface per server path and holds no state or methods of its own. The
 * interfaces are package-private, so only code in this package can build requests from them.
 */
public class DocApiService {
    /**
     * Every interface here sends its whole input as one string under the field name "params".
     * Callers must pack all arguments into that one string before calling request.
     */
    interface CopdUserReportApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/device/copd_user_report.htm")
        b_2<COPDUserReport> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Despite the v3 list path, this reply is read into LandPefDetailData, not YjyRecordListData.
     * The authed v2 list further down uses the other type, so changing one type does not cover
     * both lists.
     */
    interface YjyRecordListV3Api {
        @e.b.e_2
        @e.b.n(a = "/doc-app/device/yjy_record_list_v3.htm")
        b_2<LandPefDetailData> request(@e.b.c_2(a = "params") String str);
    }

    interface StartPicApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/start_pic.htm")
        b_2<AdPicData> request(@e.b.c_2(a = "params") String str);
    }

    interface DoctorNotifyListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/query_doctor_notify_list.htm")
        b_2<NotifyData> request(@e.b.c_2(a = "params") String str);
    }

    interface CreatePayPostReplyApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_msg/create_pay_post_reply_msg.htm")
        b_2<ReplyPayData> request(@e.b.c_2(a = "params") String str);
    }

    interface PayPostMsgDetailApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_msg/pay_post_msg_detail.htm")
        b_2<ConsultPayDetailData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdateDoctorInfoApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/update_doctor_info.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface DocInfoApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_info.htm")
        b_2<DocInfoData> request(@e.b.c_2(a = "params") String str);
    }

    interface BankInfoListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/query_bank_info_list.htm")
        b_2<BankListInfo> request(@e.b.c_2(a = "params") String str);
    }

    interface DoctorReportApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doctor_report.htm")
        b_2<DocReportData> request(@e.b.c_2(a = "params") String str);
    }

    interface UserRemarkListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/user_remark_list.htm")
        b_2<DiaryRemarkData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdateWithdrawAmountApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/update_apply_withdraw_amount.htm")
        b_2<UpdataWithdrawData> request(@e.b.c_2(a = "params") String str);
    }

    interface RemoveWithdrawApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/remove_apply_withdraw.htm")
        b_2<RevokeWithdrawCashData> request(@e.b.c_2(a = "params") String str);
    }

    interface ApplyWithdrawApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/apply_withdraw.htm")
        b_2<ApplyWithdrawCashData> request(@e.b.c_2(a = "params") String str);
    }

    interface WhqRecordListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/device/whq_record_list_v2.htm")
        b_2<WHQShowData> request(@e.b.c_2(a = "params") String str);
    }

    interface DoctorBalanceApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doctor_balance_io.htm")
        b_2<DocCashData> request(@e.b.c_2(a = "params") String str);
    }

    interface SaveAdviceApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/save_advice.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface TeachListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/query_lession_and_wiki_list.htm")
        b_2<TeachListData> request(@e.b.c_2(a = "params") String str);
    }

    interface DocRegisterInfoApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_register_info.htm")
        b_2<DocRegisterInfoData> request(@e.b.c_2(a = "params") String str);
    }

    interface PostSuggestApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_suggest.htm")
        b_2<FlupData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdateDoctorRemarkApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/update_doctor_remark.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface PostMsgDetailsApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_msg_details.htm")
        b_2<VideoDetailsData> request(@e.b.c_2(a = "params") String str);
    }

    interface UserVideoListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/user_video_list.htm")
        b_2<HistoryAskData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Shares both its path and CommonData with DocReplyPostMsgV2Api, so both interfaces reach the
     * same endpoint. A path change made here has to be repeated there.
     */
    interface DocReplyPostMsgApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_reply_post_msg.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Uses the same path as InquiryMsgDetailsApi but reads the reply into HistoryAskDetailsData.
     * One server reply is parsed through two data types, so a field renamed on the server must be
     * mirrored in both.
     */
    interface InquiryMsgHistoryDetailsApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/inquiry_msg_details.htm")
        b_2<HistoryAskDetailsData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Shares HistoryAskData with UserVideoListApi, so changing that type changes how both replies
     * are read.
     */
    interface ChatMsgListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/chat_msg_list.htm")
        b_2<HistoryAskData> request(@e.b.c_2(a = "params") String str);
    }

    interface AuthedYjyRecordListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/authed/yjy_record_list_v2.htm")
        b_2<YjyRecordListData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * The path sits under device, yet the reply is read into the same SldRecordListData as
     * SldRecordListApi. Both replies must keep a shape that one type can hold.
     */
    interface CopdSldRecordListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/device/copd_sld_record_list.htm")
        b_2<SldRecordListData> request(@e.b.c_2(a = "params") String str);
    }

    interface SldRecordListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/sld_record_list.htm")
        b_2<SldRecordListData> request(@e.b.c_2(a = "params") String str);
    }

    interface SymptomReportApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/symptom_report.htm")
        b_2<SymptomReportData> request(@e.b.c_2(a = "params") String str);
    }

    interface ActRecordListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/act_record_list.htm")
        b_2<ActRecordListData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * The path this_hp.htm carries the update data, so look this call up by path rather than by
     * the interface name.
     */
    interface AppUpdateApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/this_hp.htm")
        b_2<UpdateAppData> request(@e.b.c_2(a = "params") String str);
    }

    interface NewMsgCountApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/new_msg_count.htm")
        b_2<CommonNotifyData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Same path and same reply type as DocReplyPostMsgApi; the two must be kept in step.
     */
    interface DocReplyPostMsgV2Api {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_reply_post_msg.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Same path as InquiryMsgHistoryDetailsApi, read into InquiryMsgDetailsData instead. Keep both
     * types in line with the one reply.
     */
    interface InquiryMsgDetailsApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/inquiry_msg_details.htm")
        b_2<InquiryMsgDetailsData> request(@e.b.c_2(a = "params") String str);
    }

    interface UploadDocMoreInfoApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/upload_doc_more_info.htm")
        b_2<UploadDocMoreInfoData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * The version segment 1.0.7 is part of the path, so this call stays on that version until the
     * string is edited. The reply is read into GetBankInfoData, so bank details and withdraw
     * status arrive in one object.
     */
    interface DocMoreInfoWithdrawStatusApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/1.0.7/get_doc_more_info_and_withdraw_status.htm")
        b_2<GetBankInfoData> request(@e.b.c_2(a = "params") String str);
    }

    interface AsthmaReportApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/device/asthma_report_v3.htm")
        b_2<PatientDetailsData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * Shares PatientData with NewDoctorUserListApi, so both lists must keep a shape that one type
     * can hold.
     */
    interface PatientUserListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/patient_user_list.htm")
        b_2<PatientData> request(@e.b.c_2(a = "params") String str);
    }

    interface NewDoctorUserListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/new_doctor_user_list.htm")
        b_2<PatientData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdateUserToOldApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/update_user_to_old.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface PayPostMsgMarkDelApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_msg/new_msg_mark_del_for_pay_post_msg.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface NewMsgMarkDelApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/new_msg_mark_del.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdateToHaveReplyApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/post_msg/update_to_have_reply.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface UpdatePostMsgNotToReplyApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/update_post_msg_not_to_reply.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    /**
     * The version segment 1.0.5 is fixed in the path, as in the withdraw-status call. Moving to
     * another version means editing this string.
     */
    interface NewMsgListApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/1.0.5/new_msg_list.htm")
        b_2<NewMsgData> request(@e.b.c_2(a = "params") String str);
    }

    interface ApplyRegisterDoctorApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/apply_register_doctor.htm")
        b_2<ApplyRegisterDoctorData> request(@e.b.c_2(a = "params") String str);
    }

    interface QiniuTokenApi {
        @e.b.e_2
        @e.b.n(a = "doc-app/qiniu_ibreathcare_token.htm")
        b_2<QiNiuTokenData> request(@e.b.c_2(a = "params") String str);
    }

    interface DocLoginOutApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_login_out.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface SendCodeApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/send_code.htm")
        b_2<CommonData> request(@e.b.c_2(a = "params") String str);
    }

    interface GetAuthApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/get_auth.htm")
        b_2<LoginData> request(@e.b.c_2(a = "params") String str);
    }

    interface DocLoginApi {
        @e.b.e_2
        @e.b.n(a = "/doc-app/doc_login.htm")
        b_2<LoginData> request(@e.b.c_2(a = "params") String str);
    }
}
