/*
 * Lists the media files of one directory in a three-tab screen (all media, albums, favorites) and
 * lets the user select, delete, favorite, group into albums and share them. A background task
 * fills mGalleryData from the directory listing, while favorite paths and album membership live in
 * a Room database that is queried on the main thread. Three in-memory lists back the tabs
 * (mGalleryData, favList, AlbumItemsList), and each change has to update the matching list, the
 * database and any other list holding the same path. The selected bottom-navigation item plus the
 * tag of currentSelectedFragment form the screen state that routes toolbar buttons, the back key
 * and the popup menu, and selection mode is always left through alignToolbar.
 */
package com.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.persistence.room.Room;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.adapter.AdapterAlbum;
import com.sdk.adapter.AdapterPicture;
import com.sdk.database.GalleryDatabase;
import com.sdk.database.TableAlbum;
import com.sdk.database.TableFavorites;
import com.sdk.database.TableMappingAlbum;
import com.sdk.database.TableMedias;
import com.sdk.eventlistener.EventListenerForNotify;
import com.sdk.fragment.AlbumFragment;
import com.sdk.fragment.AlbumItemFragment;
import com.sdk.fragment.FavoriteFragment;
import com.sdk.fragment.GalleryFragment;
import com.sdk.h265player.MainActivity;
import com.sdk.pojo.GalleryPojos;
import com.sdk.pojo.ModelForAlbum;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Besides hosting the tabs, receives favorite-toggle and single-item delete notifications through
 * EventListenerForNotify, keyed by a bottom-navigation item id.
 */
public class GalleryActivity extends BaseDataUI implements EventListenerForNotify{

    private static final String TAG = "GalleryActivity";
    public BottomNavigationView bottomNav;
    private ProgressDialog progressDialog;
    private GalleryActivity mGalleryActivity;
    private Toolbar mToolbar;
    public ImageView ivDelete, ivMore;
    private ImageView ivCloseAll;
    public CheckBox cbSelectAll;
    public TextView tvSelect;
    /**
     * Master list of every listed media file. loadPictureTask.onPreExecute replaces it with a new
     * list object, so any holder of the old reference must be handed the new one, which setNewData
     * does for adapterPicture.
     */
    public ArrayList<GalleryPojos> mGalleryData = new ArrayList<>();
    /**
     * Favorite entries rebuilt from the stored favorite paths by getFavItems; each rebuild
     * discards earlier objects together with their checked state.
     */
    public ArrayList<GalleryPojos> favList = new ArrayList<>();
    /**
     * Items of the album opened last by getAlbumFolderClickedItems; cleared and refilled on every
     * open.
     */
    public ArrayList<GalleryPojos> AlbumItemsList = new ArrayList<>();
    private ArrayList<String> existingAlbumNames = new ArrayList<>();
    /**
     * One reused row object: its name is overwritten before every addFavName call instead of
     * building a new row.
     */
    public TableFavorites tableFavorites = new TableFavorites();
    /**
     * Raw favorite paths as last read by getFavItems; loadPictureTask marks a file as favorite
     * when its absolute path is in here.
     */
    public List<String> favouriteDB = new ArrayList<>();
    /**
     * Created lazily by getFavItems or getAlbumName; onResume calls both before any other DAO use,
     * so the database exists before the user can touch a tab. Closed at destroy.
     */
    public GalleryDatabase galleryDatabase;

    public List<String> AlbumDB = new ArrayList<>();
    private LinearLayout existingAlbumList;
    private boolean shareclicked;
    /**
     * Taken from the "from" extra; the gallery tab's back key opens MainActivity when it equals
     * "main" and NewActivity otherwise, including the default empty value.
     */
    private String lastActivity = "";
    public AlertDialog.Builder proceedAlert;
    public WifiManager wifiManager;
    public WifiInfo info;

    private AdapterPicture adapterPicture;
    private AdapterAlbum adapterAlbum;
    /**
     * Its tag tells the album folder list ("Album_Folder_Tag") from an opened album
     * ("Album_Item_Tag"). The fragments added by loadPictureTask, deleteSelectedItems and
     * deleteSelectedItemsFromFavorite have no tag, so getTag() returns null for them.
     */
    private Fragment currentSelectedFragment;

    /**
     * Static reference overwritten with the newest instance in initData and cleared when that
     * instance is destroyed.
     */
    public static EventListenerForNotify eventListenerForNotify;

    /**
     * Each tab switch first leaves selection mode through alignToolbar, then replaces the fragment
     * in frame_grid and shows the select label only when that tab has content. Returning true lets
     * the tapped item become the selected one.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListner =
            item -> {
                switch (item.getItemId()) {
                    case R.id.nav_gallery:
                        mToolbar.setTitle("Gallery");
                        alignToolbar();
                        Log.i(TAG, "onNavigationItemSelected: "+mGalleryData.size());
                        // Only logs; the favorite flags themselves are not changed here.
                        for(GalleryPojos data : mGalleryData){
                            if(data.isFavoritesOrNot()) Log.i(TAG, "onNavigationItemSelected: Fav Present");
                        }
                        currentSelectedFragment = GalleryFragment.newInstance(this, adapterPicture);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Gallery_Tag").commit();
                        tvSelect.setVisibility(mGalleryData.size() > 0 ? View.VISIBLE : View.GONE);
                        break;
                    case R.id.nav_albums:
                        mToolbar.setTitle("Albums");
                        alignToolbar();
                        // Drop album folders that no longer hold any media
                        for(String albumName : galleryDatabase.galleryDAO().getAlbumFolderNames()) {
                            galleryDatabase.galleryDAO().getAlbumId(albumName);
                            List<String> imageValues = galleryDatabase.galleryDAO().getImageValues(albumName);
                            Log.i(TAG, "onNavigationItemSelected: "+imageValues.size());
                            // Folders whose mapping query returns no paths are deleted here, so
                            // the album fragment created below is built only from folders that
                            // still hold media.
                            if(imageValues.size()==0) galleryDatabase.galleryDAO().deleteAlbumFolder(albumName);

                        }
                        Log.i(TAG, "onNavigationItemSelected: getAlbumFolderNames "+galleryDatabase.galleryDAO().getAlbumFolderNames());
                        tvSelect.setVisibility(galleryDatabase.galleryDAO().getAlbumFolderNames().size() > 0 ? View.VISIBLE : View.GONE);
                        currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
                        break;
                    case R.id.nav_favorites:
                        mToolbar.setTitle("Favorites");
                        alignToolbar();
                        // Refreshes favList from the database before FavoriteFragment is created
                        // with it.
                        getFavItems();
                        tvSelect.setVisibility(galleryDatabase.galleryDAO().getFav().size() > 0 ? View.VISIBLE : View.GONE);
                        currentSelectedFragment = FavoriteFragment.newInstance(this, adapterPicture);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Favorite_Tag").commit();
                        break;
                }
                return true;
            };

    /**
     * Binds the views and registers the listener. It has to run after setContentView, because
     * findViewById finds nothing before a layout is set.
     */
    private void initData() {

        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navigationListner);

        mToolbar = findViewById(R.id.custom_toolbar);
        cbSelectAll = findViewById(R.id.cb_select_all);
        ivCloseAll = findViewById(R.id.iv_close_all);
        tvSelect = findViewById(R.id.tv_select);
        ivMore = findViewById(R.id.iv_more);
        ivDelete = findViewById(R.id.iv_delete);
        // Kept so dialogs and the background task, which run in inner classes, can use the
        // activity as their Context.
        mGalleryActivity = this;

