package ipc.android.sdk.impl;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_STREAM_AV_PARAM;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera SDK's network agent (a native library talking to the camera on a
 * device), for hosts without the camera. It opens no connection: a login is only an id, and a live
 * play is a thread that makes the camera's stream itself and hands it to the callbacks: a
 * stream-parameter block (type 2), then H.264 frames (type 0, 320x180, 25 fps, a key frame every
 * second; plain grey pictures, each frame below 512 bytes) and a 440 Hz PCM tone through
 * PlayCtrlAgent's decoded-data callback.
 */
public class FunclibAgent {
    private static final String TAG = "FunclibAgent";
    static final int WIDTH = 320;
    static final int HEIGHT = 180;
    static final int FRAME_RATE = 25;
    static final int KEY_INTERVAL = 25;
    static final int MB_W = (WIDTH + 15) / 16;
    static final int MB_H = (HEIGHT + 15) / 16;
    static final int SAMPLE_RATE = 8000;

    private static FunclibAgent sFunclibAgent;
    private IDirectConnectCB mPendingCB;
    private volatile IDirectConnectCB mCB;
    private long mNextId = 1;
    private final Set<Long> mLogins = new HashSet<Long>();
    private final Map<Long, LivePlay> mPlays = new ConcurrentHashMap<Long, LivePlay>();

    /** Callbacks of the device connection; RealData carries the live stream. */
    public interface IDirectConnectCB {
        int SearchIPC(int server_id, int ipc_id, NetSDK_IPC_ENTRY ipc);

        int AUXResponse(int sq_id, int cmd_id, String json);

        int SerialData(int sq_id, byte[] data, int len);

        int RealData(long handle, long type, byte[] pData, long nLen, FRAME_EXTDATA frame);

        int ReplayData(long handle, long type, byte[] pData, long nLen, FRAME_EXTDATA frame);

        int RecFileName(long handle, byte[] pFileName, int nLen);

        int PlayActionEvent(int handle, int event, int result, String json);

        int Exception(int event, long handle, int result);

        int StatusEvent(int sq_id, int event, String json);

        int VoiceData(int sq_id, String skey, int samplerate, byte bit, FRAME_EXTDATA voice);
    }

    public static synchronized FunclibAgent getInstance() {
        if (sFunclibAgent == null) {
            sFunclibAgent = new FunclibAgent();
        }
        return sFunclibAgent;
    }

    /** Nothing to set up: the stand-in has no native side. */
    public int initAgent() {
        return 0;
    }

    public void setIDirectConnectCB(IDirectConnectCB cb) {
        mPendingCB = cb;
    }

    /** Makes the callback set by setIDirectConnectCB the one streams are delivered to. */
    public int setDirectConnectCallbackFunc() {
        mCB = mPendingCB;
        return 0;
    }

    /** Returns a new login id, or 0 when no address or user is given. Nothing is dialled. */
    public synchronized long LoginDev(String ip, int port, String user, String pwd) {
        if (ip == null || ip.isEmpty() || user == null || user.isEmpty()) {
            return 0;
        }
        long id = mNextId++;
        mLogins.add(id);
        Log.i(TAG, "LoginDev: " + ip + ":" + port + " as " + user + ", login id " + id);
        return id;
    }

    public synchronized int LogOutDev(long login_id) {
        return mLogins.remove(login_id) ? 0 : -1;
    }

    /** Starts a live play of a logged-in device and returns its id, 0 for an unknown login. */
    public synchronized long RealPlay(long login_id, NetSDK_USER_VIDEOINFO info) {
        if (!mLogins.contains(login_id)) {
            return 0;
        }
        // Each play decodes its audio on the lowest free port.
        int port = 0;
        while (portInUse(port)) {
            port++;
        }
        LivePlay play = new LivePlay(mNextId++, port);
        mPlays.put(play.mPlayId, play);
        play.start();
        return play.mPlayId;
    }

    private boolean portInUse(int port) {
        for (LivePlay play : mPlays.values()) {
            if (play.mPort == port) {
                return true;
            }
        }
        return false;
    }

