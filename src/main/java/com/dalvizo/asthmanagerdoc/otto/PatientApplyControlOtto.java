package com.dalvizo.asthmanagerdoc.otto;

/**
 * 患者申请状态变化事件：收到后刷新消息列表
 */
public class PatientApplyControlOtto {
}
