package com.dalvizo.asthmanagerdoc.param;

/**
 * 只带公共参数的请求
 *
 */

public class BaseCommonParamExt extends BaseCommonParam {
}
