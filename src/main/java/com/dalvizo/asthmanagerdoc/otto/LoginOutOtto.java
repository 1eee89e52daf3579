package com.dalvizo.asthmanagerdoc.otto;

/**
 * 退出登录事件：收到后关闭主界面
 */
public class LoginOutOtto {
}
