/*
 * Detail request carrying a message id and an appVersion alongside the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 详情接口
 *
 */

public class InquiryMsgDetailsParams extends BaseCommonParam {
    public String appVersion;
    public String id;// 消息ID
    
}
