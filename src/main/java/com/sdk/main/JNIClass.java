/*
 * Declares one native method, RealPlay, whose body is implemented in native code through JNI.
 */
package com.sdk.main;

import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;

public  class JNIClass {
    public native int RealPlay(int userId, NetSDK_USER_VIDEOINFO realplayInfo);
}
