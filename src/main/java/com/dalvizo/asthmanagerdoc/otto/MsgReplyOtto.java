/*
 * Event object carrying, as a string, the id of the message that was replied to.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * MsgReplyPost 发送的消息回复事件：回复了哪条消息
 */
public class MsgReplyOtto {

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
