/*
 * Consultation reply request with the post id, the reply text and the reply type.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 病情咨询回复
 */

public class ReplyInquiryParams extends BaseCommonParam {
    public String postId;
    public String replyContent;
    public String replyType;// 消息类型
    
}
