/*
 * Stand-in for the native echo-canceller library WebRtcAgent (com.android.audio.WebRtcAgent),
 * which cannot be had on this host. It cancels no echo: far-end frames are only checked, and the
 * near-end (microphone) samples are passed through unchanged to the output.
 * Calls return 0 on success and -1 on bad arguments or before InitAgent.
 */
#include <jni.h>

#define MAX_SAMPLES 4096

static int sampleRate;                 /* 0 until InitAgent */

static int bufferFarend(JNIEnv *env, jshortArray farEnd, jshort nrOfSamples) {
	if (sampleRate <= 0 || farEnd == 0 || nrOfSamples <= 0) {
		return -1;
	}
	return 0;
}

/* Copies nrOfSamples near-end samples to out (bounded by both arrays). */
static int process(JNIEnv *env, jshortArray nearend, jshortArray out, jshort nrOfSamples) {
	jshort buf[MAX_SAMPLES];
	int n;
	if (sampleRate <= 0 || nearend == 0 || out == 0 || nrOfSamples <= 0) {
		return -1;
	}
	n = nrOfSamples;
	if (n > (*env)->GetArrayLength(env, nearend)) n = (*env)->GetArrayLength(env, nearend);
	if (n > (*env)->GetArrayLength(env, out)) n = (*env)->GetArrayLength(env, out);
	if (n > MAX_SAMPLES) n = MAX_SAMPLES;
	(*env)->GetShortArrayRegion(env, nearend, 0, n, buf);
	(*env)->SetShortArrayRegion(env, out, 0, n, buf);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_audio_WebRtcAgent_InitAgent(JNIEnv *env, jobject thiz, jobject agent, jint kSampleRate) {
	if (kSampleRate <= 0) {
		return -1;
	}
	sampleRate = kSampleRate;
	return 0;
}

/* Buffers the far-end frame when there is one, then processes the near-end frame. */
JNIEXPORT jint JNICALL Java_com_android_audio_WebRtcAgent_BufferFarendOrProcessAgent(JNIEnv *env, jobject thiz, jshortArray farEnd, jshortArray double_back, jshortArray double_forw, jshort nrOfSamples, jshort echoMode, jshort msInSndCardBuf) {
	if (farEnd != 0) {
		bufferFarend(env, farEnd, nrOfSamples);
	}
	return process(env, double_back, double_forw, nrOfSamples);
}
