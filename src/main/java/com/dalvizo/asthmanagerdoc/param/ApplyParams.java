/*
 * Application list request that adds a page number and queryForApp to the common fields.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 申请列表属性
 *
 */

public class ApplyParams extends BaseCommonParam {
    public String pageNo;//  页码
    public String queryForApp;
    
}
