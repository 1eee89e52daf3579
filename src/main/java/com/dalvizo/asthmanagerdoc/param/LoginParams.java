/*
 * Login request whose phone and code are private and can only be written through setters;
 * setAccount stores its argument as the phone.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 登陆的请求参数
 *
 */

public class LoginParams extends BaseCommonParam {
    private String phone;//  手机号码
    private String validCode;//  验证码
    
    public void setAccount(String phone){
        this.phone = phone;
    }
    
    public void setValidCode(String validCode){
        this.validCode = validCode;
    }
    
}
