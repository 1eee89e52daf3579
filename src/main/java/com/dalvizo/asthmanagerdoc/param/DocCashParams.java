/*
 * Doctor earnings list request that adds only a year-month filter to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 医生收益列表
 */

public class DocCashParams extends BaseCommonParam {
    
    public String yearMonth;
    
}
