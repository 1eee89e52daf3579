/*
 * Event object carrying the push type id of a notification received in the foreground.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 应用在前台时收到推送消息的事件：推送类型 id
 */
public class PushNotifiyReceivedOtto {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
