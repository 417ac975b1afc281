package ipc.android.sdk.impl;

/**
 * Stand-in for the camera SDK's play-control agent (a native library on a device), for hosts
 * without it. Plain Java: G.711 A-law encoding, YUV420 to RGB conversion, and the decoded-data
 * callback through which the stand-in camera (FunclibAgent) hands over its PCM audio.
 */
public class PlayCtrlAgent {
	private static PlayCtrlAgent sPlayCtrlAgent;
	private volatile IPlayCtrlAgentCB mCB;

	/** Receives decoded data: type 0 is PCM audio (16-bit, 8000 Hz, mono), type 1 is video. */
	public interface IPlayCtrlAgentCB {
		int decDataCB(int prot_id, byte[] frame_data, int len, int width, int height,
				int timetick, int seq, int framerate, int type, byte[] timestamp);

		int EncodeAudio(int arg0, int arg1, int arg2);
	}

	public static synchronized PlayCtrlAgent getInstance() {
		if (sPlayCtrlAgent == null) {
			sPlayCtrlAgent = new PlayCtrlAgent();
		}
		return sPlayCtrlAgent;
	}

	public void setIPlayCtrlAgentCB(IPlayCtrlAgentCB cb) {
		mCB = cb;
	}

	/** Hands decoded PCM of a port to the registered callback; -1 when none is registered. */
	int inputAudio(int port, byte[] pcm, int len, int timetick, int seq) {
		IPlayCtrlAgentCB cb = mCB;
		if (cb == null) {
			return -1;
		}
		return cb.decDataCB(port, pcm, len, 0, 0, timetick, seq, 0, 0, null);
	}

	/** A-law encodes len samples of pcm into out, one byte per sample. Returns 0. */
	public int G711EncodeAgent(byte[] out, short[] pcm, short len) {
		for (int i = 0; i < len; i++) {
			out[i] = (byte) linearToALaw(pcm[i]);
		}
		return 0;
	}

	/** As G711EncodeAgent, but each encoded byte is stored in one short (0 to 255). */
	public int G711EncodeShortAgent(short[] out, short[] pcm, short len) {
		for (int i = 0; i < len; i++) {
			out[i] = (short) linearToALaw(pcm[i]);
		}
		return 0;
	}

	/**
	 * G.711 A-law: the 13-bit magnitude falls in one of 8 segments; the code is sign, segment
	 * (3 bits) and 4 mantissa bits, with even bits inverted (XOR 0x55).
	 */
	static int linearToALaw(short pcm) {
		int sample = pcm >> 3;
		int mask = 0xD5;
		if (sample < 0) {
			mask = 0x55;
			sample = -sample - 1;
		}
		int seg = 0;
		while (seg < 8 && sample > (0x20 << seg) - 1) {
			seg++;
		}
		if (seg == 8) {
			return 0x7F ^ mask;
		}
		int mantissa = (seg < 2 ? sample >> 1 : sample >> seg) & 0x0F;
		return ((seg << 4) | mantissa) ^ mask;
	}

	/**
	 * Converts a planar YUV420 (I420) frame to ARGB colour ints (BT.601, video range), one per
	 * pixel, ready for Bitmap.setPixels. bits is the target bitmap's depth; setPixels reduces the
	 * colours to it. Returns 0.
	 */
	public int YUV2IntRGBAgent(int width, int height, byte[] yuv, int[] pixels, int bits) {
		int uBase = width * height;
		int vBase = uBase + (width / 2) * (height / 2);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (yuv[y * width + x] & 0xFF) - 16;
				int d = (yuv[uBase + (y / 2) * (width / 2) + x / 2] & 0xFF) - 128;
				int e = (yuv[vBase + (y / 2) * (width / 2) + x / 2] & 0xFF) - 128;
				int r = clamp((298 * c + 409 * e + 128) >> 8);
				int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
				int b = clamp((298 * c + 516 * d + 128) >> 8);
				pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return 0;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
