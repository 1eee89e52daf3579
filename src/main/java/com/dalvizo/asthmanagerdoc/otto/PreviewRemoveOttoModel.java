/*
 * Event object carrying the position of the image removed in the preview screen.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 预览页删除图片事件：被删除图片的位置
 */
public class PreviewRemoveOttoModel {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
