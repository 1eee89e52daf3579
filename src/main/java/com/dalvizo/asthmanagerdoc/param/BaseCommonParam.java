package com.dalvizo.asthmanagerdoc.param;

/**
 * 请求公共参数
 *
 */

public class BaseCommonParam {
    /**
     * Every request param here inherits these fields, except RecordMonthParams, which does not
     * extend this class.
     */
    public String appId;//  应用Id
    public String clientInfo;//  请求客户端环境信息
    public String globalAppVersion;//  版本号
    public String language;//  语言类型
    public String reqToken;//  token
    public String sign;//  签名
    public String systemTag;//  系统标识
}
