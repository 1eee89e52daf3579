/*
 * Reply to a paid consultation, carrying the message id, content and payReply. The constructor
 * takes these three strings and stores them in that order.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 回复付费咨询属性
 *
 */

public class ReplyPayMsgParams extends BaseCommonParam {
    public String payPostMsgId;//  ID
    public String content;
    public String payReply;

    public ReplyPayMsgParams(String payPostMsgId,String content,String payReply){
        this.payPostMsgId = payPostMsgId;
        this.content = content;
        this.payReply = payReply;
    }
    
}
