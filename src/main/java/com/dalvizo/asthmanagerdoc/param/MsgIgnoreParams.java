/*
 * Request to set or clear a consultation's no-reply state, identified by id and user type.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 咨询暂不回复或者取消暂不回复
 *
 */

public class MsgIgnoreParams extends BaseCommonParam {
    public String id;
    public String userType;// 用户类型
}
