/*
 * Patient list request with a page number, queryForApp and user type, all as strings.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 患者列表
 *
 */

public class PatientUserListParams extends BaseCommonParam {
    public String pageNo;//  页码
    public String queryForApp;
    public String userType;//  用户类型
    
}
