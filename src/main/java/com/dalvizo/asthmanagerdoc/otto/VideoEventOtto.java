/*
 * Bus event carrying one int, setType, through its getter and setter; it is 0 until set.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 视频事件
 */

public class VideoEventOtto {

    private int setType;

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }
}
