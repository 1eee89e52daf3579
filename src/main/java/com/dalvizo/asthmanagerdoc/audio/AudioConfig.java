/*
 * Holds recording settings as mutable static globals: microphone input, 44100 Hz, stereo and
 * 16-bit PCM. Each instance also keeps an output directory, which the constructor creates on disk
 * if it is absent.
 */
package com.dalvizo.asthmanagerdoc.audio;

import android.media.MediaRecorder;

import java.io.File;

public class AudioConfig {

	public static int AudioSource = MediaRecorder.AudioSource.MIC;// 声音源
	public static int SampleRate = 44100;// 采样率
	public static int ChannelConfig = android.media.AudioFormat.CHANNEL_IN_STEREO;// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	public static int AudioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;// 音频格式
	public static int Reserved = 0;
	private String directory;
	private int maxDuration = 300000;
	private boolean paused = false;

	public AudioConfig(String directory) {
		this.directory = directory;
		// mkdirs also creates any missing parent directories.
		File file = new File(this.directory);
		if (!file.exists()) {
			file.mkdirs();// 目录不存在，创建这个目录
		}
	}
}
