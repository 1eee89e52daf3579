/*
 * Nebulized medication chart request, filtered by user id and year-month.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 雾化用药统计图表请求参数
 *
 */

public class YjyRecordListParams extends BaseCommonParam {
    public String userId;// 用户Id
    public String yearMonth;// 年月
}
