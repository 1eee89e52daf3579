/*
 * Defines shared string constants used as storage keys. The strings, not the field names, identify
 * entries, so changing one makes values saved under the old string unreachable through it. The
 * fields are public static but not final, so reassigning one at runtime changes every later lookup
 * that reads it.
 */
package com.dalvizo.asthmanagerdoc.util;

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
     * Keys for hospital name, doctor name, and consultation title and content. These are entries
     * separate from the bind_ keys above.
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

    // 登录提示按钮状态（int）
    public static String TIP_BUTTON = "tip_button";
    // 是否接收推送（Boolean，默认 true）
    public static String pushKey = "push_state";
    // 咨询价格（Integer，默认 1）
    public static String priceKey = "consult_price";

    // 用户 token
    public static String USER_TOKEN = "user_token";

    // 积分兑换比例（int，默认 10）
    public static String POINT_RATE = "point_rate";
    // 积分兑换手续费率
    public static String POINT_FEE_RATE = "point_fee_rate";
    // 积分规则页面地址
    public static String POINT_RULE_URL = "point_rule_url";
    // 是否显示积分（boolean）
    public static String POINT_VISIBLE = "point_visible";
    // 医生积分
    public static String DOCTOR_POINT = "doctor_point";
    // 医生余额
    public static String DOCTOR_BALANCE = "doctor_balance";

    // 订单备注
    public static String ORDER_REMARK = "order_remark";
    // 收货地址、收货人、收货电话
    public static String RECEIVE_ADDR = "receive_addr";
    /**
     * Receiver name and phone, stored alongside RECEIVE_ADDR.
     */
    public static String RECEIVE_NAME = "receive_name";
    public static String RECEIVE_PHONE = "receive_phone";
}

