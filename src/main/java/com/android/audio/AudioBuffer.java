package com.android.audio;

// 音频数据缓存: PCM bytes and how many of them are valid
public class AudioBuffer {
	public byte[] mAudioBuf;
	public int mDataLen;

	public AudioBuffer(byte[] audioBuf, int dataLen) {
		mAudioBuf = audioBuf;
		mDataLen = dataLen;
	}
}
