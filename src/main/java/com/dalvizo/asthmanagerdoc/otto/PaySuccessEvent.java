package com.dalvizo.asthmanagerdoc.otto;

/**
 * 商城订单支付成功事件
 */
public class PaySuccessEvent {
}
