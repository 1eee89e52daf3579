/*
 * Patient report request that adds only the patient's user id to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 患者报告
 *
 */

public class PatientReportParams extends BaseCommonParam {
    public String userId;//  用户Id
}
