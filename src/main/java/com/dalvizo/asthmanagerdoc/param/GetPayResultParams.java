/*
 * Request parameters holding the payId whose payment result is queried.
 */
package com.dalvizo.asthmanagerdoc.param;

public class GetPayResultParams extends BaseCommonParam{
    public String payId;
}
