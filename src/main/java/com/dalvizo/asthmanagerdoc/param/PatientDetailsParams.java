/*
 * Patient basic-info request with a user id and a year-month beside the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 病人基本信息
 *
 */

public class PatientDetailsParams extends BaseCommonParam {
    public String userId;//  用户Id
    public String yearMonth; // 年月
}
