/*
 * Robolectric tests cover the live view MainActivity and its decoder H264And5Displayer. Camera
 * results arrive off the main thread, so tests poll with await while the looper keeps turning.
 * Before each test, external storage is mounted under the cache directory and the capture folder
 * under DCIM is computed. start builds the activity through setup, and leave pauses, stops and
 * destroys it; leaveScreen calls leave for any test still on screen and clears registered fake
 * decoders. decoderInput registers a fake decoder that records input frames and its surface, data
 * builds frames fed straight into a displayer, and NotedCodec tracks each MediaCodec made and
 * released. The cases cover connect dialogs, capture, recording, audio, navigation with logout,
 * rotation, stream parameters and decoder release.
 */
package com.sdk.h265player;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gsm.spotshot.R;
import com.sdk.activity.GalleryActivity;
import com.sdk.activity.NewActivity;
import com.sdk.activity.NewActivityTest;
import com.sdk.asynctask.ConnectCameraAsyncTask;

import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.impl.FunclibAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The 360 x 640 dp portrait screen is the base for the surface sizes asserted in the rotation
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where captures and recordings land; the blocked-storage test turns its parent into a file.
     */
    private File folder;
    /**
     * Non-null while the activity is on screen; leave sets it back to null.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void mountStorage() {
        // Storage goes under the cache directory, so every file a test writes stays inside its own
        // environment.
        File sdcard = new File(app.getCacheDir(), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        // Mounted, so the app treats external storage as writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(sdcard, Environment.DIRECTORY_DCIM + "/SME SPOT SHOT/SME");
    }

    @After
    public void leaveScreen() {
        // Tests that already left have set controller to null, so the activity is never destroyed
        // twice.
        if (controller != null) {
            leave();
        }
        // Removes the decoders the test registered with addDecoder.
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void liveViewClosesConnectingDialogAndDecodesFromAKeyFrameOntoTheSurface() throws Exception {
        List<Surface> surfaces = new CopyOnWriteArrayList<>();
        // The decoder is registered before start, so the activity's displayer finds it when it
        // configures.
        List<byte[]> frames = decoderInput(MediaFormat.MIMETYPE_VIDEO_AVC, surfaces);
        MainActivity a = start();
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(connecting));
        // Waits until the connecting dialog is gone and at least ten frames have reached the
        // decoder.
        await(() -> !connecting.isShowing() && frames.size() >= 10);
        // The decoder is configured with the surface of the activity's own surface view.
        assertSame(((IPCSurfaceView) a.findViewById(R.id.surface_view)).getHolder().getSurface(), surfaces.get(0));
        // Decoding starts on a key frame: SPS (NAL type 7) first.
        assertEquals(0x67, frames.get(0)[4]);

        // A failed login keeps the dialog open with the failure message, until the user presses Back.
        new ConnectCameraAsyncTask(false, "Failed to start video", a, null).execute();
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The failure text is set asynchronously, so it is polled.
        await(() -> "Failed to connect please try again later...!".equals(shadowOf(failed).getMessage()));
        assertTrue(failed.isShowing());
        // Back on the dialog is what closes it; until then it stays showing.
        failed.onBackPressed();
        assertFalse(failed.isShowing());
    }

    @Test
    public void captureWritesDatedJpegOfTheStreamSizeAndSaysPictureCaptured() throws Exception {
        MainActivity a = start();
        // Truncated to whole seconds because the file name keeps only seconds; a capture in the
        // same second parses to exactly this value.
        long before = System.currentTimeMillis() / 1000 * 1000;
        button(a, 0).performClick();
        // Capture finishes asynchronously; the confirmation text marks the end.
        await(() -> shows(a, R.string.picture_captured));

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Parsed with the file-name pattern; a name that does not follow it makes parse throw.
        long taken = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss'.jpg'", Locale.US).parse(files[0].getName()).getTime();
        assertTrue(taken >= before && taken <= System.currentTimeMillis());
        Bitmap jpg = BitmapFactory.decodeFile(files[0].getPath());
        // The JPEG must be 320 x 180, the stream size this test expects.
        assertEquals(320, jpg.getWidth());
        assertEquals(180, jpg.getHeight());
    }

    @Test
    public void recordTogglesLeavesAnMp4AndRefusesOtherButtonsMeanwhile() throws Exception {
        MainActivity a = start();
        ImageView record = a.findViewById(R.id.record_text);
        // Starting a recording shows the chronometer, swaps the icon to stop and locks the screen
        // to portrait.
        record.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chronometer).getVisibility());
        assertSame(a.getDrawable(R.drawable.stop_new).getConstantState(), record.getDrawable().getConstantState());
        assertEquals(SCREEN_ORIENTATION_USER_PORTRAIT, a.getRequestedOrientation());

        // While recording, capture, gallery, home and Back are all refused with the same hint.
        button(a, 0).performClick();
        button(a, 2).performClick();
        home(a).performClick();
        a.onBackPressed(); // while recording Back, too, only gives the hint
        await(() -> shows(a, R.string.video_recording_hint));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // Real time passes so the recording holds frames and the saved MP4 is not empty.
        Thread.sleep(1200);
        record.performClick();
        // Stopping lifts the orientation lock, hides the chronometer and restores the record icon.
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.chronometer).getVisibility());
        assertSame(a.getDrawable(R.drawable.last_rec).getConstantState(), record.getDrawable().getConstantState());
        await(() -> shows(a, R.string.video_cap_successful));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4") && files[0].length() > 0);
        // Once recording has stopped, Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraAudioPlaysOnEntryZerosAudioTrackUntilTheScreenIsLeft() throws Exception {
        List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
        // Records the track of each write; five writes show audio is being fed.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, pcm, format) -> tracks.add(track);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            MainActivity a = start();
            await(() -> tracks.size() >= 5);
            // Entry 0's audio player keeps its AudioTrack in a private field, read by reflection
            // to match the first written track.
            AudioTrack entry0 = ReflectionHelpers.getField(a.m_play_entry_map.get(0).m_audio, "mAudioTrack");
            assertSame(entry0, tracks.get(0));
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, entry0.getPlayState());

            // After leaving, the count must stay the same through 300 ms: no more audio is
            // written.
            leave();
            int played = tracks.size();
            Thread.sleep(300);
            assertEquals(played, tracks.size());
        } finally {
            // Removed even if an assertion fails, since listeners are registered statically.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void galleryAndHomeLeaveTheLiveViewWhichLogsOutAndStopsTheStream() throws Exception {
        MainActivity a = start();
        // Gallery starts GalleryActivity with the capture folder and "main" as origin, and
        // finishes the live view.
        button(a, 2).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(folder.getPath(), gallery.getStringExtra("filePath"));
        assertEquals("main", gallery.getStringExtra("from"));
        assertTrue(a.isFinishing());
        // The ids are kept so they can be checked after the activity is gone.
        long login = a.m_play_entry_map.get(0).m_login_id;
        long play = a.m_play_entry_map.get(0).m_play_id;
        leave();
        // Calling again returns -1, which the test takes to mean leaving already logged out and
        // stopped the stream.
        assertEquals(-1, FunclibAgent.getInstance().LogOutDev(login));
        assertEquals(-1, FunclibAgent.getInstance().StopRealPlay(play));

        MainActivity b = start();
        // Back on the screen after it was stopped: a new login, and the earlier one is logged out.
        long first = b.m_play_entry_map.get(0).m_login_id;
        // A full stop and restart cycle makes the activity log in again with a new id.
        controller.pause().stop().restart().resume();
        assertNotEquals(first, b.m_play_entry_map.get(0).m_login_id);
        assertEquals(-1, FunclibAgent.getInstance().LogOutDev(first));
        // Home opens NewActivity and finishes the live view.
        home(b).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void rotationSwapsButtonSetsKeepsSixteenByNineAndLeavingStillStopsTheStream() throws Exception {
        MainActivity a = start();
        // The displayer is private, so it is read by reflection before rotating.
        H264And5Displayer before = ReflectionHelpers.getField(a, "mDisplayer");
        // The same activity object is used afterwards, so the rotation is handled without
        // recreating it.
        rotate("w731dp-h360dp-land");
        // The displayer of the old view is stopped; a new one draws on the new view.
        assertFalse(before.m_IsRunning);
        // Landscape shows the side buttons and hides all three portrait rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.landscape_buttons_for_menu).getVisibility());
        for (int id : new int[]{R.id.buttons, R.id.snackbar_layout, R.id.app_icon_and_home_button}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // The row left of the landscape buttons is 667 x 360: the height is kept.
        View surface = a.findViewById(R.id.surface_view);
        // Worked number: at height 360 a 16:9 picture is 360 * 16 / 9 = 640 wide, which fits in
        // the 667 row, so height is kept.
        assertEquals(640, surface.getWidth());
        assertEquals(360, surface.getHeight());

        rotate("w360dp-h640dp-port");
        assertEquals(View.GONE, a.findViewById(R.id.landscape_buttons_for_menu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttons).getVisibility());
        surface = a.findViewById(R.id.surface_view);
        // Worked number: portrait width 360 gives 360 * 9 / 16 = 202.5, which is kept as 202.
        assertEquals(360, surface.getWidth());
        assertEquals(202, surface.getHeight());

        long play = a.m_play_entry_map.get(0).m_play_id;
        // A non-zero play id shows the stream still runs after two rotations.
        assertNotEquals(0, play);
        leave();
        assertEquals(-1, FunclibAgent.getInstance().StopRealPlay(play));
    }

    @Test
    public void displayerParsesStreamParametersAndWaitsForAKeyFrame() throws Exception {
        // HEVC decoder; the surface list is not checked here.
        List<byte[]> frames = decoderInput(MediaFormat.MIMETYPE_VIDEO_HEVC, new CopyOnWriteArrayList<>());
        H264And5Displayer d = new H264And5Displayer();
        d.StartPlay(new IPCSurfaceView(app));
        // Frames are fed only after the displayer's loop has started.
        await(() -> d.m_IsRunning);
        // Parameter block of 20 little-endian bytes: codec name from offset 0, then width, height
        // and frame rate as ints at 8, 12 and 16.
        ByteBuffer param = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        param.put("H265".getBytes()).position(8);
        param.putInt(640).putInt(360).putInt(60);
        // Type 2 carries the parameters and type 0 carries frames; the first frame is not a key
        // frame.
        d.RecvData(data(2, param.array(), 0));
        d.RecvData(data(0, new byte[]{1, 1}, 0));
        d.RecvData(data(0, new byte[]{2, 2}, 1));
        d.RecvData(data(0, new byte[]{3, 3}, 0));
        // Only the key frame and what follows reach the decoder; the leading non-key frame {1, 1}
        // is dropped.
        await(() -> frames.size() == 2);
        assertArrayEquals(new byte[]{2, 2}, frames.get(0));
        assertArrayEquals(new byte[]{3, 3}, frames.get(1));
        assertEquals(640, d.mLastFormat.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(360, d.mLastFormat.getInteger(MediaFormat.KEY_HEIGHT));
        // 60 fps is outside 2..29, so frames are paced at 25.
        assertEquals(25, d.mFrameRate);
        d.StopPlay();
    }

    @Test
    @Config(shadows = NotedCodec.class)
    public void displayerReleasesEveryDecoderItDropsOrCannotStart() throws Exception {
        // The first decoder made fails to configure (a busy device codec); the next one works.
        int[] configured = {0};
        // Input buffers of 512 bytes, so the 600-byte frames below do not fit.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Only the first configure throws; every later one succeeds.
                if (configured[0]++ == 0) {
                    throw new IllegalStateException("codec busy");
                }
            }
        }));
        H264And5Displayer d = new H264And5Displayer();
        d.StartPlay(new IPCSurfaceView(app));
        await(() -> d.m_IsRunning);
        ByteBuffer param = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        param.put("H264".getBytes()).position(8);
        param.putInt(320).putInt(180).putInt(25);
        d.RecvData(data(2, param.array(), 0));
        // A new parameter block replaces the decoder.
        d.RecvData(data(2, param.array(), 0));
        // Two key frames in a row too big for its 512-byte input buffers drop the decoder.
        d.RecvData(data(0, new byte[600], 1));
        d.RecvData(data(0, new byte[600], 1));
        d.RecvData(data(2, param.array(), 0));
        // Four codecs must be made across these steps before stopping.
        await(() -> NotedCodec.made.size() == 4);
        d.StopPlay();
        // List equality checks order too: every codec made is released, in the order it was made.
        assertEquals(NotedCodec.made, NotedCodec.released);
    }

    @Test
    public void blockedStorageFolderFailsCaptureAndRecordStartSoTheNextTapStartsAgain() throws Exception {
        // A file where the app's folder should be: nothing can be written below it.
        folder.getParentFile().getParentFile().mkdirs();
        assertTrue(folder.getParentFile().createNewFile());
        MainActivity a = start();
        button(a, 0).performClick();
        // With nothing writable, capture ends in the generic error message.
        await(() -> shows(a, R.string.something_went_wrong));

        ImageView record = a.findViewById(R.id.record_text);
        // Two taps: each one tries to start a recording and fails, so no stop ever runs and no
        // success message appears.
        record.performClick();
        record.performClick();
        // Lets any work posted by the taps run before checking.
        idle(500);
        assertFalse(shows(a, R.string.video_cap_successful));
        // Each failed start undoes the recording state, so leaving is not blocked.
        assertSame(a.getDrawable(R.drawable.last_rec).getConstantState(), record.getDrawable().getConstantState());
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        home(a).performClick();
        assertTrue(a.isFinishing());
    }

    /** Robolectric's fake codec, also noting each codec made and each one released. */
    @Implements(MediaCodec.class)
    public static class NotedCodec extends ShadowMediaCodec {
        /**
         * Static lists, filled from every codec made during the test.
         */
        static final List<MediaCodec> made = new CopyOnWriteArrayList<>();
        static final List<MediaCodec> released = new CopyOnWriteArrayList<>();
        /**
         * The MediaCodec this shadow stands behind, added to the lists.
         */
        @RealObject private MediaCodec codec;

        @Override
        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
            // The parent constructor runs first, so the registered decoder config still applies.
            super.__constructor__(name, nameIsType, encoder);
            made.add(codec);
        }

        @Implementation
        protected void native_release() {
            // Records the codec as released.
            released.add(codec);
        }
    }

    /** NewActivity's connect button opens the live view with this intent on a SpotShot Wi-Fi. */
    private MainActivity start() {
        // setup runs create through resume, so the connect flow has already begun when this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        return controller.get();
    }

    private void leave() {
        // Full teardown; null tells leaveScreen there is nothing left to leave.
        controller.pause().stop().destroy();
        controller = null;
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Passes the new configuration to the running activity.
        controller.configurationChange(app.getResources().getConfiguration());
        // Lets layout and posted work from the change finish.
        idle(100);
    }

    /** Portrait buttons: 0 capture, 1 record, 2 gallery. */
    private static View button(MainActivity a, int index) {
        // The second child of the portrait buttons row holds the buttons themselves.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.buttons)).getChildAt(1)).getChildAt(index);
    }

    private static View home(MainActivity a) {
        // The second child of the icon row is the home button.
        return ((ViewGroup) a.findViewById(R.id.app_icon_and_home_button)).getChildAt(1);
    }

    private static MainActivity.RealData data(int type, byte[] bytes, int key) {
        // RealData is an inner class, so it needs a MainActivity instance; this one is made
        // directly and is never set up.
        MainActivity.RealData data = new MainActivity().new RealData();
        data.type = type;
        data.buffer = bytes;
        data.size = bytes.length;
        data.extData = new FRAME_EXTDATA();
        // The key-frame flag the displayer checks before it starts decoding.
        data.extData.setbIsKey(key);
        return data;
    }

    /** A decoder for mime that keeps each input frame and the surface it is configured with. */
    private static List<byte[]> decoderInput(String mime, List<Surface> surfaces) {
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // Copies the input so the recorded frame stays valid after the buffer is reused,
                // then passes it on to the output.
                byte[] frame = new byte[in.remaining()];
                in.get(frame);
                frames.add(frame);
                out.put(frame);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Recorded so a test can compare it with the view's surface.
                surfaces.add(surface);
            }
        }));
        return frames;
    }

    private static boolean shows(MainActivity a, int text) {
        // Resolves the string resource, then searches the window's views for it.
        return NewActivityTest.shows(a.getWindow().getDecorView(), a.getString(text));
    }

    /** Waits (real time, the stand-in camera runs on its own thread) while the UI keeps running. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 30 ms real sleep plus 50 ms of looper time, about 3 s of wall
        // time, then the condition must hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) {
        // Same fake-clock advance as in NewActivityTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
