/*
 * Opens ViewPagerActivity with the extras the gallery screens pass, then checks paging, the
 * thumbnail highlight, favourites, delete, share, video playback and rotation. setUp gives each
 * test a fresh Picasso instance, a temporary mounted storage root and an emptied FileProvider path
 * cache. It also writes four small PNG-encoded files into the Utils storage folder and sets a
 * listener that records what the viewer reports to GalleryActivity. open builds the intent and
 * runs the activity. The static helpers then drive the main looper, since smooth scrolls and
 * dialogs progress only when its queued work and frames are run.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gsm.spotshot.R;
import com.squareup.picasso.Picasso;
import com.sdk.activity.GalleryActivity;
import com.sdk.database.TableFavorites;
import com.sdk.database.TableMedias;
import com.sdk.eventlistener.EventListenerForNotify;
import com.sdk.pojo.GalleryPojos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The media viewer opened the way the gallery screens open it: three images and one video in the
 * storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    /**
     * Used to build intents and to reach the Wi-Fi system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Positions 0 to 3 in every launch list: a.jpg, b.jpg, c.png, then d.mp4.
     */
    private File[] media;
    /** What the viewer reported to GalleryActivity.eventListenerForNotify. */
    private final List<List<Object>> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Picasso 2.5.2's stats divide by the decoded-bitmap count, and a test's end drops the
        // messages still queued, which can leave that count 0 and kill a shared instance's stats
        // thread: each test gets an instance of its own.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        File root = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // The public directory is the same root, so public folders resolve under it as well.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // FileProvider keeps the storage root of an earlier test in this sandbox.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // getStoragePath creates the folder under the new root, so the files below can be written
        // into it.
        File dir = new File(new Utils("test", app).getStoragePath());
        media = new File[]{new File(dir, "a.jpg"), new File(dir, "b.jpg"), new File(dir, "c.png"), new File(dir, "d.mp4")};
        for (File f : media) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Every file, d.mp4 included, holds an 8x8 PNG, so each page and thumbnail can be
                // decoded.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        GalleryActivity.eventListenerForNotify = new EventListenerForNotify() {
            @Override
            public void onListenerForFavorite(int fragmentId, int currentPosition, String fileName) {
                // Each callback is stored as [fragmentId, position, path] so a whole sequence can
                // be compared.
                told.add(Arrays.asList(fragmentId, currentPosition, fileName));
            }

            @Override
            public void onListenerForDelete(int fragmentId, int position, GalleryPojos pojo) {
                told.add(Arrays.asList(fragmentId, position, pojo.getmFilePath()));
            }
        };
    }

    @Test
    public void pagingMovesPagerAndHighlightAndKeepsItOnRotation() {
        ActivityController<ViewPagerActivity> controller = open(R.id.nav_gallery, 1, false);
        ViewPagerActivity a = controller.get();
        ViewPager pager = a.findViewById(R.id.viewpagerforgalleryfragments);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(highlighted(a, 1));

        // From page 1, three Next clicks go 1, 2, 3, and the third finds no page after 3 and stays
        // there.
        click(a, "Next");
        click(a, "Next");
        click(a, "Next");
        assertEquals(3, pager.getCurrentItem());
        assertTrue(highlighted(a, 3));
        assertFalse(highlighted(a, 1));

        pager.beginFakeDrag();
        // Dragging right by 70% of the width moves back one page, from 3 to 2.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(highlighted(a, 2));

        // A thumbnail tap jumps straight to its page; settle runs the scroll's frames.
        thumb(a, 0).performClick();
        settle(pager);
        click(a, "Previous");
        assertEquals(0, pager.getCurrentItem());
        assertTrue(highlighted(a, 0));

        thumb(a, 2).performClick();
        settle(pager);
        // Adds the landscape qualifier, so the recreated screen uses its landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        // As on a device, the recreated screen gets a parcelled copy of the launch extras.
        Parcel parcel = Parcel.obtain();
        controller.getIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Swaps the extras for the unparcelled copy, so the recreated activity reads fresh objects
        // rather than the test's instances.
        controller.getIntent().replaceExtras(Intent.CREATOR.createFromParcel(parcel).getExtras());
        a = controller.recreate().get();
        idle();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpagerforgalleryfragments)).getCurrentItem());
        assertTrue(highlighted(a, 2));
        assertFalse(highlighted(a, 1));
        // Landscape shows the landscape button bar and hides the portrait one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_landscape_for_viewpager).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pagerbutton).getVisibility());
    }

    @Test
    public void favouriteIsStoredRemovedAndReported() {
        ViewPagerActivity a = open(R.id.nav_gallery, 1, false).get();
        ImageView fav = a.findViewById(R.id.fav_viewpager);
        // The first tap stores item 1, fills the icon and shows the overlay; the second removes it
        // and hollows the icon, and each tap is reported.
        fav.performClick();
        assertEquals(Collections.singletonList(media[1].getPath()), a.galleryDatabase.galleryDAO().getFav());
        assertEquals(R.drawable.fav_new_fill, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.inside_imageview).getVisibility());
        fav.performClick();
        assertTrue(a.galleryDatabase.galleryDAO().getFav().isEmpty());
        assertEquals(R.drawable.fav_new_hollow, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(Arrays.asList(R.id.nav_gallery, 1, media[1].getPath()),
                Arrays.asList(R.id.nav_gallery, 1, media[1].getPath())), told);

        // From the favourites tab a tap removes the item; the last one closes the viewer.
        for (int i = 0; i < 2; i++) {
            // Seeds items 0 and 1 as favourites, with their positions, before the favourites
            // launch.
            TableFavorites row = new TableFavorites();
            row.setFavNames(media[i].getPath());
            row.setPos(i);
            a.galleryDatabase.galleryDAO().addFavName(row);
        }
        // The favourites launch lists only items 0 and 1, built with the two-argument constructor.
        a = open(R.id.nav_favorites, 0, true).get();
        ViewPager pager = a.findViewById(R.id.viewpagerforgalleryfragments);
        // On the favourites tab the tap unfavourites item 0 and removes its page, which leaves
        // one.
        a.findViewById(R.id.fav_viewpager).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(Collections.singletonList(media[1].getPath()), a.galleryDatabase.galleryDAO().getFav());
        assertFalse(a.isFinishing());
        // The remaining page's icon has the fav_viewpager1 id; unfavouriting the last item
        // finishes the activity.
        a.findViewById(R.id.fav_viewpager1).performClick();
        assertTrue(a.galleryDatabase.galleryDAO().getFav().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndRowsAndClosesWhenEmpty() {
        ActivityController<ViewPagerActivity> controller = open(R.id.nav_gallery, 0, false);
        ViewPagerActivity a = controller.get();
        // A media row for file 0, so the delete's database cleanup can be checked.
        a.galleryDatabase.galleryDAO().addMediaNames(new TableMedias(media[0].getPath(), 0));
        ViewPager pager = a.findViewById(R.id.viewpagerforgalleryfragments);

        // Cancel keeps everything.
        confirmDelete(a, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(media[0].exists());
        // Confirming removes the file, its media row and its page (four to three), and reports the
        // position and path.
        confirmDelete(a, DialogInterface.BUTTON_POSITIVE);
        assertFalse(media[0].exists());
        assertEquals(0, a.galleryDatabase.galleryDAO().getMediaCount(media[0].getPath()));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Collections.singletonList(Arrays.asList(R.id.nav_gallery, 0, media[0].getPath())), told);

        // A rotation keeps the deleted item out, though the launch extras still hold all four.
        ArrayList<GalleryPojos> launched = new ArrayList<>();
        for (int i = 0; i < media.length; i++) launched.add(new GalleryPojos(i, media[i].getPath(), false));
        // The extras hold all four items again before the recreate.
        controller.getIntent().putParcelableArrayListExtra("filepathlist", launched);
        a = controller.recreate().get();
        idle();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpagerforgalleryfragments)).getAdapter().getCount());

        // Each confirm deletes the page now shown; files 1, 2 and 3 go in turn, so after a delete
        // the next item takes the current page.
        for (int i = 1; i < 4; i++) {
            confirmDelete(a, DialogInterface.BUTTON_POSITIVE);
            assertFalse(media[i].exists());
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsContentUriOrWarnsOnCameraWifi() {
        ViewPagerActivity a = open(R.id.nav_gallery, 2, false).get();
        click(a, "Share");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a FileProvider content URI, not as a file URI.
        assertEquals("content://com.gsm.spotshot.provider/spotshot/c.png", uri.toString());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SpotShot-A1");
        // With this SSID on the shadow Wi-Fi, share starts nothing and shows a dialog whose title
        // names the network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        click(a, "Share");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("SpotShot-A1"));
    }

    @Test
    public void tappingVideoPagePlaysItAndCloseAndBackStopIt() {
        ViewPagerActivity a = open(R.id.nav_gallery, 3, false).get();
        ViewPager pager = a.findViewById(R.id.viewpagerforgalleryfragments);
        PlayerView player = a.findViewById(R.id.video_view);
        TextView title = a.findViewById(R.id.view_toolbar);
        // Tapping the image on the video page shows the player and sets the "Video Player" title.
        currentPage(pager).findViewById(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Video Player", title.getText().toString());
        Player first = player.getPlayer();
        // Compares paths, because the player holds a file URI for d.mp4.
        assertEquals(Uri.fromFile(media[3]).getPath(), first.getCurrentMediaItem().playbackProperties.uri.getPath());

        // The back arrow during playback stops the player, hides it, shows the pager again and
        // keeps the activity open.
        a.findViewById(R.id.backarrow).performClick();
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertFalse(a.isFinishing());

        currentPage(pager).findViewById(R.id.imageView).performClick();
        Player second = player.getPlayer();
        // A second tap builds a new player, and it is playing rather than idle.
        assertTrue(second != first && second.getPlaybackState() != Player.STATE_IDLE);
        // Back during playback stops that player and finishes the activity.
        a.onBackPressed();
        assertEquals(Player.STATE_IDLE, second.getPlaybackState());
        assertTrue(a.isFinishing());

        // A thumbnail tap closes the player too; one back-arrow tap then leaves.
        a = open(R.id.nav_gallery, 3, false).get();
        currentPage(a.findViewById(R.id.viewpagerforgalleryfragments)).findViewById(R.id.imageView).performClick();
        // A thumbnail tap also hides the player, so the next back-arrow tap finishes the activity.
        thumb(a, 3).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.video_view).getVisibility());
        a.findViewById(R.id.backarrow).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void olderGalleryHandsItsListOverAndFavouriteAndDeleteWork() {
        // No GalleryActivity listener: the viewer must work when opened from the older Gallery
        // screen.
        GalleryActivity.eventListenerForNotify = null;
        Intent start = new Intent(app, Gallery.class).putExtra("filePath", media[0].getParent());
        Gallery gallery = Robolectric.buildActivity(Gallery.class, start).setup().get();
        // Gallery lists the folder asynchronously; the test waits until all four files are listed.
        waitFor(() -> Gallery.loadImageValues.size() == 4);
        // Gallery starts the viewer itself, and the test feeds that intent into ViewPagerActivity.
        gallery.onPictureClicked(1);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        idle();
        // The path comes from Gallery's list, which is where the viewer's item 1 came from.
        String path = Gallery.loadImageValues.get(1).getFilePath();

        a.findViewById(R.id.fav_viewpager).performClick();
        assertEquals(Collections.singletonList(path), a.galleryDatabase.galleryDAO().getFav());
        confirmDelete(a, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpagerforgalleryfragments)).getAdapter().getCount());
    }

    /** Starts the viewer with the extras AdapterPicture gives it. */
    private ActivityController<ViewPagerActivity> open(int bottomItem, int position, boolean favourites) {
        ArrayList<GalleryPojos> list = new ArrayList<>();
        for (int i = 0; i < media.length; i++) {
            // Favourites launches hold items 0 and 1 only; gallery launches hold all four, with
            // the three-argument constructor and false.
            if (!favourites || i < 2) {
                list.add(favourites ? new GalleryPojos(i, media[i].getPath()) : new GalleryPojos(i, media[i].getPath(), false));
            }
        }
        Intent intent = new Intent(app, ViewPagerActivity.class);
        intent.putParcelableArrayListExtra("filepathlist", list);
        intent.putExtra("position", position);
        intent.putExtra("isVideo", false);
        // The favourites test reuses this helper, so type is 0 for every launch it makes.
        intent.putExtra("type", 0);
        intent.putExtra("selectedBottomItem", bottomItem);
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
        idle();
        return controller;
    }

    private void confirmDelete(ViewPagerActivity a, int button) {
        // The delete dialog can appear only after queued work runs, so the helper polls until the
        // latest dialog differs from the one seen before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(a, "Delete");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void click(ViewPagerActivity a, String description) {
        ArrayList<View> views = new ArrayList<>();
        // More than one view can carry the description, so the first one shown is clicked.
        a.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : views) {
            if (v.isShown()) {
                v.performClick();
                settle(a.findViewById(R.id.viewpagerforgalleryfragments));
                return;
            }
        }
        throw new AssertionError("no visible " + description);
    }

    private static View thumb(ViewPagerActivity a, int position) {
        RecyclerView strip = a.findViewById(R.id.image_thumb_listview);
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        // The holder is null until the strip has laid out that position.
        assertNotNull(holder);
        return holder.itemView.findViewById(R.id.image_thumb);
    }

    /** The strip frames the highlighted thumbnail with 4px of green padding. */
    private static boolean highlighted(ViewPagerActivity a, int position) {
        return thumb(a, position).getPaddingLeft() == 4;
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge equals the pager's scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }

    /** Runs the frames of a smooth page scroll (the host draws none by itself). */
    private static void settle(ViewPager pager) {
        // Sixty frames of 16 ms, about one second: each computeScroll advances the smooth scroll
        // by one frame.
        for (int i = 0; i < 60; i++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idle();
    }

    private static void idle() {
        // Runs every task due within the next 500 ms, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds, each idling 500 ms of looper time and sleeping 10 ms for background
        // threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
