/*
 * Symptom statistics report request for one user id and one year-month.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 症状统计报告请求
 *
 */

public class SymptomReportParms extends BaseCommonParam {
    public String userId;
    public String yearMonth;//  年月
}
