/*
 * Robolectric tests for GalleryActivity. Each test writes small JPEG and MP4 files into the app's
 * storage folder, then starts the activity with an intent carrying that folder and "from" set to
 * "new". They drive it through item taps, the more-menu popup, bottom navigation and confirm
 * dialogs. Assertions check the folder on disk, the activity's lists (mGalleryData, favList,
 * AlbumItemsList), item visibility and the favourite and album rows in the activity's database.
 * The helpers at the end follow each action with idle, which runs the main looper and lays out the
 * window so RecyclerView children exist to look up.
 */
package com.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.database.GalleryDAO;
import com.sdk.main.Utils;
import com.sdk.main.ViewPagerActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * GalleryActivity started as NewActivity starts it, on JPEG/MP4 files in the storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * The folder the app reports as its storage path. Every test starts with it empty.
     */
    private File dir;
    /**
     * Kept so a test can step the activity through its lifecycle after start.
     */
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity g;

    @Before
    public void storage() throws Exception {
        // The app fixes its folder once per process (Constants.STORAGE_DIRECTORY), so take the one
        // it reports and mount the storage root above it, as on a device.
        File root = new File("target/gallery-storage").getAbsoluteFile();
        // The first pass mounts storage at a first guess and asks Utils for its path. The root is
        // then reset to three levels above that path, so the second pass mounts storage where the
        // reported folder really lies beneath it.
        for (int i = 0; i < 2; i++) {
            ShadowEnvironment.setExternalStorageDirectory(root.toPath());
            ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            new File(root, "DCIM/SME SPOT SHOT/SME").mkdirs();
            // Utils builds the path from the storage mounted just above, so this must come after
            // the ShadowEnvironment calls.
            dir = new File(new Utils("test", RuntimeEnvironment.getApplication()).getStoragePath());
            root = dir.getParentFile().getParentFile().getParentFile();
        }
        dir.mkdirs();
        // Clears the files left by an earlier test, since the folder is shared by all tests in the
        // process.
        for (File f : dir.listFiles()) f.delete();
        // FileProvider keeps the roots of the first share of the process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void listsTheFolderReversedWithPlayOverlayOnVideos() throws Exception {
        start("a.jpg", "b.mp4", "c.jpg");
        List<String> expected = new ArrayList<>();
        // The expected order is the folder's listing order reversed, whatever order the file
        // system lists in, not alphabetical order.
        for (File f : dir.listFiles()) expected.add(f.getName());
        Collections.reverse(expected);
        assertEquals(expected, names(g.mGalleryData));
        assertEquals(3, grid().getChildCount());
        for (int i = 0; i < 3; i++)
            assertEquals(expected.get(i).endsWith(".mp4"), item(i, R.id.play_overlay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, g.findViewById(R.id.tv_select).getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyGridWithoutSelect() throws Exception {
        // With no files the grid never gets a child, so start's wait runs its full 500 rounds of
        // at least 10 ms each.
        start();
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals(View.GONE, g.findViewById(R.id.tv_select).getVisibility());
    }

    @Test
    public void selectTapCheckboxSelectAllAndClose() throws Exception {
        start("a.jpg", "b.jpg", "c.mp4");
        // In select mode every item shows its checkbox, but the delete button stays hidden until
        // something is checked.
        click(R.id.tv_select);
        assertEquals(View.VISIBLE, item(0, R.id.selected_to_favs).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.iv_delete).getVisibility());
        // In select mode a tap on the image checks the item instead of opening the viewer;
        // clicking the checkbox on item 2 does the same.
        tap(0);
        item(2, R.id.selected_to_favs).performClick();
        idle();
        assertEquals(Arrays.asList(true, false, true), checked(g.mGalleryData));
        assertEquals(View.VISIBLE, g.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.VISIBLE, g.findViewById(R.id.iv_more).getVisibility());
        click(R.id.cb_select_all);
        assertEquals(Arrays.asList(true, true, true), checked(g.mGalleryData));
        click(R.id.iv_close_all);
        assertEquals(Arrays.asList(false, false, false), checked(g.mGalleryData));
        assertEquals(View.INVISIBLE, item(0, R.id.selected_to_favs).getVisibility());
        assertEquals(View.VISIBLE, g.findViewById(R.id.tv_select).getVisibility());
    }

    @Test
    public void deleteCheckedAfterConfirmRemovesFilesAndRows() throws Exception {
        start("a.jpg", "b.jpg", "c.mp4");
        String first = g.mGalleryData.get(0).getmFilePath();
        click(R.id.tv_select);
        tap(0);
        // Makes item 0 a favourite first, so the delete must also remove its favourite row. Select
        // mode is entered again before checking items 0 and 1.
        menu(R.id.menu_add_to_fav);
        click(R.id.tv_select);
        tap(0);
        tap(1);
        click(R.id.iv_delete);
        confirm();
        assertEquals(1, dir.list().length);
        assertEquals(1, g.mGalleryData.size());
        assertEquals(1, grid().getChildCount());
        // Item 0 was among the checked items, so its file is gone.
        assertFalse(new File(first).exists());
        // The only favourite was item 0, so deleting its file also emptied the favourites table.
        assertTrue(dao().getFav().isEmpty());
    }

    @Test
    public void favouritesAddListRemoveAndDelete() throws Exception {
        start("a.jpg", "b.jpg", "c.mp4");
        click(R.id.tv_select);
        tap(0);
        tap(2);
        menu(R.id.menu_add_to_fav);
        // The favourite mark shows on the chosen items and stays hidden on item 1, which was not
        // chosen.
        assertEquals(View.VISIBLE, item(0, R.id.favs_icon).getVisibility());
        assertEquals(View.GONE, item(1, R.id.favs_icon).getVisibility());
        assertEquals(2, dao().getFav().size());

        nav(R.id.nav_favorites);
        assertEquals(2, grid().getChildCount());
        click(R.id.tv_select);
        tap(0);
        // Remove in the favourites tab drops the favourite row only; the database then holds just
        // the path still listed.
        menu(R.id.menu_remove);
        assertEquals(1, g.favList.size());
        assertEquals(Collections.singletonList(g.favList.get(0).getmFilePath()), dao().getFav());

        click(R.id.tv_select);
        click(R.id.cb_select_all);
        click(R.id.iv_delete);
        confirm();
        // Deleting from the favourites tab removes the real file: one of the three files goes.
        assertEquals(2, dir.list().length);
        assertTrue(dao().getFav().isEmpty());
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    /**
     * Album flow: item 1 is made a favourite, items 0 and 1 form the album "Trip", item 3 joins it
     * through the existing-album list, and then the album is opened and edited.
     */
    @Test
    public void albumsCreateAddOpenRemoveFavouriteDeleteAndBack() throws Exception {
        start("a.jpg", "b.jpg", "c.mp4", "d.jpg");
        List<String> listing = Arrays.asList(dir.list());
        click(R.id.tv_select);
        tap(1);
        menu(R.id.menu_add_to_fav);
        click(R.id.tv_select);
        tap(0);
        tap(1);
        AlertDialog d = albumDialog();
        d.findViewById(R.id.createnewalbum).performClick();
        // Submitting a blank name sets an error on the field; nothing is created.
        d.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Field cannot be left blank.", ((EditText) d.findViewById(R.id.edt_comment)).getError());
        ((EditText) d.findViewById(R.id.edt_comment)).setText("Trip");
        d.findViewById(R.id.buttonSubmit).performClick();
        idle();
        assertEquals(Collections.singletonList("Trip"), dao().getAlbumFolderNames());

        click(R.id.tv_select);
        tap(3);
        d = albumDialog();
        d.findViewById(R.id.createnewalbum).performClick();
        ((EditText) d.findViewById(R.id.edt_comment)).setText("Trip");
        d.findViewById(R.id.buttonSubmit).performClick();
        // A second album with a taken name is refused with an error, and the dialog is then
        // switched to the list of existing albums.
        assertEquals("The album name is already exits", ((EditText) d.findViewById(R.id.edt_comment)).getError());
        d.findViewById(R.id.existingalbum).performClick();
        ListView albums = (ListView) ((ViewGroup) d.findViewById(R.id.llistofalbums)).getChildAt(0);
        albums.performItemClick(null, 0, 0);
        idle();
        // An album lists its items in the folder's listing order.
        List<String> inAlbum = new ArrayList<>(listing);
        inAlbum.remove(names(g.mGalleryData).get(2));
        assertEquals(inAlbum, names(dao().getImageValues("Trip")));

        nav(R.id.nav_albums);
        assertEquals("Trip", ((TextView) grid().getChildAt(0).findViewById(R.id.album_item_names)).getText().toString());
        grid().getChildAt(0).findViewById(R.id.album_layout).performClick();
        idle();
        assertEquals(inAlbum, names(g.AlbumItemsList));
        assertEquals(3, grid().getChildCount());

        // Gallery item 1 was made a favourite, and this is its position inside the album.
        int fav = inAlbum.indexOf(names(g.mGalleryData).get(1));
        assertEquals(View.VISIBLE, item(fav, R.id.favs_icon).getVisibility());
        click(R.id.tv_select);
        tap(fav);
        // Applied to an item that is already a favourite, this menu action removes the favourite.
        menu(R.id.menu_add_to_fav_item);
        assertTrue(dao().getFav().isEmpty());
        assertEquals(View.GONE, item(fav, R.id.favs_icon).getVisibility());
        click(R.id.tv_select);
        tap(1);
        menu(R.id.menu_remove);
        // Remove inside an album only drops the album row: the album keeps 2 items and the folder
        // still has 4 files.
        assertEquals(2, dao().getImageValues("Trip").size());
        assertEquals(4, dir.list().length);
        click(R.id.tv_select);
        tap(0);
        click(R.id.iv_delete);
        // Delete inside an album removes the real file as well, so the folder drops from 4 to 3
        // files.
        confirm();
        assertEquals(3, dir.list().length);
        assertEquals(1, g.AlbumItemsList.size());

        // Going up from the open album returns to the album list, which still shows "Trip"; back
        // from there finishes the activity.
        g.onSupportNavigateUp();
        idle();
        assertEquals("Trip", ((TextView) grid().getChildAt(0).findViewById(R.id.album_item_names)).getText().toString());
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    @Test
    public void shareOpensChooserWithProviderUrisOrWarnsOnCameraWifi() throws Exception {
        start("a.jpg", "b.mp4");
        click(R.id.tv_select);
        click(R.id.cb_select_all);
        // With nothing set on WifiManager, share opens a chooser whose send intent carries both
        // files as provider URIs, plus the subject.
        menu(R.id.menu_share);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.gsm.spotshot.provider", uris.get(0).getAuthority());
        assertEquals("Spot Shot Video & Picture", send.getStringExtra(Intent.EXTRA_SUBJECT));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SpotShot-A1");
        // With the connection info set to this SSID, the same share starts no activity and shows a
        // dialog instead.
        shadowOf((WifiManager) g.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        click(R.id.tv_select);
        click(R.id.cb_select_all);
        menu(R.id.menu_share);
        assertNull(shadowOf(g).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tapOpensViewerWithTheTabsList() throws Exception {
        start("a.jpg", "b.jpg");
        // Outside select mode a tap opens the viewer with the tapped position, the selected tab
        // and the full gallery list.
        tap(1);
        Intent viewer = shadowOf(g).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(R.id.nav_gallery, viewer.getIntExtra("selectedBottomItem", 0));
        assertEquals(names(g.mGalleryData), names(viewer.<GalleryPojos>getParcelableArrayListExtra("filepathlist")));
    }

    @Test
    public void backFromGalleryOpensTheCallerAndFromFavouritesFinishes() throws Exception {
        start("a.jpg");
        g.onBackPressed();
        // From the gallery tab, back starts NewActivity and finishes. That read also consumes the
        // started-activity entry before the second start.
        assertEquals(NewActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());

        // A second start builds a fresh activity on the same folder.
        start("a.jpg");
        nav(R.id.nav_favorites);
        g.onBackPressed();
        // From the favourites tab, back only finishes, with no new activity.
        assertNull(shadowOf(g).getNextStartedActivity());
        assertTrue(g.isFinishing());
    }

    @Test
    public void addToFavouriteTogglesBothWays() throws Exception {
        start("a.jpg", "b.jpg");
        // Round 0 adds item 0 as a favourite and round 1 removes it again, in both the list flag
        // and the database.
        for (int round = 0; round < 2; round++) {
            click(R.id.tv_select);
            tap(0);
            menu(R.id.menu_add_to_fav);
            assertEquals(round == 0, g.mGalleryData.get(0).isFavoritesOrNot());
            assertEquals(round == 0 ? 1 : 0, dao().getFav().size());
        }
    }

    @Test
    public void albumLeftEmptyIsDropped() throws Exception {
        start("a.jpg", "b.jpg");
        click(R.id.tv_select);
        tap(0);
        AlertDialog d = albumDialog();
        d.findViewById(R.id.createnewalbum).performClick();
        ((EditText) d.findViewById(R.id.edt_comment)).setText("Solo");
        d.findViewById(R.id.buttonSubmit).performClick();
        idle();
        click(R.id.tv_select);
        tap(0);
        // Deleting the only item of "Solo" from the gallery also removes the album, leaving no
        // album rows and an empty grid.
        click(R.id.iv_delete);
        confirm();
        nav(R.id.nav_albums);
        assertTrue(dao().getAlbumFolderNames().isEmpty());
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void deleteOfAFileAlreadyGoneDeletesTheOthers() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        click(R.id.tv_select);
        click(R.id.cb_select_all);
        // Item 1's file is deleted while it is checked. The other two are still deleted
        // afterwards, and one row stays in the list.
        assertTrue(new File(g.mGalleryData.get(1).getmFilePath()).delete());
        click(R.id.iv_delete);
        confirm();
        assertEquals(0, dir.list().length);
        assertEquals(1, g.mGalleryData.size());
    }

    @Test
    public void selectAfterComingBackFromTheViewerShowsCheckboxes() throws Exception {
        start("a.jpg", "b.jpg");
        // Opens the viewer, and the lifecycle steps below act as the return from it.
        tap(0);
        controller.pause().stop().restart().start().resume();
        idle();
        click(R.id.tv_select);
        assertEquals(View.VISIBLE, item(1, R.id.selected_to_favs).getVisibility());
    }

    @Test
    public void deleteAlbumsDeletesOnlyTheCheckedOnesOrAll() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        for (int i = 0; i < 3; i++) {
            click(R.id.tv_select);
            tap(i);
            AlertDialog d = albumDialog();
            d.findViewById(R.id.createnewalbum).performClick();
            ((EditText) d.findViewById(R.id.edt_comment)).setText("A" + i);
            d.findViewById(R.id.buttonSubmit).performClick();
            idle();
        }
        nav(R.id.nav_albums);
        click(R.id.tv_select);
        // In select mode, clicking an album tile checks it; close-all then clears the check.
        grid().getChildAt(0).findViewById(R.id.album_layout).performClick();
        click(R.id.iv_close_all);
        click(R.id.tv_select);
        grid().getChildAt(1).findViewById(R.id.album_layout).performClick();
        click(R.id.iv_delete);
        confirm();
        // Only the checked middle album, A1, is deleted.
        assertEquals(Arrays.asList("A0", "A2"), dao().getAlbumFolderNames());

        click(R.id.tv_select);
        click(R.id.cb_select_all);
        click(R.id.iv_delete);
        confirm();
        assertTrue(dao().getAlbumFolderNames().isEmpty());
    }

    @Test
    public void albumsKeepListingOrderForFavouritesAndLoseOnlyTheirOwnItems() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        List<String> listing = Arrays.asList(dir.list());
        click(R.id.tv_select);
        tap(0);
        // Items 0 and 2 become favourites; item 1 goes into new albums A and B through the loop.
        tap(2);
        menu(R.id.menu_add_to_fav);
        for (String album : Arrays.asList("A", "B")) {
            click(R.id.tv_select);
            tap(1);
            AlertDialog d = albumDialog();
            d.findViewById(R.id.createnewalbum).performClick();
            ((EditText) d.findViewById(R.id.edt_comment)).setText(album);
            d.findViewById(R.id.buttonSubmit).performClick();
            idle();
        }
        nav(R.id.nav_favorites);
        click(R.id.tv_select);
        click(R.id.cb_select_all);
        AlertDialog d = albumDialog();
        d.findViewById(R.id.existingalbum).performClick();
        ((ListView) ((ViewGroup) d.findViewById(R.id.llistofalbums)).getChildAt(0)).performItemClick(null, 0, 0);
        idle();
        assertEquals(listing, names(dao().getImageValues("A")));

        // Removing the item shared with album B from album A leaves B as it was.
        nav(R.id.nav_albums);
        grid().getChildAt(0).findViewById(R.id.album_layout).performClick();
        idle();
        click(R.id.tv_select);
        // Position 1 in album A is listing.get(1), the item shared with album B.
        tap(1);
        menu(R.id.menu_remove);
        assertEquals(2, dao().getImageValues("A").size());
        // Removing the item from A leaves B's row for the same file in place.
        assertEquals(Collections.singletonList(listing.get(1)), names(dao().getImageValues("B")));
    }

    // ---- helpers ----

    private void start(String... files) throws Exception {
        // A .jpg file gets an 8x8 JPEG; any other name gets a short fixed byte header as its whole
        // content.
        for (String name : files) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                if (name.endsWith(".jpg"))
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                else
                    out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        intent.putExtra("filePath", dir.getPath());
        intent.putExtra("from", "new");
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        g = controller.get();
        // The listing runs on a background thread; its result arrives on the main looper.
        for (int i = 0; i < 500 && ((ViewGroup) g.findViewById(R.id.frame_grid)).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle();
    }

    private void idle() {
        // Running the looper for 300 ms also runs delayed posts. Measure and layout are then done
        // by hand at 1080x1920, so that RecyclerView creates the item views that item() looks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = g.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private GalleryDAO dao() {
        return g.galleryDatabase.galleryDAO();
    }

    private RecyclerView grid() {
        // The grid is the first child of the frame_grid container.
        return (RecyclerView) ((ViewGroup) g.findViewById(R.id.frame_grid)).getChildAt(0);
    }

    private View item(int position, int id) {
        // Uses child views, not adapter positions, so the position must have a laid-out view after
        // idle.
        return grid().getChildAt(position).findViewById(id);
    }

    private void click(int id) {
        g.findViewById(id).performClick();
        idle();
    }

    private void tap(int position) {
        item(position, R.id.image).performClick();
        idle();
    }

    private void nav(int id) {
        g.bottomNav.setSelectedItemId(id);
        idle();
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog albumDialog() {
        menu(R.id.menu_add_to_album);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the more menu and taps the item with this id. */
    private void menu(int id) {
        click(R.id.iv_more);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a group whose first child is the
        // list.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, 0);
        idle();
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items)
            names.add(new File(item instanceof GalleryPojos ? ((GalleryPojos) item).getmFilePath() : (String) item).getName());
        return names;
    }

    private static List<Boolean> checked(List<GalleryPojos> items) {
        List<Boolean> checked = new ArrayList<>();
        for (GalleryPojos item : items) checked.add(item.isCheckedFlag());
        return checked;
    }
}
