/*
 * Doctor info update with the consultation price, a paid-consultation status flag and the
 * qualification number, all strings set by the constructor.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 医生的个人信息
 *
 */

public class UpdateDocInfoParams extends BaseCommonParam {
    public String postMsgPrice;// 实时咨询价格
    public String payPostMsgStatus;// 是否接受付费咨询
    public String workCard;// 从业资格证编号

    /**
     * Price comes first and status second; swapping them still compiles.
     */
    public UpdateDocInfoParams(String postMsgPrice,String payPostMsgStatus,String workCard){
        this.postMsgPrice = postMsgPrice;
        this.payPostMsgStatus = payPostMsgStatus;
        this.workCard = workCard;

    }
}
