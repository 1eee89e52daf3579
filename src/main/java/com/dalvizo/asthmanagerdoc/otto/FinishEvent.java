package com.dalvizo.asthmanagerdoc.otto;

/**
 * 商城支付流程结束事件：收到后关闭订单页面
 */
public class FinishEvent {
}
