/*
 * Fee setting submission carrying the paid message id, which the constructor sets.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 问诊费用设置提交
 *
 */

public class PayMsgParams extends BaseCommonParam {
    public String payPostMsgId;//  ID

    public PayMsgParams(String payPostMsgId){
        this.payPostMsgId = payPostMsgId;
    }
}
