/*
 * Robolectric tests of AudioPlayer playback, microphone capture and echo-cancelling mode, plus the
 * static splitter spilAudioBuffer. Playback is seen through ShadowAudioTrack's written-data
 * listener, which logs the byte count of each write into played. Capture comes from a
 * ShadowAudioRecord source returning a constant level, and the record callback stores the
 * delivered arrays in recorded. The tests poll these lists with waitFor and then compare whole
 * contents, so each expected list spells out how the data was chunked.
 */
package com.android.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Callbacks fill these lists while the test thread polls their size, so copy-on-write lists
     * are used.
     */
    private final List<Integer> played = new CopyOnWriteArrayList<>();
    private final List<byte[]> recorded = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> played.add(data.length);
    private AudioPlayer player = new AudioPlayer(2);

    @Before
    public void setUp() {
        ShadowAudioTrack.addAudioDataListener(listener);
        // microphone: a steady level of 1000, delivered at about real-time pace
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                java.util.Arrays.fill(buf, offset, offset + size, (short) 1000);
                // Every read is served in full, so capture receives data at a steady pace.
                return size;
            }
        });
        player.addRecordCallback((data, num, branchNO) -> {
            // Only callbacks whose count equals the array length are kept, so the length checks
            // below see the whole delivered array.
            if (branchNO == 2 && num == data.length) {
                recorded.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops both directions, whichever ones the test started, before the listener is removed.
        player.stopInAudio();
        player.stopOutAudio();
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        // Waits at most 200 × 10 ms, about 2 s, and returns without failing; a shortfall shows up
        // in the assertions that follow.
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void playsQueuedPcmInChunksAndStopDropsQueue() throws Exception {
        assertEquals(1, player.startOutAudio());
        player.addToBuf(new AudioBuffer(new byte[2500], 2500));
        waitFor(played, 3);
        // 2500 bytes are written as 1024 + 1024 + 452, so each write is capped at 1024 bytes.
        assertEquals(java.util.Arrays.asList(1024, 1024, 452), played);

        player.stopOutAudio();
        player.addToBuf(new AudioBuffer(new byte[3000], 3000)); // ignored while stopped
        player.startOutAudio();
        player.addToBuf(new AudioBuffer(new byte[100], 100));
        player.addToBuf(new AudioBuffer(new byte[200], 200));
        player.addToBuf(new AudioBuffer(new byte[300], 300));
        waitFor(played, 6);
        // played is never cleared, so the first three writes stay; the buffers queued after the
        // restart are each under 1024 and are written whole, in order.
        assertEquals(java.util.Arrays.asList(1024, 1024, 452, 100, 200, 300), played);
    }

    @Test
    public void recordsMicrophoneAsG711Frames() throws Exception {
        assertEquals(1, player.startTalk("user"));
        waitFor(recorded, 2);
        player.stopTalk();
        assertTrue(recorded.size() >= 2);
        // Capture frames are 1024 bytes. Because the source level never changes, the first byte of
        // frame 0 and the last byte of frame 1 carry the same code.
        assertEquals(1024, recorded.get(0).length);
        assertEquals((byte) 0xFA, recorded.get(0)[0]); // A-law of 1000
        assertEquals((byte) 0xFA, recorded.get(1)[1023]);
    }

    @Test
    public void aecmRunsPlaybackAndCaptureThroughEchoCanceller() throws Exception {
        player.mIsAecm = true;
        player.startOutAudio();
        player.addToBuf(new AudioBuffer(new byte[1500], 1500));
        waitFor(played, 5);
        Thread.sleep(50); // the loop has played the queue and waits for more
        player.startInAudio();
        waitFor(recorded, 3);
        // network frames keep arriving while both run
        new Thread(() -> {
            // Queued from another thread while capture runs, so playback and capture overlap.
            player.addToBuf(new AudioBuffer(new byte[1600], 1600));
            player.addToBuf(new AudioBuffer(new byte[100], 100));
        }).start();
        // Eleven writes are expected: 1500 bytes as four 320-byte frames plus 220, then 1600 as
        // five frames of 320, then 100 whole.
        waitFor(played, 11);
        player.stopInAudio();
        assertTrue(recorded.size() >= 3);
        assertEquals(160, recorded.get(2).length); // frames of 160 samples for the echo canceller
        assertEquals((byte) 0xFA, recorded.get(2)[0]);
        assertEquals((byte) 0xFA, recorded.get(2)[159]);
        // the far-end frames were played in frames of 160 samples
        assertEquals(java.util.Arrays.asList(320, 320, 320, 320, 220, 320, 320, 320, 320, 320, 100), played);
    }

    @Test
    public void aecmPlaysOnWhenTheMicrophoneCannotStart() throws Exception {
        player.initAudioParameter(new AudioPlayer.MyAudioParameter(8000, 1, 8)); // no 8-bit recorder here
        player.mIsAecm = true;
        player.startOutAudio();
        player.startInAudio();
        player.addToBuf(new AudioBuffer(new byte[1000], 1000));
        waitFor(played, 4);
        // Playback still goes on without the microphone: 1000 bytes split as 320 × 3 + 40.
        assertEquals(java.util.Arrays.asList(320, 320, 320, 40), played);
    }

    @Test
    public void spilAudioBufferChunking() {
        Vector<AudioBuffer> parts = AudioPlayer.spilAudioBuffer(new AudioBuffer(new byte[2048], 2048), 1024);
        assertEquals(2, parts.size());
        assertEquals(1024, parts.get(1).mDataLen);
        // 2049 bytes leave a one-byte tail, which comes back in an array of exactly that length.
        byte[] data = new byte[2049];
        data[2048] = 7;
        parts = AudioPlayer.spilAudioBuffer(new AudioBuffer(data, 2049), 1024);
        assertEquals(3, parts.size());
        assertArrayEquals(new byte[]{7}, parts.get(2).mAudioBuf);
        // A buffer whose mDataLen already fits comes back as the same object, and so does any
        // buffer when the chunk size is 0.
        AudioBuffer fits = new AudioBuffer(new byte[1024], 1000);
        assertSame(fits, AudioPlayer.spilAudioBuffer(fits, 1024).get(0));
        assertSame(fits, AudioPlayer.spilAudioBuffer(fits, 0).get(0));
        // A null array gives a null result rather than an empty vector.
        assertNull(AudioPlayer.spilAudioBuffer(new AudioBuffer(null, 0), 1024));
    }
}
