/*
 * Consultation fee detail request whose only extra field, the paid message id, is set by the
 * constructor.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 问诊费用详情
 *
 */

public class ConsultFeeDetailParams extends BaseCommonParam {
    public String payPostMsgId;

    public ConsultFeeDetailParams(String payPostMsgId){
        this.payPostMsgId = payPostMsgId;
    }
}
