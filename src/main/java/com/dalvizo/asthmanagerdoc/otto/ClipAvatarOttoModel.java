/*
 * Event object carrying the cropped avatar image as a byte array, set and read through its
 * accessors.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 头像裁剪完成事件：裁剪后的图片字节
 */
public class ClipAvatarOttoModel {

    private byte[] bitmapBytes;

    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public void setBitmapBytes(byte[] bitmapBytes) {
        this.bitmapBytes = bitmapBytes;
    }
}
