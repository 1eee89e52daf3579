/*
 * Verification code request naming the account and the check type.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 获取验证码的请求参数
 */

public class SendCodeParams extends BaseCommonParam {
    public String account;//  账号
    public String checkType;//  校验类型
    
}
