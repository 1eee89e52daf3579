package com.dalvizo.asthmanagerdoc.param;

/**
 * 对病人咨询回复的接口
 *
 */

public class ReplyMsgParams extends BaseCommonParam {
    /**
     * Lengths and image lists are plain strings; none are parsed or checked here.
     */
    public String audioLength;//  语音长度
    public String audioUrl;//  语音地址
    public String imgUrls;//  上传多张图片列表
    public String postId;//  消息Id
    public String replyContent;//  文本内容
    public String replyType;//  消息回复内容类型
    public String userType;//  用户类型
    
}
