package com.dalvizo.asthmanagerdoc.otto;

/**
 * 不带数据的总线事件
 */

public class ReplyPayMsgEvent {
}
