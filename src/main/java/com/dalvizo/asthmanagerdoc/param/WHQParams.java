/*
 * Request that adds a user id and a year-month to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

public class WHQParams extends BaseCommonParam {
    public String userId;// 用户Id
    public String yearMonth;// 年月
    
}
