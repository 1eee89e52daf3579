/*
 * Holds a target width and height as floats, both 0 until assigned.
 */
package com.dalvizo.asthmanagerdoc.data;

public class ImageResize {
	public float targetWidth;
	public float targetHeight;
}
