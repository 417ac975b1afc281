/*
 * Tests OpenglesRender by calling its GLSurfaceView.Renderer callbacks directly with a null GL
 * object, after swapping its agent for a RecordingAgent that logs each setup, viewport and draw
 * call as a string and still forwards to the real agent. The tests cover the frame queue and
 * buffer hand-back, the viewport chosen for each video mode, snapshot saving, and the no-data
 * timeout checker. Each test gets a fresh renderer from setUp and feeds it 64x36 frames from
 * blackFrame.
 */
package com.android.opengles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// one graphics mode for the whole class: a JNI library loads into only one sandbox class loader
@RunWith(RobolectricTestRunner.class)
public class OpenglesRenderTest {
    /** The renderer library, noting what OpenglesRender asks of it. */
    static class RecordingAgent extends OpenglesAgent {
        /**
         * Ordered log of the agent calls. Tests clear it and compare exact strings, so changing
         * the format in the overrides below breaks their assertions.
         */
        final List<String> calls = new ArrayList<>();

        RecordingAgent() {
            super(0);
        }

        @Override
        public boolean setupGraphics(int width, int height, int no) {
            // Logged before forwarding, so the entry appears even if the real setup fails.
            calls.add("setup " + width + "x" + height);
            return super.setupGraphics(width, height, no);
        }

        @Override
        public void setViewPort(int x, int y, int width, int height, int no) {
            calls.add("viewport " + x + "," + y + "," + width + "," + height);
            super.setViewPort(x, y, width, height, no);
        }

        @Override
        public int renderFrame(byte[] y, int width, int height, int no) {
            // Logged after the real call so the entry can carry its return value; the tests expect
            // "=0" for a black frame.
            int ret = super.renderFrame(y, width, height, no);
            calls.add("frame " + width + "x" + height + "=" + ret);
            return ret;
        }

        @Override
        public int renderFrameNoHead(byte[] y, int width, int height, int no) {
            // Same as renderFrame, but logged with the "noHead" prefix so tests can tell which
            // draw path ran.
            int ret = super.renderFrameNoHead(y, width, height, no);
            calls.add("noHead " + width + "x" + height + "=" + ret);
            return ret;
        }
    }

    private OpenglesRender render;
    private RecordingAgent agent;

    @Before
    public void setUp() {
        GLSurfaceView surface = new GLSurfaceView(RuntimeEnvironment.getApplication());
        // The renderer is attached to a real GLSurfaceView, but the tests drive its callbacks
        // themselves.
        render = new OpenglesRender(surface);
        surface.setRenderer(render);
        agent = new RecordingAgent();
        // Set after construction, so anything the constructor does goes to the original agent and
        // only later calls are recorded.
        render.mOpenglesAgent = agent;
    }

    /** A 64x36 black I420 frame. */
    private static FrameBuffer blackFrame() {
        FrameBuffer frame = new FrameBuffer(64, 36);
        // The first 64*36 = 2304 bytes are the luma plane, set to 16; every byte after that up to
        // frame.size is set to 128.
        Arrays.fill(frame.fData, 0, 64 * 36, (byte) 16);
        Arrays.fill(frame.fData, 64 * 36, frame.size, (byte) 128);
        return frame;
    }

    @Test
    public void updateViewQueuesUpToMaxAndHandsBuffersBack() {
        FrameBuffer f1 = blackFrame();
        FrameBuffer f4 = blackFrame();
        // A null return means the renderer took the buffer. Three buffers are accepted before the
        // fourth is refused.
        assertNull(render.updateView(f1));
        assertNull(render.updateView(blackFrame()));
        assertNull(render.updateView(blackFrame()));
        assertSame(f4, render.updateView(f4)); // queue full: the caller keeps its buffer
        assertEquals(3, render.getFrameBufferSize());
        // Needed before drawing so the agent has been set up and given a viewport for the window.
        render.onSurfaceChanged(null, 800, 600);
        render.onDrawFrame(null);
        // Buffers come back oldest first: f1 was queued first and is the one released by the draw,
        // and f4 takes its place, so the count stays at 3.
        assertSame(f1, render.updateView(f4)); // the drawn buffer comes back for reuse
        assertEquals(3, render.getFrameBufferSize());
    }

