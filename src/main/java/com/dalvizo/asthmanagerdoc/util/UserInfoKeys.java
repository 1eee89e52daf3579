/*
 * Stores the logged-in user's profile from a LoginData object into preferences, one key per field,
 * all prefixed user_info_. saveUserInfo writes each field with its own PreferenceUtils.putString
 * call, so the profile is saved as up to twenty separate edits rather than one atomic change.
 * Empty or null fields are written as an empty string, which overwrites any earlier value. The
 * user id is written only when it parses to a non-negative int.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalvizo.asthmanagerdoc.data.LoginData;

public class UserInfoKeys {
    // 用户的id
    public static String userIdKey = "user_info_user_id";
    // 用户账号
    public static String accountKey = "user_info_account";
    // 用户头像
    public static String avatarKey = "user_info_avatar";
    // 用户昵称
    public static String nicknameKey = "user_info_nickname";
    // 医生类型
    public static String doctorTypeKey = "user_info_doctorType";
    // 机构id
    public static String orgIdKey = "user_info_orgId";
    // 机构名称
    public static String orgNameKey = "user_info_orgName";
    // 备注名称
    public static String remarkNameKey = "user_info_remarkName";
    // 职称
    public static String doctorTitleKey = "user_info_doctorTitle";
    // 个人简介
    public static String docIntroductionKey = "user_info_docIntroduction";
    // 身份证号码
    public static String idCardKey = "user_info_idCard";
    // 银行卡号码
    public static String bankCardKey = "user_info_bankCard";
    // 银行名称
    public static String bankNameKey = "user_info_bankName";
    // 电子邮箱
    public static String emailKey = "user_info_email";
    // 余额
    public static String balanceKey = "user_info_balance";
    // 医生价值
    public static String docWorthKey = "user_info_docWorth";
    // 医生状态
    public static String doctorStatusKey = "user_info_doctorStatus";
    // 省份名称
    public static String provinceNameKey = "user_info_province_name";
    // 城市名称
    public static String cityNameKey = "user_info_city_name";
    // 科室
    public static String departmentKey = "user_info_department";


    /**
     * loginData must be non-null, since its fields are read without a check.
     */
    public static void saveUserInfo(Context context, LoginData loginData){
        String userId = loginData.userId;
        // An empty or null id skips this step and leaves any stored id in place.
        if(!TextUtils.isEmpty(userId)){
            try {
                // Integer.valueOf rejects non-numeric text such as "12a" and values outside int
                // range; the exception is logged and the id is not saved.
                int id = Integer.valueOf(userId);
                // id > -1 admits zero: "0" and "42" are saved as the original text, while "-3" is
                // not.
                if(id > -1){
                    PreferenceUtils.putString(context,userIdKey,userId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        String account = loginData.account;
        // An empty or null account becomes "", so the key is always overwritten with this login's
        // value.
        PreferenceUtils.putString(context,accountKey,TextUtils.isEmpty(account) ? "" : account);

        String avatar = loginData.avatar;
        PreferenceUtils.putString(context,avatarKey,TextUtils.isEmpty(avatar) ? "" : avatar);

        String nickName = loginData.nickname;
        PreferenceUtils.putString(context,nicknameKey,TextUtils.isEmpty(nickName) ? "" : nickName);

        String doctorType = loginData.doctorType;
        PreferenceUtils.putString(context,doctorTypeKey,TextUtils.isEmpty(doctorType) ? "" : doctorType);

        String orgId = loginData.orgId;
        PreferenceUtils.putString(context,orgIdKey,TextUtils.isEmpty(orgId) ? "" : orgId);

        String orgName = loginData.orgName;
        PreferenceUtils.putString(context,orgNameKey,TextUtils.isEmpty(orgName) ? "" : orgName);

        String remarkName = loginData.remarkName;
        PreferenceUtils.putString(context,remarkNameKey,TextUtils.isEmpty(remarkName) ? "" : remarkName);

        String doctorTitle = loginData.doctorTitle;
        PreferenceUtils.putString(context,doctorTitleKey,TextUtils.isEmpty(doctorTitle) ? "" : doctorTitle);

        String docIntroduction = loginData.docIntroduction;
        PreferenceUtils.putString(context,docIntroductionKey,TextUtils.isEmpty(docIntroduction) ? "" : docIntroduction);

        String idCard = loginData.idCard;
        PreferenceUtils.putString(context,idCardKey,TextUtils.isEmpty(idCard) ? "" : idCard);

        String bankCard = loginData.bankCard;
        PreferenceUtils.putString(context,bankCardKey,TextUtils.isEmpty(bankCard) ? "" : bankCard);

        String bankName = loginData.bankName;
        PreferenceUtils.putString(context,bankNameKey,TextUtils.isEmpty(bankName) ? "" : bankName);

        String email = loginData.email;
        PreferenceUtils.putString(context,emailKey,TextUtils.isEmpty(email) ? "" : email);

        // balance and docWorth are kept as the strings LoginData holds; nothing here parses them
        // as numbers.
        String balance = loginData.balance;
        PreferenceUtils.putString(context,balanceKey,TextUtils.isEmpty(balance) ? "" : balance);

        String docWorth = loginData.docWorth;
        PreferenceUtils.putString(context,docWorthKey,TextUtils.isEmpty(docWorth) ? "" : docWorth);

        String doctorStatus = loginData.doctorStatus;
        PreferenceUtils.putString(context,doctorStatusKey,TextUtils.isEmpty(doctorStatus) ? "" : doctorStatus);

        String provinceName = loginData.provinceName;
        PreferenceUtils.putString(context,provinceNameKey,TextUtils.isEmpty(provinceName) ? "" : provinceName);

        String cityName = loginData.cityName;
        PreferenceUtils.putString(context,cityNameKey,TextUtils.isEmpty(cityName) ? "" : cityName);

        // This is the last write. A reader running during saveUserInfo can see some fields from
        // this login and others from the previous one.
        String department = loginData.department;
        PreferenceUtils.putString(context,departmentKey,TextUtils.isEmpty(department) ? "" : department);
    }


}
