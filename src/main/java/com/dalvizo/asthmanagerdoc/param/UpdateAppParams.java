/*
 * Upgrade submission carrying tvc, the client's version before the upgrade.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 提交应用升级
 *
 */

public class UpdateAppParams extends BaseCommonParam {
    public String tvc;//  升级之前客户端的版本号
}
