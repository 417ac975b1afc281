/*
 * Shows a live stream from a network camera and lets the user take JPEG snapshots and local video
 * recordings from it. onStart calls login and onStartVideo directly and hands their results to
 * ConnectCameraAsyncTask. The device library then calls back into DirectConnectCB: stream frames
 * go to the displayer, which draws on the surface view, and audio frames go to the AudioPlayer of
 * their port. Player state lives in PlayerEntry objects keyed by port id, and only entry 0 is used
 * for login, play and capture. Recording uses the handle last seen in RealData, and
 * isRecordClicked blocks home, back, capture and gallery while a recording runs.
 */
package com.sdk.h265player;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.audio.AudioBuffer;
import com.android.audio.AudioPlayer;
import com.gsm.spotshot.R;
import com.sdk.activity.BaseDataUI;
import com.sdk.activity.GalleryActivity;
import com.sdk.activity.NewActivity;
import com.sdk.asynctask.ConnectCameraAsyncTask;
import com.sdk.pojo.GalleryPojos;

import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_LANConfig;
import ipc.android.sdk.com.NetSDK_StreamAccessConfig;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;
import ipc.android.sdk.com.NetSDK_UserConfig;
import ipc.android.sdk.impl.FunclibAgent;
import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseDataUI {

    private LinearLayout mLogoAndHome;
    private LinearLayout mButtonPortrait;
    private LinearLayout mButtonLandscape;
    private Chronometer mChronometerPortrait;
    private Chronometer mChronometerLandscape;
    private Animation  captureAnim,galleryAnim,homeAnim;
    /**
     * isRecordClicked is set when the record button is tapped and cleared on stop or on a failed
     * start. isRecording becomes true only after LocStartRecord succeeds, and it decides whether
     * the next tap starts or stops.
     */
    private boolean isRecordClicked,isRecording;
    private View customToastPosition;
    private ImageView recordTextViewInLandscape,recordTextViewPortrait;
    private Context contextForDialog;
    private WeakReference<Context> mWeakContext;
    private ProgressDialog cameraConnectionProgress;


    /**
     * The single callback object registered with both FunclibAgent and PlayCtrlAgent in
     * initializeVariables.
     */
    private DirectConnectCB m_cb = new DirectConnectCB();
    private FunclibAgent m_fa = FunclibAgent.getInstance();
    /**
     * Maps a port id to the play id returned by RealPlay. decDataCB chains it with
     * m_play_id_entry_map to find the AudioPlayer for a port.
     */
    private Map<Integer, Long> m_port_id_map = new HashMap<Integer, Long>();
    /**
     * Device entries keyed by id, filled by login under key 0 and by SearchIPC. onStartVideo reads
     * the video port from key 0, so login must run first.
     */
    private Map<Integer, NetSDK_IPC_ENTRY> m_ipc_entry = new HashMap<Integer, NetSDK_IPC_ENTRY>();
    /**
     * Number of PlayerEntry objects initGLView creates, for ports 0 to 3.
     */
    final int MaxBranch = 4;
    int CMD_GET_RECORD_FILE_LIST = 1021;
    Map<Integer, PlayerEntry> m_play_entry_map = new HashMap<Integer, PlayerEntry>();
    Map<Long,PlayerEntry> m_play_id_entry_map = new HashMap<Long,PlayerEntry>();

    public static final String TAG = "MainActivity";
    /**
     * Static, so it holds the last type 2 RealData across activity instances.
     */
    public static RealData paramdata;
    /**
     * Written by the RealData callback and read when recording starts and stops.
     */
    long iRealHandleData;

    private H264And5Displayer mDisplayer = null;
    private IPCSurfaceView mVideoView = null;
    private GalleryPojos galleryPojos = new GalleryPojos();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_bullseye);
        Log.i(TAG, "onCreate: *****");
        initializeVariables();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations reload the same layout and rebind every view. initializeVariables also
        // re-runs agent setup and replaces the displayer so it draws on the new view; the player
        // entries are kept, so entry 0 keeps its login id, play id and audio.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.camera_bullseye);
            initializeVariables();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.camera_bullseye);
            initializeVariables();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: *****");
        // login and onStartVideo run here on the UI thread as constructor arguments, and the task
        // gets only their boolean and string results. This runs on every start, so coming back
        // logs in and plays again; login logs out the old id, and onStartVideo stops the old play
        // id first.
        new ConnectCameraAsyncTask(login(),onStartVideo(),this,cameraConnectionProgress).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mDisplayer != null){
            mDisplayer.StartPlay(mVideoView);
        }
    }



    @Override
    protected void onDestroy() {
        // Logs out entry 0's login id first. onStopVideo then stops play and audio, and clearing
        // mDisplayer makes RealData drop any later frames.
        m_fa.LogOutDev(m_play_entry_map.get(0).m_login_id);
        if(mDisplayer != null){
            mDisplayer.StopPlay();
        }
        onStopVideo();
        mDisplayer = null;
        super.onDestroy();
    }

    /**
     * With no recording running, it plays homeAnim, opens NewActivity and finishes this one, which
     * leads to the onDestroy teardown. During a recording it only shows a hint.
     */
    public void onHomeClickFromMainActivity(View v){
        if(isRecordClicked == false){
            v.startAnimation(homeAnim);
            startActivity(new Intent(this,NewActivity.class));
            finish();
        }else {
            // In landscape customToastPosition is GONE, so the snackbar is anchored to the root
            // decor view instead.
            View toastPosition = getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition;
            setSnackbar(toastPosition, getResources().getString(R.string.video_recording_hint));
        }
    }

    @Override
    public void onBackPressed() {
        if(isRecordClicked == true){
            View toastPosition = getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition;
            setSnackbar(toastPosition, getResources().getString(R.string.video_recording_hint));
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when the active network is connected and its extra info, lowercased,
     * contains one of two fixed names. No network or a disconnected one gives false.
     */
    private boolean getConnectedWifiScope(){
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        Log.i(TAG, "getConnectedWifiScope: "+netInfo);
        if (netInfo!=null && netInfo.isConnected()) {
            return netInfo.getExtraInfo().toLowerCase().contains("spotshot") || netInfo.getExtraInfo().toLowerCase().contains("bullseye");
        }
        return false;
    }


    /**
     * Toggles recording and always returns false. The first tap locks orientation, shows both
     * chronometers and starts a recording into getDirectory. A tap while isRecording is true stops
     * it.
     */
    public boolean startVideoRecordFrombullseye(View view) {

        Log.i(TAG, "Record clicked from spotshot ");
        isRecordClicked = true;
        lockOrientation();
        changeRecordTextStyle(true);
        mChronometerPortrait.setVisibility(View.VISIBLE);
        mChronometerLandscape.setVisibility(View.VISIBLE);
        Log.i(TAG, "startVideoRecordFrombullseye: "+isRecording);
        if(!isRecording){
            filePath = getDirectory()+"/";
            Log.i(TAG, "startVideoRecordFrombullseye: "+filePath);
            // Recording uses iRealHandleData, the handle from the latest RealData callback, so a
            // stream must already be delivering data. A result of -1 leaves isRecording false, so
            // the next tap tries to start again rather than stop, and undoes the recording state.
            long iResult = m_fa.LocStartRecord(iRealHandleData, filePath, 21900, 311040000);
            // Both chronometers start from the same base before the result is checked. The failure
            // branch below stops and hides them again.
            mChronometerPortrait.setBase(SystemClock.elapsedRealtime());
            mChronometerLandscape.setBase(SystemClock.elapsedRealtime());
            mChronometerPortrait.start();
            mChronometerLandscape.start();
            getRecordTimingInMilliSeconds();
            Log.i(TAG, "startVideoRecordFrombullseye: "+getRecordTimingInMilliSeconds());
            getCaptureSound(1);
            if(iResult != -1){
                isRecording = true;
            }else {
                isRecordClicked = false;
                // Releases the lock set by lockOrientation, as stopVideoRecord does.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                changeRecordTextStyle(false);
                mChronometerPortrait.stop();
                mChronometerLandscape.stop();
                mChronometerPortrait.setVisibility(View.INVISIBLE);
                mChronometerLandscape.setVisibility(View.GONE);
                setSnackbar(getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition, getString(R.string.something_went_wrong));
            }
            return false;
        }else {
            changeRecordTextStyle(false);
            getCaptureSound(2);
            // stopVideoRecord clears isRecordClicked and unlocks orientation. isRecording is
            // cleared here afterwards, so the next tap starts a new recording.
            stopVideoRecord(view);
            isRecording = false;
        }
        return false;
    }


    /** Switches the record icon between the stop image (recording) and the record image */
    public void changeRecordTextStyle(boolean recording){
        recordTextViewPortrait.setImageResource(recording ? R.drawable.stop_new : R.drawable.last_rec);
        recordTextViewInLandscape.setImageResource(recording ? R.drawable.stop_new : R.drawable.last_rec);
    }

    /** Returns the time in milliseconds since recording started */
    private long getRecordTimingInMilliSeconds(){
        // Both chronometers share one base, so the portrait one is enough.
        return  SystemClock.elapsedRealtime() -mChronometerPortrait.getBase();
    }

    /** Shows the landscape or portrait button sets depending on whether
     *  the phone is in landscape mode */
    public void getOrientationStateAndAlignButtons(boolean landscape) {
        Log.i(TAG, "getOrientationStateAndAlignButtons: "+landscape);
        mButtonLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        mButtonPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        customToastPosition.setVisibility(landscape ? View.GONE : View.VISIBLE);
        mLogoAndHome.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the values of one stream callback. buffer refers to the library's array as passed in,
     * with no copy made here.
     */
    public class RealData {
        public long handle;
        public long type;
        public byte[] buffer;
        public long size;
        public FRAME_EXTDATA extData;
    };

    /**
     * Per-port player state. m_prot_id is never assigned in this class, so it stays 0, and
     * onStartVideo registers entry 0's play id under port 0.
     */
    class PlayerEntry {
        long m_login_id;
        int m_prot_id;
        long m_play_id;
        IPCSurfaceView m_video;
        AudioPlayer m_audio;
    }

    /**
     * Receives callbacks from both agents. Most of them do nothing and return 0. Only SearchIPC,
     * AUXResponse, decDataCB and RealData act on their input.
     */
    class DirectConnectCB implements FunclibAgent.IDirectConnectCB,PlayCtrlAgent.IPlayCtrlAgentCB {

        @Override
        public int SearchIPC(int server_id, int ipc_id, NetSDK_IPC_ENTRY ipc) {
            // A later entry with the same ipc_id replaces the earlier one.
            m_ipc_entry.put(ipc_id, ipc);
            return 0;
        }

        @Override
        public int AUXResponse(int sq_id, int cmd_id, String json) {
            // On a record-list response, the json is not read; a fixed device file is replayed
            // using entry 0's login id.
            if (cmd_id == CMD_GET_RECORD_FILE_LIST) {
                long login_id = m_play_entry_map.get(0).m_login_id;
                String filename = "/mnt/mmc0/motion/2009/04/01/103107-av-1.avi";
                m_fa.RealReplayDeviceFile(login_id, filename);
            }
            return 0;
        }

        @Override
        public int decDataCB(int prot_id, byte[] frame_data, int len, int width, int height,
                             int timetick, int seq, int framerate, int type, byte[] timestamp) {
            // Frames of 40 bytes or fewer are rejected with -1 before any other check.
            if (len <= 40)
                return -1;

            // Decoded video frames get no handling here. The picture reaches the screen through
            // RealData and the displayer.
            if (type == 1 && width > 0 && height > 0) {

            }else if (type == 0) {
                AudioBuffer byte_buffer = new AudioBuffer(frame_data, len);
                // Audio is routed from port id to play id to entry. For example, after
                // onStartVideo gets play id 5, m_port_id_map holds {0:5} and m_play_id_entry_map
                // holds {5:entry 0}, so a port 0 frame goes to entry 0's player.
                m_play_id_entry_map.get(m_port_id_map.get(prot_id)).m_audio.addToBuf(byte_buffer);
            }
            return 0;
        }

        @Override
        public int SerialData(int sq_id, byte[] data, int len) {
            return 0;
        }

        @Override
        public int RealData(long handle, long type, byte[] pData, long nLen, FRAME_EXTDATA frame) {
            // Every frame is wrapped, and its handle is kept in iRealHandleData for LocStartRecord
            // and LocStopRecord.
            RealData realData = new RealData();
            realData.handle = handle;
            iRealHandleData = handle;
            realData.type = type;
            realData.buffer = pData;
            realData.size = nLen;
            realData.extData = frame;

            // Type 2 frames are also kept in the static paramdata. They are still passed to the
            // displayer below.
            if (type == 2) {
                paramdata = realData;
                Log.d(TAG, "recv stream param");
            }

            // After onDestroy, mDisplayer is null and incoming frames are dropped. It is read once,
            // as onDestroy may clear it on the UI thread meanwhile.
            H264And5Displayer displayer = mDisplayer;
            if(displayer != null)
                displayer.RecvData(realData);
            return 0;
        }

        @Override
        public int ReplayData(long handle, long type, byte[] pData, long nLen, FRAME_EXTDATA frame) {
            Log.i("h264player", "recv frame  handle=" + handle +
                    ",last handle=" + m_play_entry_map.get(0).m_play_id);
            RealData realData = new RealData();
            realData.handle = handle;
            realData.type = type;
            realData.buffer = pData;
            realData.size = nLen;
            realData.extData = frame;
            return 0;
        }

        @Override
        public int RecFileName(long handle, byte[] pFileName, int nLen) {
            return 0;
        }

        @Override
        public int PlayActionEvent(int handle, int event, int result, String json) {
            return 0;
        }

        @Override
        public int Exception(int event, long handle, int result) {
            return 0;
        }

        @Override
        public int StatusEvent(int sq_id, int event, String json) {
            return 0;
        }

        @Override
        public int VoiceData(int sq_id, String skey, int samplerate, byte bit, FRAME_EXTDATA voice) {
            return 0;
        }


        @Override
        public int EncodeAudio(int arg0, int arg1, int arg2) {
            return 0;
        }


    }

    /** initializes buttons and other variables which are used in the UI */
    private void initializeVariables() {
        // Views are fetched again each time a layout is set. After onConfigurationChanged the old
        // references point to discarded views.
        customToastPosition = findViewById(R.id.snackbar_layout);
        mButtonPortrait = (LinearLayout) findViewById(R.id.buttons);
        mButtonLandscape = (LinearLayout) findViewById(R.id.landscape_buttons_for_menu);
        mLogoAndHome = (LinearLayout) findViewById(R.id.app_icon_and_home_button);
        mChronometerPortrait = (Chronometer) findViewById(R.id.chronometer);
        mChronometerLandscape = (Chronometer) findViewById(R.id.chronometer1);;
        recordTextViewPortrait = (ImageView) findViewById(R.id.record_text);
        recordTextViewInLandscape = (ImageView) findViewById(R.id.record_text_landscape);
        captureAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.splash_animation);
        galleryAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.splash_animation);
        homeAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.splash_animation);
        contextForDialog = this;
        // Agent setup and callback registration repeat on each orientation change, with the same
        // m_cb each time.
        m_fa.initAgent();
        m_fa.setIDirectConnectCB(m_cb);

        m_fa.setDirectConnectCallbackFunc();
        PlayCtrlAgent.getInstance().setIPlayCtrlAgentCB(m_cb);



        initGLView();
        // Shows the button set for the current orientation and hides the portrait-only views in
        // landscape.
        getOrientationStateAndAlignButtons(getOrientationState());
    }


    /**
     * Stops any previous displayer, then starts a new one on the surface view from the current
     * layout.
     */
    public void initGLView() {

        mVideoView = (IPCSurfaceView)findViewById(R.id.surface_view);
        if(mDisplayer != null){
            mDisplayer.StopPlay();
        }
        mDisplayer = new H264And5Displayer();
        mDisplayer.StartPlay(mVideoView);



        // Creates one PlayerEntry with its own AudioPlayer per port id, 0 to 3, on the first run
        // only. Login, live play and capture only use entry 0.
        for (int prot_id = m_play_entry_map.size(); prot_id < MaxBranch; ++prot_id) {
            PlayerEntry entry = new PlayerEntry();
            entry.m_audio = new AudioPlayer(prot_id);
            m_play_entry_map.put(prot_id, entry);
        }
    }


    /**
     * Builds the device entry with LAN, stream and user configs and stores it under key 0 before
     * the login call. onStartVideo can then read the video port even if login fails.
     */
    private boolean login() {
        NetSDK_IPC_ENTRY ipcEntry = new NetSDK_IPC_ENTRY();
        ipcEntry.setLanCfg(new NetSDK_LANConfig());
        ipcEntry.setStreamCfg(new NetSDK_StreamAccessConfig());
        ipcEntry.setUserCfg(new NetSDK_UserConfig());

        ipcEntry.getLanCfg().setIPAddress("192.168.1.252");
        ipcEntry.getStreamCfg().setPtzPort(8091);
        ipcEntry.getStreamCfg().setVideoPort(554);
        ipcEntry.getUserCfg().setCount(1);
        m_ipc_entry.put(0, ipcEntry);

        long login_id = m_fa.LoginDev("192.168.1.252", 8091, "admin", "YOUR_PASSWORD");
        // A login id of 0 means failure, and entry 0 then keeps its previous login id. Otherwise
        // the new login replaces the previous one, which is logged out.
        if (login_id == 0) {
            return false;
        }
            // On the first login m_login_id is still 0, so LogOutDev is passed 0.
            m_fa.LogOutDev(m_play_entry_map.get(0).m_login_id);
            m_play_entry_map.get(0).m_login_id = login_id;

        return true;
    }


    /**
     * Returns a status message for ConnectCameraAsyncTask. Any running play is stopped first, then
     * RealPlay starts over TCP on channel 0 with the stored video port.
     */
    private String onStartVideo() {
        PlayerEntry entry = m_play_entry_map.get(0);
        long login_id = entry.m_login_id;

        NetSDK_USER_VIDEOINFO video_info = new NetSDK_USER_VIDEOINFO();
        video_info.setbIsTcp(1);
        video_info.setnVideoPort(m_ipc_entry.get(0).getStreamCfg().getVideoPort());
        video_info.setnVideoChannle(0);

        if (m_play_entry_map.get(0).m_play_id != 0) {
            m_fa.StopRealPlay(m_play_entry_map.get(0).m_play_id);
            m_play_entry_map.get(0).m_play_id = 0;
        }

        long play_id = m_fa.RealPlay(login_id, video_info);
        // On failure, m_play_id stays 0 and no maps or audio are touched.
        if (play_id == 0) {
            return "Failed to start video";
        }

        // The new play id is stored on the entry and in both lookup maps, which decDataCB needs to
        // route audio, and then audio output starts.
        m_play_entry_map.get(0).m_play_id = play_id;
        m_play_id_entry_map.put(play_id, entry);
        m_port_id_map.put(entry.m_prot_id, play_id);
        entry.m_audio.startOutAudio();
        return "Start Video";

    }

    /**
     * Stops play and audio for entry 0 and resets m_play_id to 0, so a later onStartVideo does not
     * stop the old id again.
     */
    private void onStopVideo() {
        long play_id = m_play_entry_map.get(0).m_play_id;
        m_fa.StopRealPlay(play_id);
        m_play_entry_map.get(0).m_audio.stopOutAudio();
        m_play_entry_map.get(0).m_play_id = 0;
    }



    /**
     * Set to the directory path when recording starts, then given to the gallery pojo and the
     * media scanner when it stops.
     */
    private String filePath;
    public void onCaptureClick(View view) {
        if (!isRecordClicked) {
            long login_id = m_play_entry_map.get(0).m_login_id;
            int prot_id = 0;
            // US locale keeps the digits ASCII. Each name is the month, day, year, hour, minute
            // and second joined by dashes, plus ".jpg".
            SimpleDateFormat sdf = new SimpleDateFormat("MM'-'dd'-'yyyy'-'HH'-'mm'-'ss'.jpg'", Locale.US);
            String date = sdf.format(new Date());
            // This local filePath shadows the field, so a capture leaves the recording path
            // unchanged.
            String filePath = getDirectory()+"/"+date;
            // The library writes the JPEG to filePath, and decodeFile reads it back on the UI
            // thread. A missing or unreadable file gives a null bmp, which the task turns into an
            // error snackbar.
            int nRetVal = m_fa.CaptureJPEGPicture(login_id, prot_id, filePath);
            Log.i(TAG, "onCaptureClick: "+filePath);
            getCaptureSound(0);
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            view.startAnimation(captureAnim);
            if (nRetVal >= 0) {
                new CaptureImageAsyncTask(filePath, bmp, nRetVal).execute();
            } else {
                setSnackbar(getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition, getString(R.string.something_went_wrong));
            }
        } else {
            View toastPosition = getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition;
            setSnackbar(toastPosition, getResources().getString(R.string.video_recording_hint));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CaptureImageAsyncTask extends AsyncTask<String, String, String> {
        int nRetVal;
        Bitmap bmp = null;
        String fName = null;

        CaptureImageAsyncTask(String fileName, Bitmap bmp, int nRetVal) {
            this.bmp = bmp;
            fName = fileName;
            this.nRetVal = nRetVal;
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground: check");
            Log.i(TAG, "doInBackground: "+bmp);
            if (bmp != null && fName != null) {
                try (FileOutputStream fOut = new FileOutputStream(fName)) {
                    // The watermark drawable is decoded again for every capture and passed to
                    // addWatermark with 0.1f. The result is written as JPEG at quality 80 over the
                    // original file.
                    Bitmap mutableBitmapWithWatermark = addWatermark(bmp, BitmapFactory.decodeResource(getResources(), R.drawable.watermark), 0.1f);
                    mutableBitmapWithWatermark.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                    fOut.flush();
                    fOut.close();
                    // The gallery pojo gets the path only when the write succeeds.
                    galleryPojos.setmFilePath(fName);
                    Log.d(TAG, "savePictureWithWaterMark succeed, fileName = " + fName);
                    return "ok";
                } catch (NullPointerException | IOException e) {
                    Log.d(TAG, "savePictureWithWaterMark exception, fileName = " + fName);
                    e.printStackTrace();
                }
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The success message is anchored by orientation, but the failure message always uses
            // customToastPosition.
            if (s != null && s.equals("ok")) {
                if (getOrientationState()) {
                    setSnackbar(getWindow().getDecorView().getRootView(), getResources().getString(R.string.picture_captured));
                } else {
                    setSnackbar(customToastPosition, getString(R.string.picture_captured));
                }
            }else{
                setSnackbar(customToastPosition,getString(R.string.something_went_wrong));
            }
        }

    }

    /**
     * Stops recording on the latest stream handle, unlocks orientation, hides the chronometers and
     * clears isRecordClicked; isRecording is left to the caller. The success snackbar is shown
     * whatever LocStopRecord returns.
     */
    public void stopVideoRecord(View view) {
        int iResult = m_fa.LocStopRecord(iRealHandleData);
        Log.i(TAG, "stopVideoRecord: "+iResult);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mChronometerPortrait.stop();
        mChronometerLandscape.stop();
        getRecordTimingInMilliSeconds();
        mChronometerPortrait.setVisibility(View.INVISIBLE);
        mChronometerLandscape.setVisibility(View.GONE);
        isRecordClicked = false;
        Snackbar snackbar ;
        if (!getOrientationState()) {
            snackbar = Snackbar.make(customToastPosition, R.string.video_cap_successful, Snackbar.LENGTH_LONG).setAction("", null);
            snackbar.show();
        } else {
            snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), R.string.video_cap_successful, Snackbar.LENGTH_LONG).setAction("", null);
            snackbar.show();
        }
        // The green background is set on the snackbar view after show has been called.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.app_green));
        galleryPojos.setmFilePath(filePath);
        Log.i(TAG, "stopVideoRecord: "+filePath);
        // Asks the media scanner to scan filePath with no MIME types and no completion callback.
        MediaScannerConnection
                .scanFile(
                        this,
                        new String[]{
                                filePath
                        },
                        null,
                        null);
    }

    /** Passing filepath to gallery activity when clicking gallery for fetching the files */
    public void onGalleryClick(View view) {
        Log.i(TAG, "onGalleryClick: "+isRecordClicked);
        if(!isRecordClicked){
            // Passes the capture directory and a "main" source marker, then finishes this
            // activity, so its onDestroy logs out and stops play.
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("filePath",getDirectory());
            intent.putExtra("from","main");
            view.startAnimation(galleryAnim);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            finish();
        }else {
            View toastPosition = getOrientationState() ? getWindow().getDecorView().getRootView() : customToastPosition;
            setSnackbar(toastPosition, getResources().getString(R.string.video_recording_hint));
        }
    }
}
