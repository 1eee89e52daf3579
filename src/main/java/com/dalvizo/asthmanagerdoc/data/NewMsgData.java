/*
 * Carries counts held as strings plus two lists: message entries in dataList and notification
 * entries in notifyList.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class NewMsgData extends CommonData {


    public String applyCount;//申请人数
    public String totalUnReadNotifyCount;//未读消息总数（ios后面修改角标时候要用）
    public String unReadNotifyContent;//未读的消息内容
    public List<NewMsgList> dataList;
    public List<NotifyList> notifyList;//消息列表
    public String totalNotifyCount;
}
