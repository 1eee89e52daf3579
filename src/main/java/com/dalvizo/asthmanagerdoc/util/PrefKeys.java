package com.dalvizo.asthmanagerdoc.util;

/**
 * The values are the stored key strings, for example "extra_ad_pic_rul" for extraAdPicUrlKey.
 * Renaming a field is harmless, but changing a value loses data saved under the old one.
 */
public class PrefKeys {
    // 应用id
    public static String appIdKey = "appId";
    // 用户是否第一次进入
    public static String enterFirstKey = "enterFirst";

    // 视频教程的状态
    public static String videoTeachStateKey = "video_teach_state";
    // 欢迎页的状态
    public static String welcomeStateKey = "welcome_state";

    // 绑定医院名称
    public static String bindHosNameKey = "bind_hos_name";
    // 绑定的医生名称
    public static String bindDocNameKey = "bind_doc_name";
    // 绑定医生的头衔
    public static String bindDocTitleKey = "bind_doc_title";
    // 绑定获取的医生头像
    public static String bindDocImgKey = "bind_doc_img";

    // 医院图片
    public static String hosImageKey = "hos_imag";
    /**
     * These keys are distinct from the bind_* keys above, so the two sets never overwrite each
     * other.
     */
    public static String hosNameKey = "hos_name";
    public static String docNameKey = "doc_name";
    public static String consultTitleKey = "consult_title";
    public static String consultContentKey = "consult_content";

    // ACT得分
    public static String actScoreKey = "act_score";

    // 银行卡用户名
    public static String extraBankUserNameKey = "extra_bank_user_name";

    // 广告图片地址
    public static String extraAdPicUrlKey = "extra_ad_pic_rul";
}
