/*
 * Declares the control steps of a media player: set a source, prepare, play, pause, seek, stop and
 * release.
 */
package com.dalvizo.asthmanagerdoc.audio;

import android.net.Uri;

public interface PlayerControl {

	void prepare();

	void start();

	void pause();

	void setSource(Uri uri, int streamType);

	void seekTo(int pos);

	void reset();

	void stop();

	void setVolume(int vol);

	void release();
}