        eventListenerForNotify = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Log.i(TAG, "onCreate: called");

        // Without extras lastActivity stays empty, which later sends the back key to NewActivity.
        if(getIntent().getExtras() != null){
            lastActivity = getIntent().getExtras().getString("from");
        }
        // initData must come before setSupportActionBar, which needs mToolbar. The task starts
        // last: execute() runs onPreExecute right away on this thread, and that step uses
        // mGalleryActivity from initData for its progress dialog.
        initData();
        setSupportActionBar(mToolbar);
        new loadPictureTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        // Built after onPreExecute has already swapped mGalleryData, so the adapter starts with
        // the new, still empty list object. onPostExecute fills that same list and hands it over
        // again through setNewData. Built on the first start only: the shown gallery grid keeps
        // this adapter, so a later start (back from the viewer) must not replace it.
        if (adapterPicture == null) adapterPicture = new AdapterPicture(this, mGalleryData, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: called" + bottomNav.getSelectedItemId());
        // getFavItems and getAlbumName also create the database on first use, so they have to run
        // before the DAO checks below.
        getFavItems();
        getAlbumName();
        // Only a tab whose table has become empty gets its fragment recreated and the select label
        // hidden; tabs that still have rows keep their current fragment.
        if(bottomNav.getSelectedItemId() == R.id.nav_favorites) {
            if(galleryDatabase.galleryDAO().getFav().size() == 0) {
                tvSelect.setVisibility(View.GONE);
                currentSelectedFragment = FavoriteFragment.newInstance(this, adapterPicture);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Favorite_Tag").commit();
            }
        }else if(bottomNav.getSelectedItemId() == R.id.nav_albums){
            if(galleryDatabase.galleryDAO().getAlbumFolderNames().size() == 0) {
                tvSelect.setVisibility(View.GONE);
                currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already hold the listener; only this instance's own is cleared.
        if (eventListenerForNotify == this) eventListenerForNotify = null;
        // This screen keeps its own database handle, made by getFavItems or getAlbumName.
        if (galleryDatabase != null) galleryDatabase.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Mirrors onBackPressed. In the albums tab, up from the folder list delegates to
        // onBackPressed, which finishes, while up from an opened album returns to the folder list.
        switch (bottomNav.getSelectedItemId()) {
            case R.id.nav_albums:

                try {
                    if (currentSelectedFragment.getTag().equals("Album_Folder_Tag")) onBackPressed();
                    else if (currentSelectedFragment.getTag().equals("Album_Item_Tag")) {
                        mToolbar.setTitle("Albums");
                        currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
                        tvSelect.setVisibility(galleryDatabase.galleryDAO().getAlbumFolderNames().size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }catch (Exception e){ e.printStackTrace();}
                break;

            case R.id.nav_favorites:
                onBackPressed();
                break;

            case R.id.nav_gallery:
                onBackPressed();
                break;
        }
        Log.i(TAG, "onSupportNavigateUp: "+bottomNav.getSelectedItemId());
        return true;
    }


    @Override
    public void onBackPressed() {
        // The albums tab backs out in two steps (opened album, then folder list, then finish).
        // Favorites finishes directly, and the gallery tab starts the screen it came from before
        // finishing.
        switch (bottomNav.getSelectedItemId()) {

            case R.id.nav_albums:

                try {
                    if (currentSelectedFragment.getTag().equals("Album_Folder_Tag")) finish();
                    else if (currentSelectedFragment.getTag().equals("Album_Item_Tag")) {
                        mToolbar.setTitle("Albums");
                        currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
                        tvSelect.setVisibility(galleryDatabase.galleryDAO().getAlbumFolderNames().size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (NullPointerException e) { e.printStackTrace();}
                break;

            case R.id.nav_favorites:
                finish();
                break;

            case R.id.nav_gallery:
                // "main" opens MainActivity; any other value, including the empty default, opens
                // NewActivity.
                startActivity(new Intent(this, lastActivity.equals("main") ? MainActivity.class : NewActivity.class));
                finish();
                break;
        }
    }

    /**
     * Opens one album. It swaps in AlbumItemFragment and then rebuilds AlbumItemsList from the
     * paths stored for AlbumName. An entry is marked favorite when the same path is in favList
     * (reloaded from the database first), and it takes that entry's flag. Example: paths [x, y]
     * with y in favList flagged true give (0, x, false) and (1, y, true). The toolbar title comes
     * from AdapterAlbum.ALBUM_TITLE_NAME, not from the parameter.
     */
    public void getAlbumFolderClickedItems(String AlbumName) {

        Log.i(TAG, "getAlbumFolderClickedItems: "+AlbumName);
        mToolbar.setTitle(AdapterAlbum.ALBUM_TITLE_NAME);
        tvSelect.setVisibility(View.VISIBLE);
        currentSelectedFragment = AlbumItemFragment.newInstance(this, adapterPicture);
        // commit() only schedules the transaction, so the list below is refilled before the
        // fragment runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Item_Tag").commit();

        Log.i(TAG, "getAlbumFolderClickedItems: "+galleryDatabase.galleryDAO().getImageValues(AlbumName));
        List<String> imageValues = galleryDatabase.galleryDAO().getImageValues(AlbumName);
        // Cleared before refilling, so items from a previously opened album never carry over.
        AlbumItemsList.clear();
        getFavItems();
        for(int i = 0; i< imageValues.size(); i++){
            boolean fav = false;
            Log.i(TAG, "getAlbumFolderClickedItems: "+favList.size());
            for(GalleryPojos favoritesData : favList){
                if(imageValues.get(i).equals(favoritesData.getmFilePath())){
                    fav = favoritesData.isFavoritesOrNot();
                    Log.i(TAG, "getAlbumFolderClickedItems: "+fav);
                    break;
                }
            }
            AlbumItemsList.add(new GalleryPojos(i, imageValues.get(i), fav));
        }
    }


    /**
     * Enters selection mode for the current tab. The view passed in is the select label, which is
     * hidden while the select-all box and the close icon appear. The gallery tab talks to
     * adapterPicture directly; the others go through their fragment.
     */
    public void onSelectClick(View view) {

        switch (bottomNav.getSelectedItemId()) {

            case R.id.nav_albums:

                try {
                    if (currentSelectedFragment.getTag().equals("Album_Folder_Tag")) {
                        try {
                            ((AlbumFragment) currentSelectedFragment).changeCheckbox(true);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    } else if (currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                        ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemCheckbox(true);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;

            case R.id.nav_favorites:
                ((FavoriteFragment) currentSelectedFragment).changeCheckbox(true);
                break;

            case R.id.nav_gallery:
                adapterPicture.enableCheckboxVisibility(true, 1);
                break;
        }
        view.setVisibility(View.GONE);
        cbSelectAll.setVisibility(View.VISIBLE);
        ivCloseAll.setVisibility(View.VISIBLE);
    }


    /**
     * Applies the select-all state to the current tab. The delete and more icons follow the box:
     * checked shows them and unchecked hides them again.
     */
    public void onCbSelectAllClick(View view) {

        if(bottomNav.getSelectedItemId() == R.id.nav_gallery)adapterPicture.enableCheckboxVisibility(cbSelectAll.isChecked(), 0);

        else if(bottomNav.getSelectedItemId() == R.id.nav_favorites)
            ((FavoriteFragment) currentSelectedFragment).changeSelectAll(cbSelectAll.isChecked());

        else if(bottomNav.getSelectedItemId() == R.id.nav_albums){
            Log.i(TAG, "onCbSelectAllClick: currentSelectedFragment "+currentSelectedFragment.getTag());
            try {
                // In the albums tab the fragment tag decides whether folders or the items of the
                // opened album are selected.
                if(currentSelectedFragment.getTag().equals("Album_Folder_Tag"))
                    ((AlbumFragment) currentSelectedFragment).changeSelectAll(cbSelectAll.isChecked());

                else if(currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                    ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemSelectAll(cbSelectAll.isChecked());
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        ivDelete.setVisibility(cbSelectAll.isChecked() ? View.VISIBLE : View.GONE);
        ivMore.setVisibility(cbSelectAll.isChecked() ? View.VISIBLE : View.GONE);
    }


    /**
     * Leaves selection mode from the close icon. The gallery and favorites tabs clear the
     * select-all choice in their list before hiding the checkboxes; the albums tab only unticks
     * the box and hides the checkboxes.
     */
    public void ivCloseClick(View view) {

        if(bottomNav.getSelectedItemId() == R.id.nav_gallery){

            if(cbSelectAll.isChecked()) {
                cbSelectAll.setChecked(false);
                adapterPicture.selectAll(false);
            }
            adapterPicture.enableCheckboxVisibility(false, 1);

        }else if(bottomNav.getSelectedItemId() == R.id.nav_albums) {

            if(cbSelectAll.isChecked()) cbSelectAll.setChecked(false);
            if(currentSelectedFragment.getTag().equals("Album_Folder_Tag"))
                ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().enableCheckboxVisibilityInAlbum(false);
            else if(currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemCheckbox(false);
        }
        else if(bottomNav.getSelectedItemId() == R.id.nav_favorites) {

            if(cbSelectAll.isChecked()){
                cbSelectAll.setChecked(false);
                ((FavoriteFragment) currentSelectedFragment).changeSelectAll(false);
            }
            ((FavoriteFragment) currentSelectedFragment).changeCheckbox(false);
        }

        // Restores the normal toolbar: select label back, selection controls hidden, including the
        // close icon that was clicked.
        tvSelect.setVisibility(View.VISIBLE);
        cbSelectAll.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);

    }

    /**
     * Routes the delete icon to the confirmation dialog that fits the tab; in the gallery tab
     * nothing happens when there is no media.
     */
    public void ivDeleteClick(View view) {
        if(bottomNav.getSelectedItemId() == R.id.nav_gallery){

            if(mGalleryData.size() > 0) menuGalleryDelete();
        }
        else if(bottomNav.getSelectedItemId() == R.id.nav_albums){
            if (currentSelectedFragment.getTag().equals("Album_Folder_Tag"))
                menuAlbumDelete();
            else if (currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                menuAlbumItemDelete();
        }

        else if(bottomNav.getSelectedItemId() == R.id.nav_favorites)
            menuDeleteFavorite();
    }

    /**
     * Leaves selection mode everywhere. It hides the selection controls, unticks select-all, asks
     * the current tab to hide its checkboxes and recomputes whether the select label is shown.
     * Nearly every action and every dialog cancel ends here. The outer try logs any error, such as
     * a cast to the wrong fragment type, instead of letting it end the activity.
     */
    private void alignToolbar() {

        ivCloseAll.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        cbSelectAll.setVisibility(View.GONE);
        cbSelectAll.setChecked(false);

        try {
            if (bottomNav.getSelectedItemId() == R.id.nav_gallery) {

                // Second argument 1 matches the value onSelectClick and ivCloseClick use when
                // toggling checkbox visibility.
                adapterPicture.enableCheckboxVisibility(false, 1);
                tvSelect.setVisibility(mGalleryData.size() > 0 ? View.VISIBLE : View.GONE);

            } else if (bottomNav.getSelectedItemId() == R.id.nav_albums) {

                Log.i(TAG, "alignToolbar: " + AlbumDB.size());
                try {
                    if (currentSelectedFragment.getTag().equals("Album_Folder_Tag")) {

                        Log.i(TAG, "alignToolbar: Album_Folder_Tag ");
                        ((AlbumFragment) currentSelectedFragment).changeCheckbox(false);
                        tvSelect.setVisibility(galleryDatabase.galleryDAO().getAlbumFolderNames().size() > 0 ? View.VISIBLE : View.GONE);

                        if (galleryDatabase.galleryDAO().getAlbumFolderNames() == null) {

                            Log.i(TAG, "alignToolbar: " + (galleryDatabase.galleryDAO().getAlbumFolderNames() == null));
                            currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();

                        }
                    } else if (currentSelectedFragment.getTag().equals("Album_Item_Tag")) {

                        Log.i(TAG, "alignToolbar: Album_Item_Tag ");
                        ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemCheckbox(false);
                        // For an opened album the label depends on the in-memory item list, not on
                        // a database query.
                        tvSelect.setVisibility(AlbumItemsList.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (bottomNav.getSelectedItemId() == R.id.nav_favorites) {

                ((FavoriteFragment) currentSelectedFragment).changeCheckbox(false);
                // Favorites visibility is read from the database, so it reflects rows removed
                // earlier in the same action.
                tvSelect.setVisibility(galleryDatabase.galleryDAO().getFav().size() > 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "alignToolbar: Error --> ", e);
        }
    }


    /**
     * Returns a new list, so callers can remove entries from AlbumItemsList while looping over the
     * result.
     */
    private List<GalleryPojos> getCheckedListObjectInAlbumItems() {

        List<GalleryPojos> data = new ArrayList<>();

        Log.i(TAG, "getCheckedListObjectInAlbumItems: "+AlbumItemsList.size());
        for (GalleryPojos pojo : AlbumItemsList) {
            Log.i(TAG, "getCheckedListObjectInFavorite: " + pojo.isCheckedFlag());
            if (pojo.isCheckedFlag())
                data.add(pojo);
        }
        return data;
    }


    /**
     * Deletes the checked album items from disk. For each file that existed and was deleted, the
     * favorite and media rows for its path go away and the item leaves AlbumItemsList and, matched
     * by path, mGalleryData. A missing file only produces a snackbar. Afterwards, when the album
     * is empty, its folder row is removed and the folder list comes back.
     */
    public void deleteSelectedItemsFromAlbumItems() {

        boolean success = false;

        for (GalleryPojos galleryPojos : getCheckedListObjectInAlbumItems()) {
            File file = new File(galleryPojos.getmFilePath());
            Log.i(TAG, "onContextItemSelected: " + file.getAbsolutePath());

            if (file.exists()) {
                if (file.delete()) {
                    success = true;
                    galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.getmFilePath());
                    galleryDatabase.galleryDAO().deleteMediaName(galleryPojos.getmFilePath());

                    // Removing here is allowed because the loop runs over the copy from
                    // getCheckedListObjectInAlbumItems, not over AlbumItemsList itself.
                    AlbumItemsList.remove(galleryPojos);
                    deleteFromGalleryData(galleryPojos);

                    Log.i(TAG, "deleteFiles: fav" + galleryPojos.isFavoritesOrNot());
                } else
                    success = false;
            } else
                setSnackbar(getWindow().getDecorView().getRootView(), "Media does not exist!");
        }

        setSnackbar(getWindow().getDecorView().getRootView(), success ? "Media Deleted Successfully" : "Media deleted was unsuccessful");
        ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemCheckbox(false);
        tvSelect.setVisibility(AlbumItemsList.size() > 0 ? View.VISIBLE : View.GONE);
        // Runs while the album item fragment is still current, so its checkboxes are hidden before
        // any switch to the folder list.
        alignToolbar();

        // An album left with no items is deleted under the title held in
        // AdapterAlbum.ALBUM_TITLE_NAME, the name set when the album was opened.
        if(AlbumItemsList.size()==0){
            galleryDatabase.galleryDAO().deleteAlbumFolder(AdapterAlbum.ALBUM_TITLE_NAME);
            currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
            if (galleryDatabase.galleryDAO().getAlbumFolderNames().size() == 0)
                tvSelect.setVisibility(View.GONE);
            mToolbar.setTitle("Album");
        }

        Log.i(TAG, "deleteSelectedItemsFromAlbumItems: currentSelectedFragment "+currentSelectedFragment.getTag());
    }


    /**
     * Asks before deleting the checked album items. The message uses the singular form up to one
     * item: 0 or 1 gives " 1 item will be deleted" style text, 4 gives " 4 item(s) will be
     * deleted". Cancel only resets the toolbar.
     */
    public void menuAlbumItemDelete(){

        android.app.AlertDialog.Builder deleteAlert = new android.app.AlertDialog.Builder(mGalleryActivity);
        String message = getCheckedListObjectInAlbumItems().size() <= 1 ? " " + getCheckedListObjectInAlbumItems().size() + " item will be deleted" : " " + getCheckedListObjectInAlbumItems().size() + " item(s) will be deleted";
        deleteAlert.setMessage(message);
        deleteAlert.setTitle("Are you sure want to delete?");
        deleteAlert.setIcon(R.drawable.ic_delete);
        deleteAlert.setPositiveButton("Delete", (dialogInterface, i) -> deleteSelectedItemsFromAlbumItems());
        deleteAlert.setNeutralButton("Cancel", (dialogInterface, i) -> {
            alignToolbar();
        });
        deleteAlert.show();

    }


    /**
     * Shows the action menu for the current selection. The menu resource depends on the tab and,
     * in the albums tab, on whether the folder list or an opened album is showing.
     */
    public void ivMoreClick(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);

        if(bottomNav.getSelectedItemId() == R.id.nav_gallery)
            popupMenu.getMenuInflater().inflate(R.menu.select_menu, popupMenu.getMenu());

        else if(bottomNav.getSelectedItemId() == R.id.nav_albums) {

            if (currentSelectedFragment.getTag().equals("Album_Folder_Tag")) {
                try {
                    popupMenu.getMenuInflater().inflate(R.menu.select_album_menu, popupMenu.getMenu());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                popupMenu.getMenuInflater().inflate(R.menu.select_album_item_menu, popupMenu.getMenu());
        }
        else if(bottomNav.getSelectedItemId() == R.id.nav_favorites)
            popupMenu.getMenuInflater().inflate(R.menu.select_favorite_menu, popupMenu.getMenu());

        // Force the popup menu to show its icons
        try {
            // setOptionalIconsVisible is not part of the public menu API, so it is reached through
            // reflection. If the menu class lacks it, the exception is printed and the menu still
            // opens, only without icons.
            Method method = popupMenu.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(popupMenu.getMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    // Toggles favorites for the checked items of the gallery tab, or of favList in
                    // any other tab.
                    case R.id.menu_add_to_fav:
                        menuAddFavoriteList();
                        break;

                    case R.id.menu_delete:

                        if (bottomNav.getSelectedItemId() == R.id.nav_gallery)
                            menuGalleryDelete();
                        else if (bottomNav.getSelectedItemId() == R.id.nav_albums) {

                            if (currentSelectedFragment.getTag().equals("Album_Folder_Tag"))
                                menuAlbumDelete();
                            else if (currentSelectedFragment.getTag().equals("Album_Item_Tag"))
                                menuAlbumItemDelete();
                        } else if (bottomNav.getSelectedItemId() == R.id.nav_favorites)
                            menuDeleteFavorite();
                        break;

                    case R.id.menu_remove:

                        // The gallery tab has no remove action here; only albums (leave album) and
                        // favorites (unfavorite) handle it.
                        if (bottomNav.getSelectedItemId() == R.id.nav_albums)
                            removeFromAlbumItem();

                        else if (bottomNav.getSelectedItemId() == R.id.nav_favorites)
                            removeFromFavorites();
                        break;

                    case R.id.menu_add_to_album:
                        createAlbumAndAddItems();
                        break;

                    case R.id.menu_cancel:
                        alignToolbar();
                        break;

                    case R.id.menu_add_to_fav_item:
                        menuAddAlbumItemToFav();
                        break;

                    // Sharing may stop at a Wi-Fi prompt instead of the chooser; see
                    // shareFromSidebarPictures.
                    case R.id.menu_share:
                        shareFromSidebarPictures();
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }


    /**
     * Unfavorites the checked favorites. For each one it clears the flag on every mGalleryData
     * entry with the same path, flips the entry's own flag, deletes its favorite row and drops it
     * from favList. When favList ends up empty the favorites fragment is rebuilt.
     */
    public void removeFromFavorites() {

        // Looping over the copy from getCheckedListObjectInFavorite is what makes favList.remove
        // inside the loop allowed.
        for(GalleryPojos pojos : getCheckedListObjectInFavorite()){
            if(pojos.isCheckedFlag() && pojos.isFavoritesOrNot()){
                for (GalleryPojos galData : mGalleryData) {
                    if (galData.getmFilePath().equals(pojos.getmFilePath())) {
                        Log.i(TAG, "removeFromFavorites: pojo & galData are equal"+ pojos.isCheckedFlag());
                        Log.i(TAG, "removeFromFavorites: mGalleryData.indexOf(galData)"+ mGalleryData.indexOf(galData));
                        // pojos is a favorite here, so the negation always writes false into the
                        // matching gallery entries.
                        mGalleryData.get(mGalleryData.indexOf(galData)).setFavoritesOrNot(!pojos.isFavoritesOrNot());
                    }
                }

                pojos.setFavoritesOrNot(!pojos.isFavoritesOrNot());
                galleryDatabase.galleryDAO().deleteFavNames(pojos.getmFilePath());
                favList.remove(pojos);
                Log.i(TAG, "removeFromFavorites: "+pojos.getmFilePath());
            }
        }

        if(favList.size()==0){
            currentSelectedFragment = FavoriteFragment.newInstance(this, adapterPicture);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Favorite_Tag").commit();
        }

        setSnackbar(getWindow().getDecorView().getRootView(), "Removed from favorite");
        alignToolbar();
    }

    /**
     * Takes the checked items out of the opened album without touching the files: only the link
     * between this album and each path is deleted, so other albums keep the item, and the item
     * leaves AlbumItemsList. Items whose file no longer exists are skipped and stay in the list.
     */
    private void removeFromAlbumItem() {
        for (GalleryPojos galleryPojos : getCheckedListObjectInAlbumItems()) {
            File file = new File(galleryPojos.getmFilePath());

            if (file.exists()) {
                galleryDatabase.galleryDAO().deleteMediaMapping(galleryDatabase.galleryDAO().getAlbumId(AdapterAlbum.ALBUM_TITLE_NAME), galleryDatabase.galleryDAO().getMediaId(galleryPojos.getmFilePath()));
                AlbumItemsList.remove(galleryPojos);

            }
        }

        ((AlbumItemFragment) currentSelectedFragment).changeAlbumItemCheckbox(false);
        alignToolbar();

        // Same empty-album handling as deleteSelectedItemsFromAlbumItems: the folder row goes and
        // the folder list returns.
        if((AlbumItemsList.size()==0)){
            galleryDatabase.galleryDAO().deleteAlbumFolder(AdapterAlbum.ALBUM_TITLE_NAME);
            currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
            if (galleryDatabase.galleryDAO().getAlbumFolderNames().size() == 0)
                tvSelect.setVisibility(View.GONE);
            mToolbar.setTitle("Album");
        }
    }


    /**
     * Toggles favorites for checked items of the opened album. The index of the same path in
     * mGalleryData is searched first, so the gallery entry ends with the same flag as the album
     * item. Unchecked items keep their flag, which is still copied to the gallery entry.
     */
    private void menuAddAlbumItemToFav() {

        for (GalleryPojos data : AlbumItemsList) {

            int i = 0;
            for (GalleryPojos galData : mGalleryData) {
                if (galData.getmFilePath().equals(data.getmFilePath())) break;
                i++;
                Log.i(TAG, "deleteFromGalleryData: "+i);
            }

            Log.i(TAG, "menuAddAlbumItemToFav: "+data.isFavoritesOrNot());
            // Checked and not favorite: a favorite row is added and the flag set. Checked and
            // favorite: the flag is cleared and the row deleted.
            if (data.isCheckedFlag() && !data.isFavoritesOrNot()) {


                tableFavorites.setFavNames(data.getmFilePath());

                galleryDatabase.galleryDAO().addFavName(tableFavorites);
                data.setFavoritesOrNot(data.isCheckedFlag());


            } else if (data.isCheckedFlag() && data.isFavoritesOrNot()) {
                data.setFavoritesOrNot(!data.isFavoritesOrNot());
                galleryDatabase.galleryDAO().deleteFavNames(data.getmFilePath());
            }
            mGalleryData.get(i).setFavoritesOrNot(data.isFavoritesOrNot());
        }
        setSnackbar(getWindow().getDecorView().getRootView(), "Added / Removed Favorite");
        alignToolbar();
    }

    private void menuAddFavoriteList() {

        // Toggle rule per entry. Checked and not favorite: add the row, set the flag true. Checked
        // and favorite: set false, delete the row. Unchecked: untouched. favList is not shrunk
        // here, so unfavorited entries stay visible until the next getFavItems.
        for (GalleryPojos pojo : bottomNav.getSelectedItemId() == R.id.nav_gallery ? mGalleryData : favList) {
            if (pojo.isCheckedFlag() && !pojo.isFavoritesOrNot()) {

                tableFavorites.setFavNames(pojo.getmFilePath());

                galleryDatabase.galleryDAO().addFavName(tableFavorites);
                pojo.setFavoritesOrNot(pojo.isCheckedFlag());

            } else if (pojo.isCheckedFlag() && pojo.isFavoritesOrNot()) {
                pojo.setFavoritesOrNot(!pojo.isFavoritesOrNot());
                galleryDatabase.galleryDAO().deleteFavNames(pojo.getmFilePath());
            }
            // A favList entry passes its new flag on to the gallery entries with the same path.
            if (pojo.isCheckedFlag() && bottomNav.getSelectedItemId() != R.id.nav_gallery) {
                for (GalleryPojos galData : mGalleryData) {
                    if (galData.getmFilePath().equals(pojo.getmFilePath())) galData.setFavoritesOrNot(pojo.isFavoritesOrNot());
                }
            }
        }
        setSnackbar(getWindow().getDecorView().getRootView(), "Added / Removed Favorite");
        alignToolbar();
    }

    /**
     * Confirmation for deleting checked gallery items; the count text follows the same
     * singular/plural rule as menuAlbumItemDelete.
     */
    private void menuGalleryDelete() {

        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(mGalleryActivity);
        String message = getCheckedListObject().size() <= 1 ? " " + getCheckedListObject().size() + " item will be deleted" : " " + getCheckedListObject().size() + " item(s) will be deleted";
        deleteAlert.setMessage(message);
        deleteAlert.setTitle("Are you sure want to delete?");
        deleteAlert.setIcon(R.drawable.ic_delete);
        deleteAlert.setPositiveButton("Delete", (dialogInterface, i) -> deleteSelectedItems());
        deleteAlert.setNeutralButton("Cancel", (dialogInterface, i) -> {
            alignToolbar();
        });
        deleteAlert.show();
    }

    /**
     * Confirmation for deleting the checked album folders; the count is taken from the folder
     * adapter's albumList.
     */
    public void menuAlbumDelete() {
        Log.i(TAG, "menuAlbumDelete: ");
        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(mGalleryActivity);
        String message = getCheckedListObjectInAlbums().size() <= 1 ? " " + getCheckedListObjectInAlbums().size() + " item will be deleted" : " " + getCheckedListObjectInAlbums().size() + " item(s) will be deleted";
        deleteAlert.setMessage(message);
        deleteAlert.setTitle("Are you sure want to delete?");
        deleteAlert.setIcon(R.drawable.ic_delete);
        deleteAlert.setPositiveButton("Delete", (dialogInterface, i) -> deleteSelectedAlbumFolder());
        deleteAlert.setNeutralButton("Cancel", (dialogInterface, i) -> {
            alignToolbar();
        });
        deleteAlert.show();
    }


    /**
     * Deletes the selected album folders. The names come from the adapter's getalbumNames and go
     * to the DAO in one call. Each name is then removed from albumList at the index of its first
     * match. Only album rows are affected; the media files stay on disk.
     */
    private void deleteSelectedAlbumFolder() {

        ((AlbumFragment) currentSelectedFragment).changeCheckbox(false);
        galleryDatabase.galleryDAO().deleteAlbumFolder(((AlbumFragment) currentSelectedFragment).getAdapterAlbum().getalbumNames());

        for(String albumName: ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().getalbumNames()){

            int i = 0;
            // i counts positions in albumList, so deleteItem gets the index of the first folder
            // with that name. Example: list [A, B, C] and name B gives deleteItem(1).
            for (ModelForAlbum album : ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().albumList) {
                if (album.getAlbumNames().equals(albumName)) {

                    ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().deleteItem(i);
                    break;
                }
                i++;
            }
        }

        // The refresh and toolbar reset run 200 ms later. The block reads currentSelectedFragment
        // when it runs, so if the code below has replaced the fragment, it acts on the new
        // AlbumFragment.
        new Handler().postDelayed(() -> {
            ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().notifyDataSetChanged();
            alignToolbar();

        }, 200);

        Log.i(TAG, "deleteSelectedAlbumFolder: "+galleryDatabase.galleryDAO().getAlbumFolderNames().size());
        // When no folders remain, a new folder fragment is shown and the select label is hidden
        // right away.
        if (galleryDatabase.galleryDAO().getAlbumFolderNames().size() == 0){
            tvSelect.setVisibility(View.GONE);
            currentSelectedFragment = AlbumFragment.newInstance(this, adapterAlbum);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment, "Album_Folder_Tag").commit();
        }

    }

    /**
     * Confirmation for deleting checked favorites. Confirming deletes the files themselves, not
     * only the favorite marks.
     */
    public void menuDeleteFavorite(){

        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(mGalleryActivity);
        String message = getCheckedListObjectInFavorite().size() <= 1 ? " " + getCheckedListObjectInFavorite().size() + " item will be deleted" : " " + getCheckedListObjectInFavorite().size() + " item(s) will be deleted";
        deleteAlert.setMessage(message);
        deleteAlert.setTitle("Are you sure want to delete?");
        deleteAlert.setIcon(R.drawable.ic_delete);
        deleteAlert.setPositiveButton("Delete", (dialogInterface, i) -> deleteSelectedItemsFromFavorite());
        deleteAlert.setNeutralButton("Cancel", (dialogInterface, i) -> {

            alignToolbar();

        });
        deleteAlert.show();
    }

    /**
     * Collects the checked folders of the current AlbumFragment; the cast requires the folder list
     * to be showing.
     */
    private List<ModelForAlbum> getCheckedListObjectInAlbums() {

        List<ModelForAlbum> data = new ArrayList<>();
        for (ModelForAlbum model : ((AlbumFragment) currentSelectedFragment).getAdapterAlbum().albumList) {
            Log.i(TAG, "AlbumImageValues: " + model.isCheckedFlag());
            if (model.isCheckedFlag())
                data.add(model);
        }
        return data;
    }

    private List<GalleryPojos> getCheckedListObjectInFavorite() {

        List<GalleryPojos> data = new ArrayList<>();

        for (GalleryPojos pojo : favList) {
            Log.i(TAG, "getCheckedListObjectInFavorite: " + pojo.isCheckedFlag());
            if (pojo.isCheckedFlag())
                data.add(pojo);
        }
        return data;
    }

    /**
     * Deletes checked favorites from disk. Each file that existed and was deleted loses its
     * favorite and media rows, and leaves favList and, matched by path, mGalleryData. The
     * favorites fragment is then rebuilt, without a tag.
     */
    public void deleteSelectedItemsFromFavorite() {

        boolean success = false;

        for(GalleryPojos galleryPojos : getCheckedListObjectInFavorite()){
            File file = new File(galleryPojos.getmFilePath());
            Log.i(TAG, "onContextItemSelected: "+file.getAbsolutePath());

            if(file.exists()) {

                if(file.delete()) {

                    success = true;
                    galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.getmFilePath());
                    galleryDatabase.galleryDAO().deleteMediaName(galleryPojos.getmFilePath());

                    favList.remove(galleryPojos);
                    deleteFromGalleryData(galleryPojos);

                    Log.i(TAG, "deleteFiles: fav"+galleryPojos.isFavoritesOrNot());

                } else { success = false; }

            } else setSnackbar(getWindow().getDecorView().getRootView(), "Media does not exist!");
        }

        setSnackbar(getWindow().getDecorView().getRootView(), success ? "Media Deleted Successfully" : "Media deleted was unsuccessful");

        currentSelectedFragment = FavoriteFragment.newInstance(this,adapterPicture);
        // Added without a tag, so getTag() on this fragment returns null.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment).commit();
        alignToolbar();
    }

    /**
     * Deletes checked gallery items from disk. Each deleted file loses its favorite and media rows
     * and is removed from mGalleryData by object. The adapter then gets the list again and a fresh
     * gallery fragment is shown.
     */
    private void deleteSelectedItems() {

        boolean success = false;

        for(GalleryPojos galleryPojos : getCheckedListObject()){
            File file = new File(galleryPojos.getmFilePath());
            Log.i(TAG, "onContextItemSelected: "+file.getAbsolutePath());

            if(file.exists()) {

                if(file.delete()) {

                    success = true;

                    galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.getmFilePath());
                    galleryDatabase.galleryDAO().deleteMediaName(galleryPojos.getmFilePath());

                    mGalleryData.remove(galleryPojos);

                    Log.i(TAG, "deleteFiles: fav"+galleryPojos.isFavoritesOrNot());

                } else { success = false; }

            } else setSnackbar(getWindow().getDecorView().getRootView(), "Media does not exist!");
        }
        setSnackbar(getWindow().getDecorView().getRootView(), success ? "Media Deleted Successfully" : "Media deleted was unsuccessful");

        // Hands the adapter the list again so it picks up the removals made above.
        adapterPicture.setNewData(mGalleryData);
        currentSelectedFragment = GalleryFragment.newInstance(this, adapterPicture);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_grid, currentSelectedFragment).commit();
        alignToolbar();

        Log.i(TAG, "deleteSelectedItems: "+mGalleryData.size());
        tvSelect.setVisibility(mGalleryData.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Checked entries of mGalleryData, in list order; the gallery tab uses it for delete, album
     * insertion and sharing.
     */
    private List<GalleryPojos> getCheckedListObject() {

        List<GalleryPojos> data = new ArrayList<>();
        for (GalleryPojos pojo : mGalleryData) {
            Log.i(TAG, "AlbumImageValues: " + pojo.isCheckedFlag());
            if (pojo.isCheckedFlag())
                data.add(pojo);
        }
        return data;
    }


    /**
     * Adds the given items to an existing album. The media table holds each path once: a row is
     * inserted only when getMediaCount finds none for that path, and its id is then looked up
     * either way. A mapping row ties the album id to the media id. Example: a path already stored
     * for another album keeps its single media row and simply gains a second mapping.
     */
    private void insertAlbumImageValueToFolder(List<GalleryPojos> selectCheckedList, String folderName) {

        // The album row must exist before this runs; createAlbumAndAddItems inserts it first.
        int idOfAlbumFolders = galleryDatabase.galleryDAO().getAlbumId(folderName);
        Log.i(TAG, "insertAlbumImageValueToFolder: "+ folderName.length());

        for (GalleryPojos pojos : selectCheckedList) {

            int countOfGalleryMedia = galleryDatabase.galleryDAO().getMediaCount(pojos.getmFilePath());
            // A favorite carries no listing position; it takes the one of the gallery entry with
            // the same path.
            int position = pojos.getmPosition();
            for (GalleryPojos galData : mGalleryData) {
                if (galData.getmFilePath().equals(pojos.getmFilePath())) position = galData.getmPosition();
            }
            if (countOfGalleryMedia == 0)
                galleryDatabase.galleryDAO().addMediaNames(new TableMedias(pojos.getmFilePath(), position));

            int idOfGalleryMedia = galleryDatabase.galleryDAO().getMediaId(pojos.getmFilePath());
            galleryDatabase.galleryDAO().addMediaMappingAlbum(new TableMappingAlbum(idOfAlbumFolders, idOfGalleryMedia));
            Log.i(TAG, "insertAlbumImages: " + pojos);
        }
    }

    /**
     * Shows the add-to-album dialog. One pane holds a text field for a new album and another lists
     * existing albums. The checked items come from mGalleryData in the gallery tab and from
     * favList in every other tab. Every way out closes the dialog and resets the toolbar, except a
     * submit that fails validation.
     */
    private void createAlbumAndAddItems() {

        Log.i(TAG, "createAlbumAndAddItems: ");
        final AlertDialog albumDialog = new AlertDialog.Builder(this).create();
        View layout = this.getLayoutInflater().inflate(R.layout.album_creation, null);

        ConstraintLayout alertforalbumscreate = layout.findViewById(R.id.alertforalbumscreate);
        LinearLayout albumfolders = layout.findViewById(R.id.albumfolders);

        existingAlbumList = layout.findViewById(R.id.llistofalbums);
        TextView noAlbums = layout.findViewById(R.id.noalbums);
        TextView createnewalbum = layout.findViewById(R.id.createnewalbum);
        TextView existingalbum = layout.findViewById(R.id.existingalbum);

        albumfolders.setVisibility(View.VISIBLE);


        // With no albums stored, the existing-album option is dimmed to half alpha and disabled.
        if(galleryDatabase.galleryDAO().getAlbumFolderNames().size() <= 0){
            existingalbum.setAlpha(.5f);
            existingalbum.setEnabled(false);
        }

        EditText edt_comment =  layout.findViewById(R.id.edt_comment);
        edt_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        Button buttonSubmit =  layout.findViewById(R.id.buttonSubmit);
        Button buttonCancel =  layout.findViewById(R.id.buttonCancel);

        createnewalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                albumfolders.setVisibility(View.GONE);
                alertforalbumscreate.setVisibility(View.VISIBLE);

            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String albumTitleName = edt_comment.getText().toString();
                Log.i(TAG, "onClick: "+albumTitleName);
                // Rejects an empty name and an exact duplicate. List.contains compares with
                // String.equals, so the check is case-sensitive: if "Trip" exists, "trip" is
                // accepted.
                if(edt_comment.getText().length() == 0) edt_comment.setError("Field cannot be left blank.");
                else if(galleryDatabase.galleryDAO().getAlbumFolderNames().contains(edt_comment.getText().toString())) edt_comment.setError("The album name is already exits");
                else{
                    // The album row is inserted before the items so that
                    // insertAlbumImageValueToFolder can find its id.
                    galleryDatabase.galleryDAO().addAlbumNames(new TableAlbum(albumTitleName));
                    insertAlbumImageValueToFolder(bottomNav.getSelectedItemId() == R.id.nav_gallery ? getCheckedListObject() : getCheckedListObjectInFavorite(), albumTitleName);
                    albumDialog.dismiss();

                    Log.i(TAG, "onClick: "+galleryDatabase.galleryDAO().getAlbumFolderNames());
                    alignToolbar();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumDialog.dismiss();
                alignToolbar();
            }
        });

        albumDialog.setView(layout);
        albumDialog.show();

        existingalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloads the album names and copies them into existingAlbumNames, the same list
                // object the ListView adapter below wraps, then switches the dialog to that pane.
                // With no albums nothing changes, which matches the disabled option.
                AlbumDB = galleryDatabase.galleryDAO().getAlbumFolderNames();
                Log.i(TAG, "onClick: "+AlbumDB);

                existingAlbumNames.clear();
                if(AlbumDB.size()>0){
                    existingAlbumNames.addAll(AlbumDB);
                    Log.i(TAG, "onClick: "+AlbumDB.size());
                    for(String ss : existingAlbumNames){
                        Log.i(TAG, "onClick: "+ss);
                    }
                    noAlbums.setVisibility(View.GONE);
                    existingAlbumList.setVisibility(View.VISIBLE);
                    albumfolders.setVisibility(View.GONE);
                    alertforalbumscreate.setVisibility(View.GONE);

                }
            }
        });

        // Built once per dialog over existingAlbumNames, which starts empty and is filled only when
        // the existing-album option is tapped.
        ListView lv = new ListView(mGalleryActivity);
        lv.setAdapter(new ArrayAdapter<>(mGalleryActivity, android.R.layout.simple_list_item_1, existingAlbumNames));
        existingAlbumList.addView(lv);
        lv.deferNotifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adds the checked items to the tapped album name and closes the dialog.
                insertAlbumImageValueToFolder(bottomNav.getSelectedItemId() == R.id.nav_gallery ? getCheckedListObject() : getCheckedListObjectInFavorite(), (String) parent.getItemAtPosition(position));
                albumDialog.dismiss();
                alignToolbar();
            }
        });
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent carrying content URIs for the checked items of the
     * gallery tab, or of favList otherwise. The subject text depends on the mix of file types.
     */
    private Intent updateUrisToShareOnSocialMedia() {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/* video/*");

        ArrayList<Uri> imageUris = new ArrayList<>();
        boolean hasJpeg = false, hasMp4 = false;

        for (GalleryPojos pojos : bottomNav.getSelectedItemId() == R.id.nav_gallery ? getCheckedListObject() : getCheckedListObjectInFavorite()) {

            // FileProvider only maps files under its configured paths; getUriForFile throws
            // IllegalArgumentException for anything else.
            Uri imageUri = FileProvider.getUriForFile(mGalleryActivity, "com.gsm.spotshot.provider", new File(pojos.getmFilePath()));
            Log.i(TAG, "updateUrisToShareOnSocialMedia: "+pojos.getmFilePath());
            imageUris.add(imageUri);
            // Matches ".jpg" or ".mp4" anywhere in the path. [a.jpg] gives the picture subject,
            // [a.jpg, b.mp4] the combined one, and [c.png] sets neither flag, so it falls to the
            // video subject.
            if(pojos.getmFilePath().contains(".jpg")) hasJpeg = true;
            else if(pojos.getmFilePath().contains(".mp4")) hasMp4 = true;
        }

        if(hasJpeg && hasMp4)shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Spot Shot Video & Picture");
        else if(hasJpeg)shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Spot Shot Picture");
        else shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Spot Shot Video");

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        return shareIntent;
    }

    public void shareFromSidebarPictures() {

        // WifiInfo.getSSID returns the name wrapped in double quotes, which is why the checks
        // below use contains rather than equals.
        wifiManager = (WifiManager) mGalleryActivity.getApplicationContext().getSystemService(WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();

        // Sharing needs internet, so ask the user to leave the camera's own WiFi first
        if (info.getSSID().contains(bullseye) || info.getSSID().contains(spotShot_A) || info.getSSID().toLowerCase().contains("spotshot-a") || info.getSSID().toLowerCase().contains("spotshot")) {

            // Checked against bullseye, spotShot_A and two lowercase fragments; the "spotshot"
            // check alone already covers "spotshot-a".
            shareclicked = true;

            Log.i(TAG, "checkWifiConnection: Connected with our wifi :" + info.getSSID());
            proceedAlert = new AlertDialog.Builder(mGalleryActivity);
            proceedAlert.setTitle("SME Spot Shot is connected with WiFi : " + info.getSSID());
            // Settings opens the system Wi-Fi settings; the share itself is not retried, so the
            // user has to start it again.
            proceedAlert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName("com.android.settings","com.android.settings.wifi.WifiSettings"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                }
            });
            proceedAlert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            proceedAlert.show();
            
        } else {

            // On any other network the chooser opens straight away and selection mode is left.
            shareclicked = !shareclicked;
            startActivity(Intent.createChooser(updateUrisToShareOnSocialMedia(), "Share image via:"));
            alignToolbar();
        }
    }

    /**
     * Creates the database on first use and reloads favorites. The database is named "Fav Data",
     * allows queries on the main thread and is rebuilt empty whenever a migration is missing.
     * favList is then rebuilt in stored order with its index as id. Example: stored [p, q] give
     * (0, p) and (1, q).
     */
    public void getFavItems() {

        Log.i(TAG, "getFavItems: ");
        if(galleryDatabase==null){
            galleryDatabase = Room.databaseBuilder(mGalleryActivity,GalleryDatabase.class,"Fav Data")
                    .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }

        favouriteDB =   galleryDatabase.galleryDAO().getFav();
        Log.i(TAG, "getFavItems: "+favouriteDB.size());

        if(favList.size()>0){
            favList.clear();
        }

        if(favouriteDB.size()>0)
        {
            for(int i=0; i<favouriteDB.size();i++){
                favList.add(new GalleryPojos(i,favouriteDB.get(i)));
                Log.i(TAG, "getFavItems: "+favouriteDB.get(i));
            }
        }
    }


    /**
     * Also creates the database if needed, then caches the current album names in AlbumDB.
     */
    public void getAlbumName(){

        if(galleryDatabase==null){
            galleryDatabase = Room.databaseBuilder(mGalleryActivity,GalleryDatabase.class,"Fav Data")
                    .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
        AlbumDB = galleryDatabase.galleryDAO().getAlbumFolderNames();
        Log.i(TAG, "getAlbumName: "+AlbumDB);

    }

    /**
     * Flips, rather than sets, the favorite flag on every entry with this path in mGalleryData and
     * AlbumItemsList, so two calls for one path restore the original state. favList is not touched
     * and catches up on the next getFavItems.
     */
    private void updateFavItemList(String fileName) {

        for (GalleryPojos data : mGalleryData) {
            if (data.getmFilePath().equals(fileName)) {
                Log.i(TAG, "updateFavItemList: mGalleryData isFavoritesOrNot " + data.getmFilePath());
                data.setFavoritesOrNot(!data.isFavoritesOrNot());
                Log.i(TAG, "updateFavItemList: mGalleryData isFavoritesOrNot " + data.isFavoritesOrNot());
            }
        }
        for (GalleryPojos data : AlbumItemsList) {
            if (data.getmFilePath().equals(fileName)) {
                Log.i(TAG, "updateFavItemList: AlbumItemsList isFavoritesOrNot " + data.isFavoritesOrNot());
                AlbumItemsList.get(AlbumItemsList.indexOf(data)).setFavoritesOrNot(!data.isFavoritesOrNot());
            }
        }
    }

    /**
     * All three tabs end in the same path-based flip. The gallery case also indexes mGalleryData
     * with currentPosition for its log line, so that position must be in range.
     */
    @Override
    public void onListenerForFavorite(int fragmentId, int currentPosition, String fileName) {

        Log.i(TAG, "onListenerForFavorite: fileName " + fileName + " position " + currentPosition);

        switch (fragmentId) {

            case R.id.nav_gallery:
                Log.i(TAG, "onListenerForFavorite: getmFilePath " + mGalleryData.get(currentPosition).getmFilePath());
                updateFavItemList(fileName);
                break;

            case R.id.nav_favorites:
                updateFavItemList(fileName);
                break;

            case R.id.nav_albums:
                updateFavItemList(fileName);
                break;

        }
    }

    /**
     * Removes an item that was already handled elsewhere from the tab's list by position.
     * Favorites and albums also drop the same path from mGalleryData. No file or database row is
     * touched here.
     */
    @Override
    public void onListenerForDelete(int fragmentId, int position, GalleryPojos pojo) {

        Log.i(TAG, "onListenerForDelete: "+position);
        Log.i(TAG, "onListenerForDelete: "+pojo.getmPosition());
        Log.i(TAG, "onListenerForDelete: "+fragmentId);

        switch (fragmentId) {

            case R.id.nav_gallery:
                // In the gallery tab position indexes mGalleryData directly, so it must match the
                // order the adapter shows.
                mGalleryData.remove(position);

                break;

            case R.id.nav_favorites:
                favList.remove(position);
                deleteFromGalleryData(pojo);
                break;

            case R.id.nav_albums:
                AlbumItemsList.remove(position);
                deleteFromGalleryData(pojo);
                break;

        }
    }

    /**
     * Removes the first mGalleryData entry whose path equals the item's path; i counts entries
     * until that match.
     */
    private void deleteFromGalleryData(GalleryPojos item) {

        int i = 0;
        for (GalleryPojos galData : mGalleryData) {
            if (galData.getmFilePath().equals(item.getmFilePath())) break;
            i++;
            Log.i(TAG, "deleteFromGalleryData: "+i);
        }
        mGalleryData.remove(i);
    }


    /**
     * Lists the media directory off the main thread and builds mGalleryData from it. The progress
     * dialog is shown before the listing and dismissed in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class loadPictureTask extends AsyncTask<String, Boolean, Boolean> {

        /**
         * The directory is resolved when the task object is constructed, not when it runs.
         */
        File directory = new File(getDirectory());
        File[] listFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new list object; adapterPicture, if it already exists, keeps the previous list
            // until setNewData in onPostExecute.
            mGalleryData = new ArrayList<>();
            progressDialog = ProgressDialog.show(mGalleryActivity, "Loading Media...!",
                    "Please Wait While Fetching Media...", true, false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Log.i(TAG, "doInBackground: ************");

            // listFiles returns null when the path is not a readable directory, which counts as no
            // media.
            listFile = directory.listFiles();
            if (listFile != null) {
                // True when there is at least one entry: a length of 1 gives 0 >= 0.
                return listFile.length - 1 >= 0;
            } else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean hasFiles) {
            super.onPostExecute(hasFiles);

            if (hasFiles) {
                try {
                    // Positions follow listing order before any reversal. Example: files [a, b, c]
                    // get positions 0, 1, 2 and, after the reverse below, appear as c(2), b(1),
                    // a(0).
                    for (int i = 0; i <= listFile.length - 1; i++) {
                            File file = listFile[i];
                            GalleryPojos galleryPojos = new GalleryPojos();
                            galleryPojos.setmFilePath(file.getAbsolutePath());
                            // A file is a favorite when its absolute path is in favouriteDB as
                            // last loaded by getFavItems.
                            galleryPojos.setFavoritesOrNot(favouriteDB.indexOf(file.getAbsolutePath()) != -1);
                            galleryPojos.setmPosition(i);
                            mGalleryData.add(galleryPojos);
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The list is reversed and handed to the adapter only while the gallery tab is
                    // selected.
                    if (bottomNav.getSelectedItemId() == R.id.nav_gallery) {
                        Log.i(TAG, "onPostExecute: " + (!(bottomNav.getSelectedItemId() != R.id.nav_gallery)));
                        Collections.reverse(mGalleryData);
                        adapterPicture.setNewData(mGalleryData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                progressDialog.dismiss();

            // Runs after both outcomes, so the select label and the gallery fragment are set even
            // when the directory is empty or missing.
            tvSelect.setVisibility(mGalleryData.size() > 0 ? View.VISIBLE : View.GONE);

            // Added without a tag, so tag checks see null until another fragment replaces it.
            currentSelectedFragment = GalleryFragment.newInstance(mGalleryActivity, adapterPicture);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.frame_grid, currentSelectedFragment).commit();

        }
    }
}
