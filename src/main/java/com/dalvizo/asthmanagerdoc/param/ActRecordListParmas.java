/*
 * Daily activity chart request that adds a user id and a year-month to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 日常活动图表请求
 *
 */

public class ActRecordListParmas extends BaseCommonParam {
    public String userId; // 用户Id
    public String yearMonth; // 年月
}
