package com.dalvizo.asthmanagerdoc.param;

/**
 * 提交病情咨询及回复
 *
 */

public class ConsultPubParams extends BaseCommonParam {
    /**
     * All fields start null; lengths and id lists are plain strings with no format check.
     */
    public String audioLength;//  语音长度
    public String audioUrl;//  语音地址
    public String content;//  文本内容
    public String contentType;//  消息回复内容类型
    public String imgUrls;//  上传图片列表
    public String postId;//  消息Id
    public String userId;
    public String userType;//  用户类型
    public String videoLessionId;//  视频课ID
    public String wikiId;//  知识库Id
}
