/*
 * Delete-consultation request naming the message id and the user type to act on.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 删除咨询
 *
 */

public class MsgDelParmas extends BaseCommonParam {
    public String postId;  // 消息Id
    public String userType;// 用户类型
}
