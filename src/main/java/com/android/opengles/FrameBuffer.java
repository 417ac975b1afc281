/*
 * Holds one frame's raw bytes, one and a half bytes per pixel, with its size; copy makes a
 * same-sized frame and copies the bytes across, and a failed allocation leaves fData null.
 */
package com.android.opengles;

import android.util.Log;

public class FrameBuffer {
	public int width;
	public int height;
	public int size; // byte[] fData size (width * height  * 3/2)
	public byte[] fData;
	
	public FrameBuffer (int width, int height) {
		super();
		try{
			this.width = width;
			this.height = height;
			// The division comes before the multiply, so 640x480 gives 153600 * 3 = 460800 bytes.
			this.size = width * height / 2 * 3;
			this.fData = new byte[size];
		}catch(OutOfMemoryError E){
            Log.e("MSG","FrameBuffer.buf is OutOfMemoryError...");
            fData=null;
            System.gc();
        }
	}
	
	public static FrameBuffer copy (FrameBuffer frameBuf) {
		if (frameBuf == null) {
			return null;
		}
		
		FrameBuffer newFrameBuf = new FrameBuffer(frameBuf.width, frameBuf.height);
		System.arraycopy(frameBuf.fData, 0, newFrameBuf.fData, 0, newFrameBuf.size);
		
		return newFrameBuf;
	}
}
