package com.dalvizo.asthmanagerdoc.util.callback;

/**
 * Called as a download is read, with the bytes read so far, the body's length and whether the
 * body has been read to its end.
 */
public interface ProgressListener {
	public void onProgress(long bytesRead, long contentLength, boolean done);
}
