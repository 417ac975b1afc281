/*
 * Loads the native WebRtcAgent library when the class loads and exposes its echo-cancelling calls
 * through one shared instance. getInstance builds and initialises that instance on its first call
 * with the given sample rate; later calls return it unchanged and ignore their rate.
 */
package com.android.audio;

public class WebRtcAgent {
	static {

		System.loadLibrary("WebRtcAgent");
	}

	private static WebRtcAgent sWebRtcAgent;

	public static WebRtcAgent getInstance(int kSampleRate) {
		if (sWebRtcAgent == null) {
			sWebRtcAgent = new WebRtcAgent();
			sWebRtcAgent.InitAgent(sWebRtcAgent, kSampleRate);
		}
		return sWebRtcAgent;
	}

	public native int InitAgent(WebRtcAgent webrtcagent, int kSampleRate);

	public native int BufferFarendAgent(short[] farEnd, short nrOfSamples);

	public native int ProcessAgent(short[] nearend, short[] nearendH,
			short[] out, short nrOfSamples, short msInSndCardBuf, short skew);

	public native int BufferFarendOrProcessAgent(short[] farEnd,
			short[] double_back, short[] double_forw, short nrOfSamples,
			short echoMode, short msInSndCardBuf);

	public native int FreeAgent();
}
