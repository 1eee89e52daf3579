/*
 * Blood oxygen saturation record list request, filtered by user id and year-month.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 血氧饱和度记录列表
 *
 */

public class SldRecordListParams extends BaseCommonParam {
    public String userId;//  用户Id
    public String yearMonth;//  年月
    
}
