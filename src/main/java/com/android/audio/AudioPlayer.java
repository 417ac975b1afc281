/*
 * Plays and captures PCM audio for one branch number, encodes captured frames through
 * PlayCtrlAgent and hands the result to MyRecordCallback. Incoming PCM enters through addToBuf,
 * which cuts it into chunks on the mAudioVector queue. A decode thread drains that queue into an
 * AudioTrack and sleeps on mOutLock when the queue is empty, while an encode thread reads
 * AudioRecord frames of DEFAULT_PER_SAMPLE_SIZE samples. With mIsAecm set, both threads instead
 * funnel into doAecmHand, one loop that plays a frame, records a frame and runs echo cancelling
 * through WebRtcAgent before encoding. Parameters come from initAudioParameter, read when a
 * recorder or track is built, else 8000 Hz mono 16-bit.
 */
package com.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.media.MediaRecorder;
import android.util.Log;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

// 音频播放类
public class AudioPlayer {
	static final String TAG = "AudioPlayer";
	private PlayCtrlAgent mPlayCtrlAgent;
	private WebRtcAgent mWebRtcAgent;
	public static boolean mIsHSP = false;
	/**
	 * Passed unchanged as branchNO with every recvRecordData call.
	 */
	public int mBranchNO = 0;

	public boolean mIsAecm = false;// 是否使用Aecm回声处理
	/**
	 * Samples per frame: 160, a size the echo canceller takes, when mIsAecm is set, else 1024. Set
	 * again by startInAudio and startOutAudio, so mIsAecm may be set after construction.
	 */
	public int DEFAULT_PER_SAMPLE_SIZE = mIsAecm ? 160 : 1024;
	public boolean mIsStartOutVoice;
	public boolean mIsStartInVoice;
	/**
	 * Static, so one stream is shared by every instance; when non-null, doDecode copies each
	 * played chunk into it and only prints write failures.
	 */
	public static FileOutputStream fos = null;
	MyRecordCallback mRecordCallback;
	private AudioTrack mAudioTrack;
	private AudioRecord mAudioRecord;
	private Thread mEncodeThread;
	private Thread mDecodeThread;
	/**
	 * Monitor the playback loops wait on when there is nothing to play; notiryDecodeThread signals
	 * it.
	 */
	private final Object mOutLock = new Object();
	private final Object mInLock = new Object();
	private MyAudioParameter mAudioParameter;
	boolean mbIsAecmhandler = false;

	// 音频数据队列
	private Vector<AudioBuffer> mAudioVector = new Vector<AudioBuffer>();

	public interface MyRecordCallback {
		void recvRecordData(byte[] recordData, int num, int branchNO);
	}

	public AudioPlayer(int branchNO) {
		mBranchNO = branchNO;
	}

	public static class MyAudioParameter {
		public int sampleRate;
		public int channelConfig;
		public int audioFormat;

		public MyAudioParameter() {
			this(8000);
		}

		public MyAudioParameter(int inSampleRate) {
			sampleRate = inSampleRate;
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		}

		public MyAudioParameter(int inSampleRate, int inbyNumChannels, int inbitsPerSample) {
			// Rates outside 4000 to 48000 fall back to 8000, e.g. 3000 gives 8000 while 44100 is
			// kept; any channel count but 2 gives mono and any bit depth but 8 gives 16-bit.
			sampleRate = (inSampleRate < 4000 || inSampleRate > 48000) ? 8000
					: inSampleRate;

			channelConfig = (inbyNumChannels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
					: AudioFormat.CHANNEL_CONFIGURATION_MONO);

			audioFormat = (inbitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT
					: AudioFormat.ENCODING_PCM_16BIT);
		}
	}

	/**
	 * Read at the next startInAudio or startOutAudio that builds a recorder or track, not by ones
	 * already running.
	 */
	public void initAudioParameter(MyAudioParameter audioParameter) {
		mAudioParameter = audioParameter;
	}

	/**
	 * 开始与一个用户对讲
	 * 
	 * @param userID
	 *            用户ID
	 * @return 1
	 */
	public int startTalk(String userID) {
		// userID is ignored; the result is always 1.
		return startInAudio();
	}

	/**
	 * 停止与一个用户对讲
	 */
	public void stopTalk() {
		stopInAudio();
	}

