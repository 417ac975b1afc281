/*
 * Plays a live H.264 or H.265 camera stream on an IPCSurfaceView through an Android MediaCodec
 * decoder. RecvData is the producer: it appends frames to the m_real_data queue and wakes the
 * DecoderThread through m_event. The thread paces itself to the stream's frame rate, takes one
 * queued frame at a time and hands it to OnRecvFrmae. OnRecvFrmae builds the decoder from a stream
 * parameter packet, feeds frames into it and renders decoded output straight to the surface.
 * StartPlay must run first, because it supplies the surface the decoder is configured with, and
 * StopPlay stops the thread before releasing the codec.
 */
package com.sdk.h265player;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.sdk.activity.BaseDataUI;

import ipc.android.sdk.com.NetSDK_STREAM_AV_PARAM;
import ipc.android.sdk.com.NetSDK_VIDEO_PARAM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class H264And5Displayer extends BaseDataUI {
    private final static String TAG = "H264And5Displayer";

    /**
     * Uses the monotonic time since boot in milliseconds, so pacing is not thrown off by
     * wall-clock changes.
     */
    public static long GetCpuTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Sleeps in slices of at least 50 ms and returns early once time has passed or playback stops.
     * For example, time=30 and sleep=30 becomes one 50 ms sleep, while time=120 and sleep=40 gives
     * up to three 40 ms slices.
     */
    public int SleepThread(int time, int sleep) {
        if (sleep < 50) {
            sleep = 50;
        }
        if (time < sleep) {
            try {
                Thread.sleep(sleep);
            } catch (Exception e) {
                Log.e("sleepthread", "sleepthread error");
            }
            return 0;
        }
        int k = time / sleep;
        long current_time = GetCpuTime();
        int i = 0;
        try {
            for (; i < k; i++) {
                if (GetCpuTime() - current_time > time) {
                    break;
                }
                if (m_IsRunning == false) {
                    break;
                }
                Thread.sleep(sleep);
            }
        } catch (Exception e) {
            Log.e("sleepthread", "sleepthread error 2");
        }
        return 0;
    }

    /**
     * Null until a parameter packet has been parsed, and set back to null whenever it is torn down
     * for re-creation.
     */
    public MediaCodec mH264Decoder = null;
    private ByteBuffer[] mH264InputBuff = null;  //视频输入数据缓存

    /**
     * While true, non-key frames are discarded, because the decoder cannot start from a frame that
     * depends on earlier ones.
     */
    private boolean bNeedKeyFrmae = true;
    private int mHeight;
    private int mWidth;
    private IPCSurfaceView mDisplaySurfaceView = null;
    private String mStreamType;

    /**
     * Starts a new decoder thread only if there is none or the old one has stopped. Kill(-1) first
     * waits for any old thread to exit, so two threads never drain the same queue.
     */
    public boolean StartPlay(IPCSurfaceView mSurfaceview) {
        bNeedKeyFrmae = true;
        mDisplaySurfaceView = mSurfaceview;
        //创建解码播放线程
        if (m_real_data_thread == null || m_IsRunning == false) {
            Kill(-1);
            m_exit = false;
            m_real_data.clear();
            m_real_data_thread = new DecoderThread();
            m_real_data_thread.start();
        }
        return true;
    }

    /**
     * True before any thread has run and after the thread leaves run(); Kill polls it to learn
     * that the thread has finished.
     */
    boolean m_exit = true;

    public boolean Kill() {
        return Kill(0);
    }

    /**
     * Clears the running flag and wakes the thread so it can leave its wait. Mode 0 returns at
     * once; any other mode waits for the thread to exit.
     */
    public boolean Kill(int exit_mode) {
        m_IsRunning = false;
        try {
            synchronized (m_event) {
                m_event.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exit_mode == 0) {
            return true;
        }
        // Polls for up to 40 × 50 ms, about 2 s, and notifies again on each pass in case the first
        // wake-up came before the thread was waiting.
        for (int i = 0; i < 40; i++) {
            if (m_exit == true) {
                break;
            }
            try {
                synchronized (m_event) {
                    m_event.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return m_exit;
    }

    @SuppressLint("NewApi")
    public boolean StopPlay() {
        bNeedKeyFrmae = true;
        // The thread is stopped before the codec is released, so the codec is torn down after the
        // thread has had time to stop using it.
        Kill(-1);
        if (mH264Decoder != null) {
            try {
                mH264Decoder.stop();
                mH264Decoder.release();
                mH264Decoder = null;
            } catch (Exception e) {
                Log.i(TAG, "StopPlay: " + e);
            }

        }
        m_real_data.clear();

        return true;
    }

    MediaFormat mLastFormat = null;
    MediaCodec.BufferInfo videoBuffInfo;

    ///数据播放
    @SuppressLint("NewApi")
    private int OnRecvFrmae(MainActivity.RealData rdata, long dwDataType) {
        // Type 2 is a stream parameter packet, type 0 is a video frame and type 1 is only logged.
        long ndata = rdata.handle;
        int nType = (int) rdata.type;
        byte[] pData = rdata.buffer;
        int nSize = (int) rdata.size;
        // A type 0 frame with no decoder also triggers creation, which rebuilds a decoder after it
        // has been closed for input errors.
        if (nType == 2 || (nType == 0 && mH264Decoder == null)) {
            ByteBuffer buffer = null;
            if (nType == 0) {
                // A frame carries no parameters, so the last parameter packet kept by MainActivity
                // is parsed instead.
                if (MainActivity.paramdata == null || MainActivity.paramdata.buffer == null) {
                    Log.e("playvideo", "wait for init param,main param is null");
                    return -2;
                }
                Log.e("playvideo", "reinit param user main param data");
                buffer = ByteBuffer.wrap(MainActivity.paramdata.buffer);
            }
            if (buffer == null) {
                buffer = ByteBuffer.wrap(pData);
            }
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            NetSDK_VIDEO_PARAM nParamEx = ((NetSDK_STREAM_AV_PARAM)
                    NetSDK_STREAM_AV_PARAM.createObjectByByteBuffer(buffer))
                    .getVideoParam();
            mStreamType = nParamEx.getCodec();
            mWidth = nParamEx.getWidth();
            mHeight = nParamEx.getHeight();
            int nfps = nParamEx.getFramerate();
            // Rates at or below 1 fps, or at or above 30 fps, fall back to 25; for example, 30
            // becomes 25 and 15 is kept.
            if (nfps <= 1 || nfps >= 30) {
                nfps = 25;
            }
            mFrameRate = nfps;
            Log.i("decoder", "recv video width=" + mWidth + ",height=" + mHeight + ",type=" + mStreamType);
            // Any existing decoder is released before a new one is created for the possibly
            // changed size or codec.
            if (mH264Decoder != null) {
                Log.i("decoder", "recv video width=" + mWidth + ",height=" + mHeight + ",type=" + mStreamType + "," + "close decoder first");
                try {
                    mH264Decoder.stop();
                    mH264Decoder.release();
                    mH264Decoder = null;
                } catch (Exception ecl) {
                }
            }
            String formatname = MediaFormat.MIMETYPE_VIDEO_AVC;
            // Only the exact string "H265" selects HEVC; any other value, or null, uses AVC.
            if (mStreamType != null && mStreamType.equals("H265")) {
                formatname = MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
            bNeedKeyFrmae = true;
            final int _mtimes = 10;
            // Up to 10 tries 50 ms apart while running. A codec that fails to configure or start is
            // released; if all fail, mH264Decoder stays null and the next type 0 frame tries again.
            for (int m = 0; m < _mtimes && m_IsRunning == true; m++) {
                mLastFormat = MediaFormat.createVideoFormat(formatname, mWidth, mHeight);
                try {
                    mH264Decoder = MediaCodec.createDecoderByType(formatname);
                    videoBuffInfo = new MediaCodec.BufferInfo();
                    // Output is bound to the display surface, so decoded frames are rendered by
                    // the codec and never copied here.
                    mH264Decoder.configure(mLastFormat, mDisplaySurfaceView.getHolder().getSurface(), null, 0);
                    mH264Decoder.start();
                    mH264InputBuff = mH264Decoder.getInputBuffers();  //输入的Buffer
                    Log.i("decoder", "create decocder ok,type=" + formatname + ",bufsize=" + mH264InputBuff.length + ",w=" + mWidth + ",h=" + mHeight + ",formatname=" + formatname);
                    break;
                } catch (Exception e) {
                    mLastFormat = null;
                    if (mH264Decoder != null) {
                        mH264Decoder.release();
                    }
                    mH264Decoder = null;
                    Log.e("decoder", "create decocder fail,type=" + formatname + "," + e.getMessage() + ",w=" + mWidth + ",h=" + mHeight + ",formatname=" + formatname);
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (nType == 0) {

            int bIskey = rdata.extData.getbIsKey();
            // Stays in skipping mode until a frame flagged as key arrives; that key frame then
            // clears the flag.
            if (bNeedKeyFrmae && bIskey == 0) {
                Log.e("playvideo", "wait for key frame skip it,now size=" + rdata.size + ",ts=" + rdata.extData.getTimestamp() + ",iskey=" + bIskey + " bNeedKeyFrmae " + bNeedKeyFrmae);
                return 0;
            }
            long fucTm = System.currentTimeMillis();
            bNeedKeyFrmae = false;

            // Up to 3 attempts; each attempt that finds no free input slot drains output and waits
            // 30 ms.
            for (int kk = 0; kk < 3 && m_IsRunning == true; kk++) {
                try {
                    int inIndex = mH264Decoder.dequeueInputBuffer(10);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = mH264InputBuff[inIndex];
                        // Resets position and limit so the whole frame is written from offset 0. A
                        // frame larger than the slot throws, and that attempt is caught and
                        // retried.
                        buffer.clear();
                        buffer.rewind();
                        buffer.put(pData, 0, nSize);
                        mH264Decoder.queueInputBuffer(inIndex, 0, nSize, rdata.extData.getTimestamp() / 2, 0);
                        long tm = System.currentTimeMillis() - fucTm;
                        if (tm > 50) {
                            Log.e("playvideo", "input time too long ," + "idx=" + kk + ",all tm=" + tm + ",ts=" + rdata.extData.getTimestamp());
                        }
                        mInputBufferErrorCount = 0;

                        // Draining right after queueing keeps output slots free, so the decoder
                        // can keep consuming input.
                        OutputAllImage(1);
                        return 0;
                    } else {
                        // Rendering pending output can release input slots for the next attempt.
                        OutputAllImage(1);
                        try {
                            Thread.sleep(30);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The frame was dropped, so decoding must restart at the next key frame.
            mInputBufferErrorCount++;
            bNeedKeyFrmae = true;
            // After two frames in a row fail, the decoder is closed, and the next type 0 frame
            // rebuilds it from the saved parameters.
            if (mInputBufferErrorCount >= 2) {
                mInputBufferErrorCount = 0;
                try {
                    mH264Decoder.stop();
                    mH264Decoder.release();
                } catch (Exception ecl) {
                }
                mH264Decoder = null;
                Log.e("playvideo", "input buffer too many error,close decoder and reinit next");
            }
            long tm = System.currentTimeMillis() - fucTm;
            Log.e("playvideo", "decode input buffer data time out,skip it,tm=" + tm);
        } else if (nType == 1) {
            Log.i(TAG, "OnRecvFrmae: dwDataType == 1 true");
        }
        return 0;
    }

    /**
     * Counts frames in a row that could not be queued; reset on any success.
     */
    private int mInputBufferErrorCount = 0;
    private void OutputAllImage(int mode) {
        long fuctm = System.currentTimeMillis();
        int n = 0;
        // Makes at most 4 attempts and stops at the first negative result. Every INFO_ code is
        // negative, so a format change or an empty queue also ends the loop.
        for (int k = 4; n >= 0 && k > 0 && m_exit == false; k--) {
            try {
                n = dequeueAndRenderOutputBuffer(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fuctm = System.currentTimeMillis() - fuctm;
        if (fuctm > 10) {
            Log.e("getyuverror", "get yuv error time=" + fuctm);
        }
    }

    /**
     * Returns the MediaCodec index or status. -1 means there is no decoder, which the caller
     * treats like any other negative status.
     */
    @SuppressLint("NewApi")
    private int dequeueAndRenderOutputBuffer(int microSeconds) {
        if (videoBuffInfo == null || mH264Decoder == null) {
            Log.e("getyuverror", "decoder is null,can not outputbuffer");
            return -1;
        }
        // The timeout is in microseconds, so this barely blocks.
        int index = mH264Decoder.dequeueOutputBuffer(videoBuffInfo, microSeconds);

        switch (index) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log.i(TAG, "dequeueAndRenderOutputBuffer:INFO_OUTPUT_BUFFERS_CHANGED ");
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                Log.i(TAG, "dequeueAndRenderOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                if (index >= 0) {
                    // Passing true renders the buffer to the configured surface as it is released.
                    mH264Decoder.releaseOutputBuffer(index, true);
                } else {
                    Log.i(TAG, "dequeueAndRenderOutputBuffer: error code=" + index);

                }
                break;
        }
        return index;
    }

    /// 接收视频数据
    Vector<MainActivity.RealData> m_real_data = new Vector<MainActivity.RealData>();
    /**
     * Set true only inside DecoderThread.run, so frames that arrive before the thread starts are
     * dropped by RecvData.
     */
    boolean m_IsRunning = false;
    /**
     * Shared monitor: producers and Kill notify on it, and the decoder thread waits on it.
     */
    final Object m_event = new Object();

    /**
     * Called from the receiving side; it logs the average frame rate about every 30 s. For
     * example, 750 frames over 30000 ms logs 25.
     */
    public void RecvData(MainActivity.RealData rdata) {
        int nAllBufCnt = m_real_data.size();
        long fucTm = System.currentTimeMillis();
        if (fucTm - nLastDisplayFrameRateTime > 30 * 1000) {
            // Frames per second over the period.
            Log.d("videobuffer", "RecvData avg frame count=" + (nLastFrameCount * 1000 / (fucTm - nLastDisplayFrameRateTime)));
            nLastFrameCount = 0;
            nLastDisplayFrameRateTime = fucTm;
        }
        nLastFrameCount++;
        // Once more than 50 frames are waiting, the backlog is cleared only when a key frame
        // arrives, so the queue restarts at a frame the decoder can begin from.
        if (nAllBufCnt > 50) {
            int bIskey = rdata.extData.getbIsKey();
            if (bIskey != 0) {
                m_real_data.clear();
                Log.d("videobuffer", "RecvData buffer count is full,clean and reset");
            }
        }
        if (m_IsRunning == true) {
            m_real_data.add(rdata);
        }
        try {
            synchronized (m_event) {
                m_event.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DecoderThread m_real_data_thread = null;

    //取数据准备解码
    class DecoderThread extends Thread {
        /**
         * DoDecod returns only when running ends, so this outer loop waits once for the first
         * notify, then stays inside DoDecod.
         */
        public void run() {
            m_IsRunning = true;
            m_exit = false;

            while (m_IsRunning) {
                try {
                    synchronized (m_event) {
                        m_event.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    DoDecod();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "run: Exception " + e);
                }
            }
            m_IsRunning = false;
            m_exit = true;
        }

        /**
         * _play_last_tm is the target display time of the next frame. It starts at 0, so the first
         * pass always resynchronises to the current time.
         */
        public void DoDecod() {
            long _play_last_tm = 0;
            while (m_IsRunning) {
                int nAllBufCnt = m_real_data.size();
                int nRecvRemainCnt = nAllBufCnt;
                // At 25 fps the base period is 40 ms; more than 15 queued frames shorten it to 32
                // ms, and fewer than 3 stretch it to 50 ms, letting the queue drain or refill.
                int nPreTm = 1000 / mFrameRate;
                if (nRecvRemainCnt > 15) {
                    nPreTm = nPreTm * 80 / 100;
                } else if (nRecvRemainCnt < 3) {
                    nPreTm = nPreTm * 125 / 100;
                }
                /* 时间调整 */
                long s_cTime = GetCpuTime();
                // If playback is more than two periods behind, or the target is more than two
                // periods ahead of the clock, the target jumps to now and no sleep is taken.
                if ((s_cTime - _play_last_tm) > (nPreTm * 2)
                        || (_play_last_tm - (nPreTm * 2)) > s_cTime) {
                    Log.i("Play Video", "DoDecod : " + ((_play_last_tm - (nPreTm * 2)) > s_cTime) + " - " + (s_cTime - _play_last_tm > (nPreTm * 2)));
                    Log.e("Play Video", "nAllBufCnt =  " + nAllBufCnt + ",pretime =  " + nPreTm + ", get pic reset tick sleep =  " + nPreTm + ",sp =  " + (s_cTime - _play_last_tm + nPreTm) + ",h264cnt =  " + nAllBufCnt);
                    _play_last_tm = s_cTime;
                } else {
                    // Otherwise the target advances by one period, and the thread sleeps until
                    // then when the wait is more than 5 ms. SleepThread raises any wait below 50
                    // ms to 50 ms.
                    _play_last_tm += nPreTm;
                    if (s_cTime < _play_last_tm) {
                        int sleep_ms = (int) (_play_last_tm - s_cTime);
                        if (sleep_ms > 5) SleepThread(sleep_ms, sleep_ms);
                    }
                }

                // After handling a frame the loop continues without waiting, so a backlog is
                // drained at the paced rate.
                if (!m_real_data.isEmpty()) {
                    MainActivity.RealData rdata = m_real_data.remove(0);
                    if (rdata != null) {
                        OnRecvFrmae(rdata, rdata.type);
                        continue;
                    }
                }
                // The queue is empty, so the thread blocks until RecvData or Kill notifies.
                try {
                    synchronized (m_event) {
                        m_event.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Divisor for the frame period; it is set only from a clamped value, so it stays above 1.
     */
    public int mFrameRate = 25;
    /**
     * Start of the current frame-rate logging period and the number of frames received in it.
     */
    long nLastDisplayFrameRateTime = 0;
    int nLastFrameCount = 0;
}
