/*
 * Loads the native "OpenglesAgent" library when the class is first used and exposes its GL setup,
 * viewport and frame-rendering calls; every call carries a branch number, and the constructor runs
 * initGL for that branch straight away.
 */
package com.android.opengles;

public class OpenglesAgent {
	static {
		System.loadLibrary("OpenglesAgent");
	}
	
	public OpenglesAgent(int mBranchNO){
		initGL(mBranchNO);
	}

	public native boolean initGL(int mBranchNO);
	public native boolean realseGL(int mBranchNO);
	public native boolean setupGraphics(int width, int height, int mBranchNO);
	public native void setYuvFormat(int format, int mBranchNO);
	public native int renderYUVFrame(byte[] yBuf, byte[] uBuf, byte[] vBuf, int width, int height, int mBranchNO);
	public native void setViewPort(int x, int y, int width, int height, int mBranchNO);
	public native int renderFrame(byte[] y, int width, int height, int mBranchNO);
	public native int renderFrameNoHead(byte[] y, int width, int height, int mBranchNO);
}
