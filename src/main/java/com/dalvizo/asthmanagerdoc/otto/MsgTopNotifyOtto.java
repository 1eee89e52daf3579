package com.dalvizo.asthmanagerdoc.otto;

/**
 * 通知已读事件：收到后刷新消息列表顶部的通知
 */
public class MsgTopNotifyOtto {
}