	// 开启输入声音
	public int startInAudio() {

		// A restart tears down the old recorder first, so a fresh one is built below.
		if (mIsStartInVoice) {
			stopInAudio();
		}

		DEFAULT_PER_SAMPLE_SIZE = mIsAecm ? 160 : 1024;
		// Set before the encode thread starts, since doEncode and doAecmHand loop only while it is
		// true.
		mIsStartInVoice = true;

		if (mAudioRecord == null) {

			if (mAudioParameter == null) {
				mAudioParameter = new MyAudioParameter();
			}

			int sampleRate = mAudioParameter.sampleRate;
			int channelConfig = mAudioParameter.channelConfig;
			int audioFormat = mAudioParameter.audioFormat;
			int minBufSize = AudioRecord.getMinBufferSize(sampleRate,
					channelConfig, audioFormat);
			Log.i(TAG, "AudioRecord's min=" + minBufSize);

			// getMinBufferSize returns a negative error code for an unsupported rate, channel or
			// format, and then no recorder is made. The buffer is twice the larger of the minimum
			// and 1024 bytes, e.g. a minimum of 640 gives 2048.
			if (minBufSize > 0) {
				Log.e("dfc", "<---%%%%%%%%%-------------->" + sampleRate
						+ "<-----------%%%%%%%%%%%%--------->" + channelConfig
						+ "<---%%%%%%%%%%%--->" + audioFormat);
				// 读取麦克风缓冲区大小必须大于等于最小缓冲区大小
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						sampleRate, channelConfig, audioFormat,
						(minBufSize > 1024 ? minBufSize : 1024) * 2);

				if (mAudioRecord != null
						&& mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					if (mAudioRecord.getState() == AudioRecord.RECORDSTATE_RECORDING) {
						Log.w(TAG, "other app is recording...");
					} else {
						mAudioRecord.startRecording();

						startEncodeThread();
					}
				} else {
					Log.w(TAG, "startRecording is fail...");
				}
			}
		}
		// no recorder made: capture is not on, so the echo-cancel loop reads none
		if (mAudioRecord == null) {
			mIsStartInVoice = false;
		}

