/*
 * Feedback request that adds the text content to the inherited common request fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 意见反馈
 *
 */

public class FeedbackParams extends BaseCommonParam {
    public String content;//  内容
}
