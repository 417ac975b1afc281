/*
 * Stand-in for the native renderer library OpenglesAgent (com.android.opengles.OpenglesAgent),
 * which cannot be had on this host. It draws nothing (no GL), so the viewport is not kept: it
 * keeps whether each branch is set up and has a surface, checks every frame handed
 * to it against that and its size, and answers as a renderer would: true/0 on success, false/-1
 * on failure (also for a frame before setupGraphics).
 */
#include <jni.h>

#define MAX_BRANCH 16

typedef struct {
	int inited;
	int sized;                  /* setupGraphics done with a non-empty surface */
} Branch;

static Branch branches[MAX_BRANCH];

static Branch *branch(int no) {
	return (no >= 0 && no < MAX_BRANCH) ? &branches[no] : 0;
}

/* A frame is drawable once the surface is set up and the buffer holds a whole w*h*3/2 YUV frame. */
static int acceptFrame(JNIEnv *env, Branch *b, jbyteArray buf, jint width, jint height) {
	if (b == 0 || !b->inited || !b->sized || buf == 0 || width <= 0 || height <= 0) {
		return -1;
	}
	if ((*env)->GetArrayLength(env, buf) < width * height / 2 * 3) {
		return -1;
	}
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_android_opengles_OpenglesAgent_initGL(JNIEnv *env, jobject thiz, jint no) {
	Branch *b = branch(no);
	if (b == 0) {
		return JNI_FALSE;
	}
	b->inited = 1;
	b->sized = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_android_opengles_OpenglesAgent_realseGL(JNIEnv *env, jobject thiz, jint no) {
	Branch *b = branch(no);
	if (b == 0 || !b->inited) {
		return JNI_FALSE;
	}
	b->inited = 0;
	b->sized = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_android_opengles_OpenglesAgent_setupGraphics(JNIEnv *env, jobject thiz, jint width, jint height, jint no) {
	Branch *b = branch(no);
	if (b == 0 || !b->inited || width <= 0 || height <= 0) {
		return JNI_FALSE;
	}
	b->sized = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_android_opengles_OpenglesAgent_setViewPort(JNIEnv *env, jobject thiz, jint x, jint y, jint width, jint height, jint no) {
}

JNIEXPORT jint JNICALL Java_com_android_opengles_OpenglesAgent_renderFrame(JNIEnv *env, jobject thiz, jbyteArray y, jint width, jint height, jint no) {
	return acceptFrame(env, branch(no), y, width, height);
}

JNIEXPORT jint JNICALL Java_com_android_opengles_OpenglesAgent_renderFrameNoHead(JNIEnv *env, jobject thiz, jbyteArray y, jint width, jint height, jint no) {
	return acceptFrame(env, branch(no), y, width, height);
}