    /** Stops the play's thread (and its recording) and waits for it; -1 for an unknown id. */
    public int StopRealPlay(long play_id) {
        LivePlay play = mPlays.get(play_id);
        if (play == null) {
            return -1;
        }
        LocStopRecord(play_id);
        mPlays.remove(play_id);
        play.mRunning = false;
        play.interrupt();
        try {
            play.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The stand-in camera keeps no files, so no replay starts: returns 0. */
    public long RealReplayDeviceFile(long login_id, String filename) {
        Log.i(TAG, "RealReplayDeviceFile: no such file " + filename);
        return 0;
    }

    /**
     * Writes a snapshot of the stream (a solid grey picture of the stream's size, as the frames
     * are) as a JPEG at path. Returns 0, or -1 for an unknown login or a path it cannot write.
     */
    public int CaptureJPEGPicture(long login_id, int prot_id, String path) {
        synchronized (this) {
            if (!mLogins.contains(login_id)) {
                return -1;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        bmp.eraseColor(0xFF808080);
        try {
            FileOutputStream out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "CaptureJPEGPicture: " + e);
            return -1;
        } finally {
            bmp.recycle();
        }
    }

    /**
     * Starts writing the play's frames into a new MM-dd-yyyy-HH-mm-ss.mp4 in folder, beginning with
     * a key frame that is made at once. maxSeconds and maxBytes are not enforced. Returns 0, or -1
     * for an unknown handle, a recording already running or a file it cannot create.
     */
    public int LocStartRecord(long handle, String folder, int maxSeconds, int maxBytes) {
        LivePlay play = mPlays.get(handle);
        if (play == null) {
            return -1;
        }
        String name = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss", Locale.US).format(new Date()) + ".mp4";
        File file = new File(folder, name);
        synchronized (play) {
            if (play.mMuxer != null) {
                return -1;
            }
            try {
                MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(sps()));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(pps()));
                play.mTrack = muxer.addTrack(format);
                muxer.start();
                play.mMuxer = muxer;
                play.mRecordedKey = false;
                play.mForceKey = true;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "LocStartRecord: " + file + ": " + e);
                return -1;
            }
        }
        Log.i(TAG, "LocStartRecord: " + file);
        return 0;
    }

