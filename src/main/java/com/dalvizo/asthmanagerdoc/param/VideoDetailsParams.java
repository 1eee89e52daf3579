/*
 * Video detail request identified by a post id and a user id.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 视频详情
 *
 */

public class VideoDetailsParams extends BaseCommonParam {
    public String postId;
    public String userId;
    
}
