/*
 * Remark submission pairing the remark text with the user id it belongs to.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 提交备注
 *
 */

public class UpdateDocRemarkParams extends BaseCommonParam {
    public String content;// 备注内容
    public String userId;//  用户Id
}