    /** Closes the play's recording file. Returns 0, or -1 when that handle is not recording. */
    public int LocStopRecord(long handle) {
        LivePlay play = mPlays.get(handle);
        if (play == null) {
            return -1;
        }
        synchronized (play) {
            if (play.mMuxer == null) {
                return -1;
            }
            try {
                play.mMuxer.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "LocStopRecord: " + e);
            }
            play.mMuxer.release();
            play.mMuxer = null;
        }
        return 0;
    }

    /** One live play: makes the stream on its own thread until StopRealPlay. */
    private class LivePlay extends Thread {
        final long mPlayId;
        final int mPort;
        volatile boolean mRunning = true;
        volatile boolean mForceKey;
        MediaMuxer mMuxer;
        int mTrack;
        boolean mRecordedKey;

        LivePlay(long playId, int port) {
            mPlayId = playId;
            mPort = port;
        }

        @Override
        public void run() {
            // The stream-parameter block: codec name (8 bytes), width, height, frame rate.
            ByteBuffer param = ByteBuffer.allocate(NetSDK_STREAM_AV_PARAM.SIZE).order(ByteOrder.LITTLE_ENDIAN);
            param.put("H264".getBytes()).position(8);
            param.putInt(WIDTH).putInt(HEIGHT).putInt(FRAME_RATE);
            deliver(2, param.array(), false, 0);

            long start = System.currentTimeMillis();
            int frames = 0;
            int frameNum = 0;
            int idrId = 0;
            short[] tone = new short[SAMPLE_RATE / FRAME_RATE];
            byte[] pcm = new byte[tone.length * 2];
            while (mRunning) {
                long wait = start + (frames + 1) * 1000L / FRAME_RATE - System.currentTimeMillis();
                try {
                    Thread.sleep(Math.max(wait, 0));
                } catch (InterruptedException e) {
                    break;
                }
                long timestamp = frames * 1000L / FRAME_RATE;
                boolean key = frames % KEY_INTERVAL == 0 || mForceKey;
                mForceKey = false;
                byte[] frame;
                if (key) {
                    frameNum = 0;
                    frame = concat(sps(), pps(), idrSlice(idrId++));
                } else {
                    frame = pSlice(++frameNum);
                }
                record(frame, key, timestamp);
                deliver(0, frame, key, timestamp);

                // 40 ms of a 440 Hz tone, 16-bit little-endian PCM.
                for (int i = 0; i < tone.length; i++) {
                    long n = (long) frames * tone.length + i;
                    tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / SAMPLE_RATE));
                    pcm[2 * i] = (byte) tone[i];
                    pcm[2 * i + 1] = (byte) (tone[i] >> 8);
                }
                PlayCtrlAgent.getInstance().inputAudio(mPort, pcm.clone(), pcm.length, (int) timestamp, frames);
                frames++;
            }
        }

        private void deliver(int type, byte[] data, boolean key, long timestamp) {
            FRAME_EXTDATA ext = new FRAME_EXTDATA();
            ext.setbIsKey(key ? 1 : 0);
            ext.setTimestamp(timestamp);
            IDirectConnectCB cb = mCB;
            if (cb != null) {
                cb.RealData(mPlayId, type, data, data.length, ext);
            }
        }

        private synchronized void record(byte[] frame, boolean key, long timestamp) {
            if (mMuxer == null || !(key || mRecordedKey)) {
                return;
            }
            mRecordedKey = true;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, frame.length, timestamp * 1000, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            mMuxer.writeSampleData(mTrack, ByteBuffer.wrap(frame), info);
        }
    }

    // H.264 (Baseline, CAVLC) for a plain grey picture: every macroblock of a key frame is
    // Intra16x16 DC-predicted with no residual (so 128 everywhere), every later frame skips all.

    static byte[] sps() {
        Nal s = new Nal(0x67);
        s.bits(8, 66);                      // profile_idc: Baseline
        s.bits(8, 0xC0);                    // constraint_set0/1
        s.bits(8, 30);                      // level_idc 3.0
        s.ue(0);                            // seq_parameter_set_id
        s.ue(0);                            // log2_max_frame_num_minus4
        s.ue(2);                            // pic_order_cnt_type: output in decoding order
        s.ue(1);                            // max_num_ref_frames
        s.bits(1, 0);                       // gaps_in_frame_num_value_allowed_flag
        s.ue(MB_W - 1);
        s.ue(MB_H - 1);
        s.bits(1, 1);                       // frame_mbs_only_flag
        s.bits(1, 1);                       // direct_8x8_inference_flag
        s.bits(1, 1);                       // frame_cropping_flag: crop the bottom rows
        s.ue(0);
        s.ue(0);
        s.ue(0);
        s.ue((MB_H * 16 - HEIGHT) / 2);
        s.bits(1, 0);                       // vui_parameters_present_flag
        return s.end();
    }

    static byte[] pps() {
        Nal p = new Nal(0x68);
        p.ue(0);                            // pic_parameter_set_id
        p.ue(0);                            // seq_parameter_set_id
        p.bits(1, 0);                       // entropy_coding_mode_flag: CAVLC
        p.bits(1, 0);                       // bottom_field_pic_order_in_frame_present_flag
        p.ue(0);                            // num_slice_groups_minus1
        p.ue(0);                            // num_ref_idx_l0_default_active_minus1
        p.ue(0);                            // num_ref_idx_l1_default_active_minus1
        p.bits(1, 0);                       // weighted_pred_flag
        p.bits(2, 0);                       // weighted_bipred_idc
        p.se(0);                            // pic_init_qp_minus26
        p.se(0);                            // pic_init_qs_minus26
        p.se(0);                            // chroma_qp_index_offset
        p.bits(1, 0);                       // deblocking_filter_control_present_flag
        p.bits(1, 0);                       // constrained_intra_pred_flag
        p.bits(1, 0);                       // redundant_pic_cnt_present_flag
        return p.end();
    }

    static byte[] idrSlice(int idrId) {
        Nal i = new Nal(0x65);
        i.ue(0);                            // first_mb_in_slice
        i.ue(7);                            // slice_type: I
        i.ue(0);                            // pic_parameter_set_id
        i.bits(4, 0);                       // frame_num
        i.ue(idrId & 1);                    // idr_pic_id: differs between neighbouring IDRs
        i.bits(1, 0);                       // no_output_of_prior_pics_flag
        i.bits(1, 0);                       // long_term_reference_flag
        i.se(0);                            // slice_qp_delta
        for (int mb = 0; mb < MB_W * MB_H; mb++) {
            i.ue(3);                        // mb_type I_16x16_2_0_0: DC prediction, no coded blocks
            i.ue(0);                        // intra_chroma_pred_mode: DC
            i.se(0);                        // mb_qp_delta
            i.bits(1, 1);                   // Intra16x16DCLevel coeff_token: no coefficients
        }
        return i.end();
    }

    static byte[] pSlice(int frameNum) {
        Nal p = new Nal(0x41);
        p.ue(0);                            // first_mb_in_slice
        p.ue(5);                            // slice_type: P
        p.ue(0);                            // pic_parameter_set_id
        p.bits(4, frameNum & 15);           // frame_num
        p.bits(1, 0);                       // num_ref_idx_active_override_flag
        p.bits(1, 0);                       // ref_pic_list_modification_flag_l0
        p.bits(1, 0);                       // adaptive_ref_pic_marking_mode_flag
        p.se(0);                            // slice_qp_delta
        p.ue(MB_W * MB_H);                  // mb_skip_run: every macroblock
        return p.end();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Writes syntax elements bit by bit and ends as an Annex-B NAL unit (start code first). */
    static class Nal {
        private final int mHeader;
        private final ByteArrayOutputStream mRbsp = new ByteArrayOutputStream();
        private int mCur;
        private int mBits;

        Nal(int header) {
            mHeader = header;
        }

        void bits(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                mCur = (mCur << 1) | ((value >> i) & 1);
                if (++mBits == 8) {
                    mRbsp.write(mCur);
                    mCur = 0;
                    mBits = 0;
                }
            }
        }

        /** Exp-Golomb: value+1 in binary, after as many zeros as it has bits less one. */
        void ue(int value) {
            int len = 32 - Integer.numberOfLeadingZeros(value + 1);
            bits(len - 1, 0);
            bits(len, value + 1);
        }

        void se(int value) {
            ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        byte[] end() {
            bits(1, 1);                     // rbsp_stop_one_bit, then zeros to a byte boundary
            while (mBits != 0) {
                bits(1, 0);
            }
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(0);
            nal.write(0);
            nal.write(0);
            nal.write(1);
            nal.write(mHeader);
            // Emulation prevention: no 00 00 0x (x <= 3) may appear inside the unit.
            int zeros = 0;
            for (byte b : mRbsp.toByteArray()) {
                if (zeros == 2 && (b & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }
}
