package com.dalvizo.asthmanagerdoc.view;

/**
 * One picture of a message: its address and the size it is shown at.
 */
public class ImageItem {
    private String url;
    private int width;
    private int height;

    public ImageItem(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
