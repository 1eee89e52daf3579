/*
 * History consultation list request with a page number, patient id, user type and a string flag
 * for also querying videos.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 历史咨询列表
 *
 */

public class HistoryAskParams extends BaseCommonParam {
    public String pageNo;//  页码
    public String patientUserId;//  患者Id
    public String queryVideoList;//  是否查询视频列表
    public String userType;//  用户类型
}
