/*
 * Request that adds a single user id to the inherited common request fields.
 */
package com.dalvizo.asthmanagerdoc.param;

public class ItemWachParam extends BaseCommonParam {
    public String userId;// 用户Id
}
