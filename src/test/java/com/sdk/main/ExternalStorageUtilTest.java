/*
 * Checks ExternalStorageUtil's state, directory and size helpers, its share-list builder, and
 * Utils.getStoragePath. Robolectric's environment shadow reports a temporary folder as the mounted
 * external storage. Before each test, mountStorage points both the storage and the public
 * directories at that folder and creates DCIM, which the size and share helpers work from. The
 * first test ends by switching the state to unmounted and checks the empty results. The second
 * writes a session folder and a list of byte arrays, then reads back the copies.
 */
package com.sdk.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ExternalStorageUtilTest {
    /**
     * Gives each test a fresh root that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    private File root;
    private File dcim;

    @Before
    public void mountStorage() throws Exception {
        // storage as on a device: mounted, with the public folders under it
        root = sdcard.getRoot();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // With the public directory at the root too, public folders such as DCIM and Movies
        // resolve to root/DCIM and root/Movies.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dcim = new File(root, Environment.DIRECTORY_DCIM);
        // mkdirs returns true only if DCIM did not yet exist, which confirms the root is fresh.
        assertTrue(dcim.mkdirs());
    }

    /**
     * Reduces URIs to path strings so a whole list can be compared with assertEquals.
     */
    private static List<String> paths(List<Uri> uris) {
        List<String> out = new ArrayList<>();
        for (Uri uri : uris) {
            out.add(uri.getPath());
        }
        return out;
    }

    @Test
    public void stateDirectoriesSizesAndStoragePath() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ExternalStorageUtil.isExternalStorageMounted());
        assertFalse(ExternalStorageUtil.isExternalStorageReadOnly());
        // Without an argument, the public base directory is DCIM.
        assertEquals(dcim.getAbsolutePath(), ExternalStorageUtil.getPublicExternalStorageBaseDir());
        assertEquals(new File(root, Environment.DIRECTORY_MOVIES).getAbsolutePath(),
                ExternalStorageUtil.getPublicExternalStorageBaseDir(Environment.DIRECTORY_MOVIES));
        assertTrue(ExternalStorageUtil.getPrivateExternalStorageBaseDir(context, "Pictures").endsWith("Pictures"));
        assertFalse(ExternalStorageUtil.getPrivateCacheExternalStorageBaseDir(context).isEmpty());
        // Sizes come out in whole megabytes of 1024*1024 bytes, rounded down: 1,000,000 blocks *
        // 4096 bytes = 4,096,000,000, and 4,096,000,000 / 1,048,576 = 3906.25 gives 3906. 500,000
        // free blocks give 1953.125, so 1953, and 400,000 available blocks give 1562.5, so 1562.
        ShadowStatFs.registerStats(dcim, 1000000, 500000, 400000); // 4096-byte blocks
        assertEquals(3906, ExternalStorageUtil.getExternalStorageSpace());
        assertEquals(1953, ExternalStorageUtil.getExternalStorageLeftSpace());
        assertEquals(1562, ExternalStorageUtil.getExternalStorageAvailableSpace());

        String media = new File(dcim, "SME SPOT SHOT/SME").getAbsolutePath();
        // getStoragePath creates the folder under DCIM when it is missing, as the isDirectory
        // check then shows.
        assertEquals(media, new Utils("test", context).getStoragePath());
        assertTrue(new File(media).isDirectory());
        // existing folder: the fixed path, fixed when Constants is first loaded in this process
        assertTrue(new Utils("test", context).getStoragePath().endsWith("/DCIM/SME SPOT SHOT/SME"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(ExternalStorageUtil.isExternalStorageMounted());
        // When unmounted, the helpers return an empty path and a size of zero instead of failing.
        assertEquals("", ExternalStorageUtil.getPublicExternalStorageBaseDir());
        assertEquals(0, ExternalStorageUtil.getExternalStorageSpace());
    }

    @Test
    public void shareFileListFromSessionFolderAndFromBytes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File base = new File(root, "sessions");
        File session = new File(base, "trip");
        assertTrue(session.mkdirs());
        for (int i = 0; i < 3; i++) {
            // Each picture starts with its own index byte, so a copy can be matched to its source.
            Files.write(new File(session, i + ".jpg").toPath(), new byte[]{(byte) i, 9});
        }
        Files.write(new File(session, "notes.txt").toPath(), new byte[]{1}); // not shared
        // With no byte list, the session's .jpg files are copied into DCIM/<session> in name
        // order, and notes.txt is left out.
        List<Uri> shared = ExternalStorageUtil.getShareFileList(base.getPath(), "trip", activity, null);
        File copies = new File(dcim, "trip");
        assertEquals(Arrays.asList(new File(copies, "0.jpg").getPath(), new File(copies, "1.jpg").getPath(),
                new File(copies, "2.jpg").getPath()), paths(shared));
        // The copy of 2.jpg holds the source's bytes {2, 9}.
        assertArrayEquals(new byte[]{2, 9}, Files.readAllBytes(new File(copies, "2.jpg").toPath()));

        ArrayList<byte[]> pictures = new ArrayList<>(Arrays.asList(new byte[]{1, 2, 3}, new byte[]{4}));
        // The session folder is missing but bytes are given: each array is written as <index>.jpg
        // into the fixed test folder under DCIM.
        shared = ExternalStorageUtil.getShareFileList(base.getPath(), "no such session", activity, pictures);
        File test = new File(dcim, "SME SpotShot Test");
        assertEquals(Arrays.asList(new File(test, "0.jpg").getPath(), new File(test, "1.jpg").getPath()), paths(shared));
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(new File(test, "1.jpg").toPath()));
    }
}
