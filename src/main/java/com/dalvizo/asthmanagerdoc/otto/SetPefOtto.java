package com.dalvizo.asthmanagerdoc.otto;

/**
 * PEF 设置变化事件
 */
public class SetPefOtto {
}
