package com.dalvizo.asthmanagerdoc.otto;

/**
 * 提现状态变化事件：收到后重新读取余额与提现信息
 */
public class RefreshCashOtto {
}
