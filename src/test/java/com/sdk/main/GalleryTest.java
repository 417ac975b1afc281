/*
 * Drives the Gallery activity and its pictures, albums and favourites tabs under Robolectric, on a
 * temporary folder set up as mounted external storage. start clears Picasso's shared instance,
 * builds the folder with the named files and opens Gallery on it. open then polls until the
 * AsyncTask that lists the folder has set the pictures adapter. Other helpers lay out a grid at a
 * fixed 1080x1920 so its children exist, enter select mode, tick items and open the sidebar, or go
 * through the add-to-album dialog. Results are read from the static Gallery.loadImageValues and
 * Gallery.more, the activity's views, the files on disk and the gallery database's DAO.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.squareup.picasso.Picasso;
import com.sdk.pojo.ModelForAlbum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by start; paths() and the file-count assertions resolve against it.
     */
    private File dir;

    /** Gallery on a DCIM folder holding the given files ("notes.txt" is the stray non-media file); none: no folder. */
    private Gallery start(String... names) throws Exception {
        // Picasso 2.5.2's stats divide by the decoded-bitmap count, and a test's end drops the
        // messages still queued, which can leave that count 0 and kill a shared instance's stats
        // thread: each test gets an instance of its own.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // newFolder rejects a name that already exists, so start can run only once per test;
        // tickLeftInAnEarlierGalleryIsDropped reopens through open instead.
        File root = tmp.newFolder("sd");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        dir = new File(root, "DCIM/SME SPOT SHOT/SME");
        // With no names, the folder is never created, which is the case missingFolderListsNothing
        // needs.
        if (names.length > 0) dir.mkdirs();
        for (String n : names) {
            // Three arbitrary bytes per file: the tests count, tick and delete items but never
            // need a decodable picture.
            try (FileOutputStream o = new FileOutputStream(new File(dir, n))) { o.write(new byte[]{1, 2, 3}); }
        }
        // The folder reaches Gallery only through the "filePath" extra.
        return open(new Intent(RuntimeEnvironment.getApplication(), Gallery.class).putExtra("filePath", dir.getAbsolutePath()));
    }

    private Gallery open(Intent i) throws Exception {
        Gallery g = Robolectric.buildActivity(Gallery.class, i).setup().get();
        // The pictures are listed by an AsyncTask; wait for its adapter.
        for (int k = 0; k < 500 && ((RecyclerView) g.findViewById(R.id.recyclerviewforpicture)).getAdapter() == null; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return g;
    }

    private RecyclerView grid(Gallery g, int id) {
        // Runs pending adapter updates first, so measuring sees the current items.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView r = g.findViewById(id);
        // RecyclerView creates children only when measured and laid out; without this, getChildAt
        // returns null.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r;
    }

    private void click(Gallery g, int... ids) {
        for (int id : ids) {
            g.findViewById(id).performClick();
            // Idles after each click, so work the click posted runs before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Select, tap the grid items at the given positions, then open the sidebar. */
    private void selectPictures(Gallery g, int... positions) {
        click(g, R.id.select);
        RecyclerView pics = grid(g, R.id.recyclerviewforpicture);
        // A child index stands for an adapter position here, because the few items all fit from
        // the top of the laid-out grid.
        for (int p : positions) pics.getChildAt(p).findViewById(R.id.image).performClick();
        click(g, R.id.more);
    }

    private void addToNewAlbum(Gallery g, String name, int... positions) {
        selectPictures(g, positions);
        click(g, R.id.addtoablummenu);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Chooses a new album, types its name and submits, which stores the album with the ticked
        // items.
        d.findViewById(R.id.createnewalbum).performClick();
        ((TextView) d.findViewById(R.id.edt_comment)).setText(name);
        d.findViewById(R.id.buttonSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> paths(String... names) {
        List<String> l = new ArrayList<>();
        for (String n : names) l.add(new File(dir, n).getAbsolutePath());
        return l;
    }

    private GalleryDataAccessObject dao(Gallery g) {
        // The activity's own database, the one its menus write to.
        return g.galleryDatabase.galleryDataAccessObject();
    }

    @Test
    public void picturesListReversedThenShareDeleteCancelAndOpen() throws Exception {
        Gallery g = start("a.jpg", "b.png", "c.mp4", "notes.txt");
        List<String> listed = new ArrayList<>();
        // Gallery shows the files in the reverse of listFiles order, and notes.txt is listed too,
        // which makes four items.
        for (File f : dir.listFiles()) listed.add(f.getAbsolutePath());
        Collections.reverse(listed);
        List<String> shown = new ArrayList<>();
        for (GalleryPojo p : Gallery.loadImageValues) shown.add(p.getFilePath());
        assertEquals(listed, shown);
        assertEquals(4, grid(g, R.id.recyclerviewforpicture).getAdapter().getItemCount());

        // Select all, after one item was ticked, shows more and shares each item once; close leaves select mode.
        click(g, R.id.select);
        // One item is ticked first, so the test shows that select all then selects every item
        // rather than toggling the ticked one off.
        grid(g, R.id.recyclerviewforpicture).getChildAt(0).findViewById(R.id.image).performClick();
        click(g, R.id.select_all);
        assertEquals(View.VISIBLE, Gallery.more.getVisibility());
        click(g, R.id.more, R.id.share_menu);
        // Four streams: the pre-ticked item is not shared twice.
        assertEquals(4, shadowOf(g).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        click(g, R.id.close_all);
        // Close leaves select mode: the select button is back and select all is hidden.
        assertEquals(View.VISIBLE, g.select.getVisibility());
        assertEquals(View.GONE, g.selectAll.getVisibility());

        selectPictures(g, 0, 1);
        assertEquals(View.VISIBLE, g.sidebarLayout.getVisibility());
        click(g, R.id.share_menu);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a send intent carrying the ticked items as an
        // EXTRA_STREAM list.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ArrayList<Uri> uris = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        selectPictures(g, 0);
        // Cancel hides both the sidebar and the more button.
        click(g, R.id.cancel);
        assertEquals(View.GONE, g.sidebarLayout.getVisibility());
        assertEquals(View.GONE, Gallery.more.getVisibility());

        selectPictures(g, 0, 2);
        click(g, R.id.delete_menu);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title counts the ticked items, and no file is removed before the confirm.
        assertEquals("2 items will be deleted.", shadowOf(confirm).getTitle().toString());
        assertEquals(4, dir.list().length);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting positions 0 and 2 of four moves the old items 1 and 3 to positions 0 and 1.
        assertEquals(Arrays.asList(shown.get(1), shown.get(3)), Arrays.asList(Gallery.loadImageValues.get(0).getFilePath(), Gallery.loadImageValues.get(1).getFilePath()));
        assertEquals(2, dir.list().length);

        grid(g, R.id.recyclerviewforpicture).getChildAt(1).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(g).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // Outside select mode, a tap opens the viewer at the tapped position.
        assertEquals(1, viewer.getIntExtra("position", -1));
        // After that tap, ticking a box in select mode still selects.
        click(g, R.id.select);
        // Uses the checkbox rather than the image to tick, after the viewer was opened from this
        // grid.
        grid(g, R.id.recyclerviewforpicture).getChildAt(0).findViewById(R.id.selected_to_favs).performClick();
        assertTrue(Gallery.more.isEnabled());
    }

    @Test
    public void favouritesToggleForSeveralAndAlbumNameIsNotAddedTwice() throws Exception {
        Gallery g = start("a.jpg", "b.png", "c.mp4");
        List<String> shown = new ArrayList<>();
        for (GalleryPojo p : Gallery.loadImageValues) shown.add(p.getFilePath());
        selectPictures(g, 0, 2);
        click(g, R.id.addtofavmenu);
        // The DAO now holds the paths of items 0 and 2.
        assertEquals(Arrays.asList(shown.get(0), shown.get(2)), dao(g).getFav());
        // Two favourites taken out together.
        selectPictures(g, 0, 2);
        // Tapping favourite again with both ticked removes both.
        click(g, R.id.addtofavmenu);
        assertEquals(0, dao(g).getFav().size());
        // The flags on the listed items are cleared too, not just the database rows.
        assertFalse(Gallery.loadImageValues.get(0).isFavoritesOrNot() || Gallery.loadImageValues.get(2).isFavoritesOrNot());

        addToNewAlbum(g, "Trip", 0, 1);
        // A second "Trip" adds to the same album: its name is stored once, and it ends up holding
        // all three paths in listed order.
        addToNewAlbum(g, "Trip", 2);
        assertEquals(Collections.singletonList("Trip"), dao(g).getAlbumFolderNames());
        assertEquals(shown, dao(g).getImageValues("Trip"));
    }

    @Test
    public void albumsTabListsOpensDeletesAndBackCancelsSelection() throws Exception {
        Gallery g = start("a.jpg", "b.png", "c.mp4");
        List<String> shown = new ArrayList<>();
        for (GalleryPojo p : Gallery.loadImageValues) shown.add(p.getFilePath());
        selectPictures(g, 1);
        click(g, R.id.addtofavmenu);
        // Item 1 is a favourite before it goes into Trip, so only its row in the album view shows
        // the favourite icon below.
        addToNewAlbum(g, "Trip", 0, 1);
        // An existing album takes more items.
        selectPictures(g, 2);
        click(g, R.id.addtoablummenu);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The existing-album list has one row, Trip; tapping it adds item 2 to Trip.
        d.findViewById(R.id.existingalbum).performClick();
        ListView existing = (ListView) ((LinearLayout) d.findViewById(R.id.llistofalbums)).getChildAt(0);
        assertEquals(1, existing.getCount());
        existing.performItemClick(null, 0, 0);
        addToNewAlbum(g, "Zoo", 2);

        ((ViewPager) g.findViewById(R.id.galleryviewpager)).setCurrentItem(1);
        RecyclerView albums = grid(g, R.id.recyclerviewforalbums);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Row 0 is Trip, which holds the three items; tapping it outside select mode opens
        // AlbumImages.
        albums.getChildAt(0).findViewById(R.id.album_layout).performClick();
        Intent open = shadowOf(g).getNextStartedActivity();
        assertEquals(AlbumImages.class.getName(), open.getComponent().getClassName());
        // Builds AlbumImages from the started intent, as the system would.
        AlbumImages images = Robolectric.buildActivity(AlbumImages.class, open).setup().get();
        RecyclerView imageGrid = images.findViewById(R.id.album_image_recycler);
        imageGrid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        imageGrid.layout(0, 0, 1080, 1920);
        assertEquals(3, imageGrid.getChildCount());
        for (int k = 0; k < 3; k++) {
            // The album's items are in AlbumsFragment's static list, in the order they were added.
            assertEquals(shown.get(k), AlbumsFragment.albumImages.get(k).getFilePath());
            assertEquals(k == 1 ? View.VISIBLE : View.GONE, imageGrid.getChildAt(k).findViewById(R.id.favs_icon).getVisibility());
        }

        // Back in select mode only leaves the selection.
        click(g, R.id.select);
        grid(g, R.id.recyclerviewforalbums).getChildAt(0).findViewById(R.id.album_layout).performClick();
        click(g, R.id.more);
        assertEquals(View.VISIBLE, g.sidebarLayout.getVisibility());
        // In select mode, back only ends the selection: the activity stays, the sidebar closes and
        // the select button returns.
        g.onBackPressed();
        assertFalse(g.isFinishing());
        assertEquals(View.GONE, g.sidebarLayout.getVisibility());
        assertEquals(View.VISIBLE, g.select.getVisibility());

        click(g, R.id.select);
        grid(g, R.id.recyclerviewforalbums).getChildAt(0).findViewById(R.id.album_layout).performClick();
        // After the row is rebound, its box must still be ticked.
        grid(g, R.id.recyclerviewforalbums).getAdapter().notifyItemChanged(0); // a rebound row keeps its tick
        assertTrue(((CheckBox) grid(g, R.id.recyclerviewforalbums).getChildAt(0).findViewById(R.id.checkbox_in_album_names)).isChecked());
        // Deleting the ticked album removes only its name and rows; the three files stay on disk.
        click(g, R.id.more, R.id.delete_menu);
        assertEquals(Collections.singletonList("Zoo"), dao(g).getAlbumFolderNames());
        assertEquals(1, grid(g, R.id.recyclerviewforalbums).getAdapter().getItemCount());
        assertEquals(3, dir.list().length);
    }

    @Test
    public void favouritesTabReloadsAfterChanges() throws Exception {
        Gallery g = start("a.jpg", "b.png", "c.mp4");
        // The fragment here is never attached; the call must not throw when the pager makes it
        // before attachment.
        new FavouritesFragment().setUserVisibleHint(true); // as the pager may, before the page is attached
        selectPictures(g, 0, 1);
        click(g, R.id.addtofavmenu);
        ((ViewPager) g.findViewById(R.id.galleryviewpager)).setCurrentItem(2);
        assertEquals(2, grid(g, R.id.recyclerviewforfavourites).getAdapter().getItemCount());

        ((ViewPager) g.findViewById(R.id.galleryviewpager)).setCurrentItem(0);
        selectPictures(g, 1);
        // Unfavouriting item 1 leaves one favourite, which the tab must show on its next visit.
        click(g, R.id.addtofavmenu);
        ((ViewPager) g.findViewById(R.id.galleryviewpager)).setCurrentItem(2);
        RecyclerView favs = grid(g, R.id.recyclerviewforfavourites);
        assertEquals(1, favs.getAdapter().getItemCount());
        favs.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(g).getNextStartedActivity();
        // Opened from favourites, the viewer gets type 2 and a list holding only the favourites.
        assertEquals(2, viewer.getIntExtra("type", -1));
        assertEquals(1, viewer.getParcelableArrayListExtra("filepathlist").size());
    }

    @Test
    public void tabsFollowSwipesAndBackLeavesOnCameraWifi() throws Exception {
        Gallery g = start("a.jpg");
        TabLayout tabs = g.findViewById(R.id.sliding_tabLayout);
        for (int t = 0; t < 3; t++) { // the labels are white on the black strip
            assertEquals(Color.WHITE, ((TextView) tabs.getTabAt(t).getCustomView()).getCurrentTextColor());
        }
        ViewPager pager = g.findViewById(R.id.galleryviewpager);
        pager.setCurrentItem(1);
        // Paging moves the tab, selecting a tab moves the pager, and the toolbar title follows
        // both.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Albums", g.toolbarName.getText().toString());
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Favourites", g.toolbarName.getText().toString());

        // Not on the camera's Wi-Fi: back offers the Home dialog and stays.
        g.onBackPressed();
        assertFalse(g.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // The toolbar arrow does the same on the pictures page, with the albums page in select mode.
        ShadowAlertDialog.getLatestDialog().dismiss();
        // The albums page is put in select mode, then the pictures page is shown; the arrow must
        // still open the dialog.
        pager.setCurrentItem(1);
        click(g, R.id.select);
        pager.setCurrentItem(0);
        ((ViewGroup) g.toolbarName.getParent()).getChildAt(0).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // With the shadow Wi-Fi reporting this SSID, back finishes the activity instead of showing
        // the dialog.
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID("SpotShot-A1");
        shadowOf((WifiManager) g.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
        pager.setCurrentItem(1);
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    @Test
    public void missingFolderListsNothing() throws Exception {
        Gallery g = start();
        // With the folder missing, the adapter is set but empty.
        assertEquals(0, grid(g, R.id.recyclerviewforpicture).getAdapter().getItemCount());
    }

    @Test
    public void tickLeftInAnEarlierGalleryIsDropped() throws Exception {
        Gallery g = start("a.jpg", "b.png");
        click(g, R.id.select);
        grid(g, R.id.recyclerviewforpicture).getChildAt(0).findViewById(R.id.image).performClick();
        // Back in select mode leaves select mode, and the same intent is then used to open a
        // second Gallery.
        g.onBackPressed();
        Gallery again = open(g.getIntent());
        ViewPager pager = again.findViewById(R.id.galleryviewpager);
        pager.setCurrentItem(1);
        click(again, R.id.select);
        pager.setCurrentItem(0);
        // The title stays "Gallery", so the first activity's tick does not count as a selection on
        // the new one.
        assertEquals("Gallery", again.toolbarName.getText().toString());
    }

    @Test
    public void albumRowsShownAgainAfterADelete() throws Exception {
        Gallery g = start("a.jpg");
        List<ModelForAlbum> albums = new ArrayList<>();
        for (String n : new String[]{"A", "B", "C"}) albums.add(new ModelForAlbum(n, ""));
        // A hand-built adapter with three rows and a click callback that does nothing.
        AdapterForAlbum adapter = new AdapterForAlbum(g, albums, position -> { });
        RecyclerView r = g.findViewById(R.id.recyclerviewforalbums);
        // With no animator, removed and inserted rows are laid out at once, and no view is left
        // mid-animation.
        r.setItemAnimator(null);
        r.setAdapter(adapter);
        grid(g, R.id.recyclerviewforalbums);
        // Row 0 is deleted and row D inserted at the end, so the recycled views must all be laid
        // out visible.
        adapter.deleteItem(0);
        albums.add(new ModelForAlbum("D", ""));
        adapter.notifyItemInserted(2);
        r = grid(g, R.id.recyclerviewforalbums);
        assertEquals(3, r.getChildCount());
        for (int k = 0; k < 3; k++) assertEquals(View.VISIBLE, r.getChildAt(k).getVisibility());
    }
}