		// Returns 1 whether or not capture started; mIsStartInVoice tells which.
		return 1;
	}

	// 停止输入声音
	public void stopInAudio() {
		try {
			// Cleared first so the encode loops stop at their next check.
			mIsStartInVoice = false;

			if (mAudioRecord != null) {
				if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					mAudioRecord.stop();
				}
				// Released and nulled so the next startInAudio builds a new recorder with the
				// current parameters.
				mAudioRecord.release();
				mAudioRecord = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开启输出声音
	public synchronized int startOutAudio() {
		// Shares this object's monitor with addToBuf and stopOutAudio, so those calls never
		// interleave with a restart.
		if (mIsStartOutVoice) {
			stopOutAudio();
		}
		DEFAULT_PER_SAMPLE_SIZE = mIsAecm ? 160 : 1024;
		mIsStartOutVoice = true;

		if (mAudioTrack == null) {

			if (mAudioParameter == null) {
				mAudioParameter = new MyAudioParameter();
			}
			int sampleRate = mAudioParameter.sampleRate;
			int channelConfig = mAudioParameter.channelConfig;
			int audioFormat = mAudioParameter.audioFormat;
			int minBufSize = AudioTrack.getMinBufferSize(sampleRate,
					channelConfig, audioFormat);
			Log.i(TAG, "startOutAudio,sample rate=" + sampleRate + ",channel="
					+ channelConfig + ",format=" + audioFormat
					+ ",AudioTrack's maxjitter = " + minBufSize);

			if (minBufSize > 0) {
				// The track buffer is four times the reported minimum; MODE_STREAM takes data as
				// the loops write it.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRate, channelConfig, audioFormat,
						minBufSize * 4, AudioTrack.MODE_STREAM);

				mAudioTrack
						.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener() {

							@Override
							public void onMarkerReached(AudioTrack audiotrack) {
								Log.d(TAG, "onMarkerReached...");
							}

							@Override
							public void onPeriodicNotification(
									AudioTrack audiotrack) {
								Log.d(TAG, "onPeriodicNotification...");
							}
						});

				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();

					// The decode thread starts only after play(), and only when the track
					// initialised.
					startDecodeThread();
				} else {
					Log.w(TAG, "play audio is fail...");
				}
			}
		} else if (mAudioTrack.getState() != AudioTrack.PLAYSTATE_PLAYING) {
			mAudioTrack.play();
		}
		return 1;
	}

	// 停止输出声音
	public synchronized void stopOutAudio() {
		// Clears the flag before waking the decode thread, so once woken it sees the flag false and
		// exits its loop.
		mIsStartOutVoice = false;
		notiryDecodeThread();
		if (mAudioTrack != null) {
			if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				Log.i(TAG, "stop out audio");
				mAudioTrack.stop();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}

		if (mAudioVector != null) {
			// Queued chunks are dropped, so a restart does not play stale audio.
			mAudioVector.clear();
		}
	}

	public Vector<AudioBuffer> sliceBuf(AudioBuffer audioBuf, int sliceSize) {
		Vector<AudioBuffer> audioBufVector = null;
		if (audioBuf != null && audioBuf.mAudioBuf != null) {
			audioBufVector = new Vector<AudioBuffer>();

			int bufLen = audioBuf.mDataLen;

			while (bufLen > 0) {
				bufLen -= sliceSize;
			}
		}

		return audioBufVector;
	}

	/**
	 * Cuts a buffer into chunks of at most maxLen bytes. Example: mDataLen 2500 with maxLen 1024
	 * gives count 2, chunks from offsets 0 and 1024, then a remainder of 2500 % 1024 = 452 bytes
	 * from offset 2048.
	 */
	public static Vector<AudioBuffer> spilAudioBuffer(AudioBuffer audioBuffer,
			int maxLen) {

		Vector<AudioBuffer> buffers = null;

		// Splits by mDataLen, so unused tail bytes in the array are left out.
		byte[] buf = audioBuffer.mAudioBuf;
		if (buf != null) {
			buffers = new Vector<AudioBuffer>();
			int bufLen = audioBuffer.mDataLen;
			if (bufLen > maxLen && maxLen >= 1) {

				if (bufLen > maxLen) {
					int count = bufLen / maxLen;

					for (int idx = 0; idx < count; ++idx) {
						byte[] tmpBuf = new byte[maxLen];
						System.arraycopy(buf, idx * maxLen, tmpBuf, 0,
								tmpBuf.length);
						buffers.add(new AudioBuffer(tmpBuf, tmpBuf.length));
					}

					int rmDataLen = bufLen % maxLen;
					if (rmDataLen > 0) {
						byte[] tmpBuf = new byte[rmDataLen];
						System.arraycopy(buf, count * maxLen, tmpBuf, 0,
								tmpBuf.length);
						buffers.add(new AudioBuffer(tmpBuf, tmpBuf.length));
					}
				}

			} else {
				// A buffer that already fits, or a maxLen below 1, is returned as the same object
				// rather than copied.
				buffers.add(audioBuffer);
			}
		}

		return buffers;
	}

	// 将音频数据添加到缓冲区
	public synchronized void addToBuf(AudioBuffer audioBuffer) {

		Log.i(TAG, "addToBuf,isStartOutVoice=" + mIsStartOutVoice + ",bufLen="
				+ audioBuffer.mDataLen + ",mBranchNO=" + mBranchNO);

		// Audio arriving while playback is off is dropped.
		if (mIsStartOutVoice) {
			// with echo cancelling, a chunk holds one frame of 16-bit samples, two bytes each
			Vector<AudioBuffer> buffers = spilAudioBuffer(audioBuffer,
					mIsAecm ? DEFAULT_PER_SAMPLE_SIZE * 2 : DEFAULT_PER_SAMPLE_SIZE);

			mAudioVector.addAll(buffers);

			// The loop is signalled only once three or more chunks are queued, leaving a small
			// cushion before it writes.
			if (mAudioVector.size() > 2) {
				notiryDecodeThread();
			}
		}

		Log.i(TAG, "addToBuf,end...");
	}

	// 将语音数据添加到回声缓冲区
	public void addToInBuf(AudioBuffer audioBuf) {
		// Queued whole, without splitting, and the loop is signalled for every buffer.
		if (mIsStartOutVoice) {
			mAudioVector.add(audioBuf);
			notiryDecodeThread();
		}
	}

	// 启动解码线程
	public void startDecodeThread() {
		// At most one decode thread is kept; its run clears the field on exit so a later start can
		// create another.
		if (mDecodeThread != null)
			return;
		mDecodeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// mIsAecm is read when the thread runs, not when it is created.
				if (mIsAecm) {
					if (!mbIsAecmhandler) {
						doAecmHand();
					}
				} else {
					doDecode();
				}
				mDecodeThread = null;
			}
		});

		mDecodeThread.start();
	}

	// 通知解码线程
	public void notiryDecodeThread() {
		synchronized (mOutLock) {
			Log.i(TAG, "notifyDecodeThread");
			mOutLock.notify();
		}
	}

	// 解码音频数据
	public void doDecode() {
		Log.i(TAG, "doDecode begin..., bufSize=" + mAudioVector.size());
		try {

			// Runs until stopOutAudio clears mIsStartOutVoice and wakes the wait below.
			while (mIsStartOutVoice) {

				if (mAudioVector != null && mAudioVector.size() > 0) {
					while (!mAudioVector.isEmpty() && mIsStartOutVoice) {
						AudioBuffer buf = mAudioVector.remove(0);

						if (buf.mAudioBuf == null)
							continue;
						long timeStart = System.currentTimeMillis();

						int decodeLen = buf.mDataLen;
						if (decodeLen > 0) {

							try {
								if (AudioPlayer.fos != null) {
									AudioPlayer.fos.write(buf.mAudioBuf, 0,
											decodeLen);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
							// Copied to a local because stopOutAudio may null the field from
							// another thread mid-loop.
							AudioTrack audioTrack = mAudioTrack;
							if (audioTrack != null) {

								// A streaming AudioTrack write blocks until the bytes are queued,
								// which paces this loop to the playback rate.
								int writeLen = audioTrack.write(buf.mAudioBuf,
										0, decodeLen);
								long timeEnd = System.currentTimeMillis();
								long totalTime = (timeEnd - timeStart);
								Log.i(TAG, "音频解码一帧数据成功..."+"decodeThreadID="+Thread.currentThread().getId()+",pcmSize=" + decodeLen
										+ ",writeSize=" + writeLen
										+ ",bufSize=" + mAudioVector.size()
										+ ",totalTime=" + totalTime +"ms");
							}
						} else {
							Log.e(TAG, "音频解码一帧数据失败..." + "decodeLen=" + decodeLen);
						}
					}
				} else {
					// Waits only when the queue is empty; addToBuf, addToInBuf or stopOutAudio
					// wake it.
					synchronized (mOutLock) {
						mOutLock.wait();
					}
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "doDecode end..., bufSize=" + mAudioVector.size());
	}

	// 启动编码线程
	public void startEncodeThread() {
		// Each call starts a new thread; doEncode in an older one stops at its next loop.
		mEncodeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (mIsAecm) {
					if (!mbIsAecmhandler) {
						doAecmHand();
					} else {
						// the running loop may be waiting for playback data: wake it to capture
						notiryDecodeThread();
					}
				} else {
					doEncode();
				}
			}
		});

		mEncodeThread.start();
	}

	// 通知编码线程
	public void notiryEncodeThread() {
		synchronized (mInLock) {
			mInLock.notify();
		}
	}

	// 编码音频数据
	public void doEncode() {

		// a thread replaced by a later startInAudio stops, so only one reads the recorder
		while (mIsStartInVoice && Thread.currentThread() == mEncodeThread) {
			// One frame of 16-bit samples, e.g. 1024 samples, which is 2048 bytes of PCM.
			short[] pcmBuf = new short[DEFAULT_PER_SAMPLE_SIZE];

			// Local copy, since stopInAudio may null the field from another thread; a missing
			// recorder ends the loop.
			AudioRecord audioRecord = mAudioRecord;
			if (audioRecord == null) {
				break;
			}

			int num = audioRecord.read(pcmBuf, 0, pcmBuf.length);
			Log.e(TAG, "WebAcem:doEncode------------>" + num);

			// Short reads are logged and discarded rather than encoded.
			if (num == pcmBuf.length) {
				boolean isHSP = mIsHSP;

				if (mPlayCtrlAgent == null) {
					mPlayCtrlAgent = PlayCtrlAgent.getInstance();
				}

				Log.e(TAG, "55555555555555555555555555555555555555555------------>" + num);
				// 为编码后的数据创建缓冲区
				byte[] g711Buf = new byte[pcmBuf.length];
				Log.e(TAG, "66666666666666666666666666666666666666666------------>" + num);
				int ret = mPlayCtrlAgent.G711EncodeAgent(g711Buf, pcmBuf,
						(short) pcmBuf.length);
				// Only a return of 0 passes the frame to the callback.
				if (ret == 0 && mRecordCallback != null) {
					mRecordCallback.recvRecordData(g711Buf, g711Buf.length,
							mBranchNO);
				}
				Log.i(TAG, "doEncode is success num=" + num);
			} else {
				Log.i(TAG, "doEncode is fail num=" + num);
			}
		}
	}

	/**
	 * Combines each pair of bytes of 16-bit little-endian PCM into one sample.
	 */
	public short[] byte2ShortAry(byte[] buf){

		short[] shortBuf = null;
		if(buf != null){
			// An odd trailing byte is dropped, e.g. 5 bytes give 2 samples.
			int bufLen = buf.length / 2;
			shortBuf = new short[bufLen];
			for(int idx = 0;idx < bufLen;++idx){
				// The low byte is masked to stop sign extension; e.g. bytes 0x34 then 0x12 give
				// 0x1234.
				shortBuf[idx] = (short) ((buf[idx * 2] & 0xff) | (buf[idx * 2 + 1] << 8));
			}
		}

		return shortBuf;
	}
	/**
	 * Keeps only the low 8 bits of each sample, so output length equals input length.
	 */
	public byte[] short2ByteAry(short[] buf){
		byte[] byteBuf = null;

		if(buf != null){
			int bufLen = buf.length;
			byteBuf = new byte[bufLen];

			for(int idx = 0;idx < bufLen;++idx){	
				byteBuf[idx] = (byte)buf[idx];
			}
		}
		return byteBuf;
	}
	

	/**
	 * Runs playback and capture in one loop, so the far-end frame just played goes to the echo
	 * canceller with the matching near-end frame. mOutLock is held only to wait for playback data,
	 * so addToBuf and stopOutAudio can always wake the loop. Whichever of the encode and decode
	 * threads arrives first runs this loop; mbIsAecmhandler stops the other from starting a second
	 * one.
	 */
	public void doAecmHand() {
		short[] farEnd = null;
		short[] nearEnd = null;
		// Zero-filled, so it is written as silence when capture runs but nothing is queued to
		// play.
		short[] aecmBuf = new short[DEFAULT_PER_SAMPLE_SIZE];
		// Runs while either direction is on, so stopping one side keeps the loop serving the
		// other.
		while (mIsStartInVoice || mIsStartOutVoice) {

			Log.e(TAG, "WebAcem:doAecmHand is running....");
			mbIsAecmhandler = true;

			// -1 marks that nothing was written to the track on this pass.
			long nearOutputTime = -1;

			if (mIsStartOutVoice) {
				AudioTrack audioTrack = mAudioTrack;

				if (mAudioVector != null && mAudioVector.size() > 0) {
					AudioBuffer buf = mAudioVector.remove(0);
					int decodeLen = buf == null ? -1 : buf.mDataLen;

					if (decodeLen > 0) {

						if (audioTrack != null && buf.mAudioBuf != null) {
							audioTrack.write(buf.mAudioBuf, 0, decodeLen);
							nearOutputTime = System.currentTimeMillis();

							// Converted from the whole byte array, not just mDataLen bytes; a
							// 320-byte chunk from addToBuf gives 160 samples, one frame.
							farEnd = byte2ShortAry(buf.mAudioBuf);
						}
					} else {
						Log.e(TAG, "音频解码一帧数据失败..." + "decodeLen=" + decodeLen);
					}

				} else if (!mIsStartInVoice) {

					try {
						synchronized (mOutLock) {
							// Rechecked under mOutLock; since notiryDecodeThread takes the same
							// lock, a signal sent after this check reaches the wait. Only
							// playback-only mode sleeps here; with capture on, the recorder read
							// paces the loop.
							if (mAudioVector.isEmpty() && mIsStartOutVoice && !mIsStartInVoice) {
								mOutLock.wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {

					// 写入静音数据，维持正常播放
					if (audioTrack != null) {
						if (aecmBuf == null
								|| aecmBuf.length < DEFAULT_PER_SAMPLE_SIZE) {
							aecmBuf = new short[DEFAULT_PER_SAMPLE_SIZE];
						}
						audioTrack.write(aecmBuf, 0, aecmBuf.length);
						nearOutputTime = System.currentTimeMillis();

						farEnd = aecmBuf;
					}
				}
			}

			AudioRecord audioRecord = mAudioRecord;
			if (mIsStartInVoice && audioRecord != null) {
				nearEnd = new short[DEFAULT_PER_SAMPLE_SIZE];
				// The read blocks for one frame, pacing the loop while capture is on.
				int num = audioRecord.read(nearEnd, 0, nearEnd.length);
				long nearInputTime = System.currentTimeMillis();

				// Gap from the last write to this read; with nothing played, nearOutputTime is -1
				// and the gap is far above 500.
				long intertime = (nearInputTime - nearOutputTime);
				Log.e(TAG, "WebAcem:doEncode------------>" + num
						+ ",(recordTime-playTime)=" + intertime);

				if (num == nearEnd.length) {
					// Echo cancelling runs only while playback is on and the last write came under
					// 500 ms before this read; with playback on and a larger gap, neither branch
					// runs for this frame.
					if (mIsStartOutVoice && (intertime) < 500) {
						if (mWebRtcAgent == null) {
							// Built on first use with the current sample rate; later rate changes
							// do not re-create it.
							mWebRtcAgent = WebRtcAgent
									.getInstance(mAudioParameter.sampleRate);
						}
						// 为编码后的数据创建缓冲区
						short[] echoCancelledBuf = new short[nearEnd.length];

						// farEnd is the frame just played, nearEnd the microphone frame, and the
						// result lands in echoCancelledBuf; intertime goes in as the
						// msInSndCardBuf argument.
						mWebRtcAgent.BufferFarendOrProcessAgent(farEnd,
								nearEnd, echoCancelledBuf, (short) nearEnd.length,
								(short) (DEFAULT_PER_SAMPLE_SIZE/2), (short) intertime);

						if (mPlayCtrlAgent == null) {
							mPlayCtrlAgent = PlayCtrlAgent.getInstance();
						}
						// the echo-cancelled samples in echoCancelledBuf are what is encoded and sent
						short[] g711Buf = new short[echoCancelledBuf.length];
						// Encoded into a short array, then narrowed by short2ByteAry, so the
						// callback gets one byte per sample.
						int ret = mPlayCtrlAgent
								.G711EncodeShortAgent(g711Buf, echoCancelledBuf,
										(short) echoCancelledBuf.length);

						if (ret == 0 && mRecordCallback != null) {
							mRecordCallback.recvRecordData(
									short2ByteAry(g711Buf),
									g711Buf.length, mBranchNO);
						}
					} else if (!mIsStartOutVoice) {
						// Capture-only path: the raw microphone frame is encoded to bytes
						// directly, as in doEncode.
						byte[] g711Buf = new byte[nearEnd.length];
						if (mPlayCtrlAgent == null) {
							mPlayCtrlAgent = PlayCtrlAgent.getInstance();
						}
						int ret = mPlayCtrlAgent.G711EncodeAgent(
								g711Buf, nearEnd, (short) g711Buf.length);
						if (ret == 0 && mRecordCallback != null) {
							mRecordCallback.recvRecordData(g711Buf,
									g711Buf.length, mBranchNO);
						}
						Log.i(TAG, "doEncode is success num=" + num);
					}

				} else {
					Log.i(TAG, "doEncode is fail num=" + num);
				}
			}
		}
		// Cleared on exit so a later start can run the loop again.
		mbIsAecmhandler = false;
	}

	// 降低噪声
	public void clearNoise(short[] buf, int start, int len) {
		// Scales samples in [start, start + len) to a quarter by arithmetic shift, e.g. 1000
		// becomes 250 and -1001 becomes -251.
		int begin = start;
		int end = start + len;

		for (; begin < end; begin++) {
			buf[begin] = (short) (buf[begin] >> 2);
		}
	}

	// 设置录音回调对象
	public void addRecordCallback(MyRecordCallback recordCallback) {
		// Replaces any earlier callback; only one is held.
		mRecordCallback = recordCallback;
	}

	// 移除录音回调对象
	public void removeRecordCallback() {
		mRecordCallback = null;
	}
}
