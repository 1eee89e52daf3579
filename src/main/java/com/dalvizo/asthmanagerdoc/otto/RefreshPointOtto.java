package com.dalvizo.asthmanagerdoc.otto;

/**
 * refreshPointPost 发送的刷新事件
 */

public class RefreshPointOtto {

}
