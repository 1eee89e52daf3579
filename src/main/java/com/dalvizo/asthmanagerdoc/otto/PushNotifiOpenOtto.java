/*
 * Bus event carrying a push id through its getter and setter; the id is 0 until it is set.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 用户点击系统通知后通信跳转
 */

public class PushNotifiOpenOtto {

    private int pushId;

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
