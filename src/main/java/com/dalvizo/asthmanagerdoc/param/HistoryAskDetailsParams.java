/*
 * Request for one consultation history detail, naming the message id, user id and user type, plus
 * an appVersion field separate from globalAppVersion.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 咨询历史消息详情请求
 *
 */

public class HistoryAskDetailsParams extends BaseCommonParam {
    public String appVersion;
    public String id;//  对应消息Id
    public String userId;//  用户Id
    public String userType;//  用户类型
}
