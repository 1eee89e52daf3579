/*
 * Asthma video teaching list request carrying a query type string.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 请求哮喘视频教学列表
 *
 */


public class TeachListParam extends BaseCommonParam {
    public String queryType;// 查询类型
}
