/*
 * Consultation list request that adds a page number and a page size, both as strings.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 病情咨询列表
 *
 */

public class NewMsgParam extends BaseCommonParam {
    public String pageNo;
    public String pageSize;
}
