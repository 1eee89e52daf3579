package com.dalvizo.asthmanagerdoc.otto;

/**
 * 积分兑换后积分变化事件
 */
public class PointsChangedEvent {
}