    @Test
    public void drawsThroughAgentInEachVideoMode() {
        render.onSurfaceChanged(null, 800, 600);
        // A surface change sets up the window first and then places the viewport over the whole
        // 800x600 area.
        assertEquals(Arrays.asList("setup 800x600", "viewport 0,0,800,600"), agent.calls);
        int[] modes = {OpenglesRender.VIDEO_MODE_NONE, OpenglesRender.VIDEO_MODE_FIT, OpenglesRender.VIDEO_MODE_CENTER,
                OpenglesRender.VIDEO_MODE_FILL, OpenglesRender.VIDEO_MODE_CUSTOM, OpenglesRender.VIDEO_MODE_FILL_CLIP};
        List<String> firstRound = null;
        // Two rounds, so that the viewports of the second round show whether any mode leaves state
        // that changes later placements.
        for (int round = 0; round < 2; round++) {
            List<String> viewports = new ArrayList<>();
            for (int mode : modes) {
                agent.calls.clear();
                render.setVideoMode(mode);
                render.updateView(blackFrame());
                render.onDrawFrame(null);
                // Entry 0 is the viewport and entry 1 the frame; a third entry would mean a fresh
                // setup during drawing.
                assertEquals("mode " + mode, 2, agent.calls.size()); // placed and drawn, no new setup
                assertEquals("mode " + mode, "frame 64x36=0", agent.calls.get(1));
                viewports.add(agent.calls.get(0));
            }
            // every frame of a mode is placed alike in the 800x600 window, also after the clip mode
            if (firstRound == null) {
                firstRound = viewports;
            } else {
                assertEquals(firstRound, viewports);
            }
        }
        // Index 1 is FIT. A 64x36 frame fitted into 800x600 is 800x450, starting 75 from the top;
        // the expected box lies one pixel inside that on every side.
        assertEquals("viewport 1,76,798,448", firstRound.get(1));
        // With this flag set, the last draw goes through renderFrameNoHead instead of renderFrame.
        render.SetNotHead(true);
        render.updateView(blackFrame());
        render.onDrawFrame(null);
        assertEquals("noHead 64x36=0", agent.calls.get(agent.calls.size() - 1));
    }

    @Test
    public void viewportSumsOfFitCenterAndFill() {
        // Called directly with the window size, the image size and the mode, so only viewport
        // entries are logged: no setup and no frame.
        render.onDrawByVideoMode(800, 600, 640, 360, OpenglesRender.VIDEO_MODE_FIT);
        render.onDrawByVideoMode(1000, 500, 640, 480, OpenglesRender.VIDEO_MODE_FIT);
        render.onDrawByVideoMode(800, 600, 640, 480, OpenglesRender.VIDEO_MODE_CENTER);
        render.onDrawByVideoMode(800, 600, 1280, 720, OpenglesRender.VIDEO_MODE_CENTER);
        render.onDrawByVideoMode(800, 600, 1280, 720, OpenglesRender.VIDEO_MODE_FILL);
        assertEquals(Arrays.asList(
                "viewport 1,76,798,448",    // 1 + 798 + 1 = 800, 76 + 448 + 76 = 600
                "viewport 167,1,664,497",   // 167 + 664 + 169 = 1000 (fitted 666.7 wide), 1 + 497 + 2
                "viewport 80,60,640,480",   // 80 + 640 + 80, 60 + 480 + 60
                "viewport 0,0,800,600",     // larger image cut to the window
                "viewport 0,0,800,600"), agent.calls);
    }

    @Test
    public void startShotSavesWatermarkedPngOfNextFrame() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        List<String> results = new ArrayList<>();
        render.setSnapshotCallback(results::add);
        render.onSurfaceChanged(null, 800, 600);
        // Refused while no frame has been drawn yet.
        assertFalse(render.startShot(file.getPath(), RuntimeEnvironment.getApplication().getResources()));
        render.updateView(blackFrame());
        render.onDrawFrame(null);
        // Accepted once a frame has been drawn. The file is then written from the next drawn
        // frame, at the frame's 64x36 size rather than the window's.
        assertTrue(render.startShot(file.getPath(), RuntimeEnvironment.getApplication().getResources()));
        render.updateView(blackFrame());
        render.onDrawFrame(null);
        assertEquals(Arrays.asList(file.getPath()), results);
        Bitmap shot = BitmapFactory.decodeFile(file.getPath());
        assertEquals(64, shot.getWidth());
        assertEquals(36, shot.getHeight());
        render.updateView(blackFrame());
        render.onDrawFrame(null);
        assertEquals(1, results.size()); // one shot per startShot
        // The "missing" directory does not exist, so the write fails while startShot still returns
        // true.
        File unwritable = new File(file.getParentFile(), "missing/shot.png");
        assertTrue(render.startShot(unwritable.getPath(), RuntimeEnvironment.getApplication().getResources()));
        render.updateView(blackFrame());
        render.onDrawFrame(null);
        assertEquals(1, results.size()); // not written, not reported
    }

    @Test
    public void timeoutCheckerCallsBackAfterAboutFiveAndAHalfSecondsWithoutData() throws Exception {
        final long[] calledAt = {0};
        // The callback only stores the time it was called, which the test reads when the wait
        // ends.
        render.addCheckCallback((id, r) -> calledAt[0] = System.currentTimeMillis());
        render.startCheckThread(); // not playing: no checker
        render.mVideoState = OpenglesRender.VIDEO_STATE_PLAYING;
        // Starts the checker only now that the state is playing.
        render.startCheckThread();
        long lastData = 0;
        // Eight frames 250 ms apart, about 2 s of data, during which no callback is expected.
        for (int i = 0; i < 8; i++) { // data for 2 s keeps it quiet
            render.updateView(blackFrame());
            render.onDrawFrame(null);
            lastData = System.currentTimeMillis();
            Thread.sleep(250);
        }
        for (int i = 0; i < 600 && calledAt[0] == 0; i++) { // a hang guard only: no upper bound is asserted
            Thread.sleep(100);
        }
        // Measured from the last frame, so only the quiet gap counts; the assertion checks a lower
        // bound of 5000 ms.
        long quiet = calledAt[0] - lastData;
        assertTrue("called after " + quiet + " ms", quiet >= 5000);
    }
}
