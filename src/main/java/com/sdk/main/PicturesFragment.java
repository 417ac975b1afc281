/*
 * Shows the media files of the activity's folder in a grid and applies the sidebar's selection
 * actions to them: toggling favourites, adding to an album, sharing, deleting and cancelling.
 * Loading runs in an AsyncTask started from onViewCreated, which fills Gallery.loadImageValues off
 * the UI thread and only then builds the adapter, so every action that touches adapterForGallery
 * needs that load to have finished. The selection lives in static collections of AdapterForGallery
 * and Gallery, and each action ends by emptying them through clearData or
 * clearAllSelectedArrayFromAdapterForGallery. Favourite, album and media rows are written through
 * galleryDatabase, which onCreate opens before the load reads the favourite list.
 */
package com.sdk.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.database.TableAlbum;
import com.sdk.database.TableMedias;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PicturesFragment extends BaseFragment {
    private static final String TAG = "PicturesFragment";
    /**
     * Static, so one adapter is shared by every instance of this fragment; it stays null until the
     * first load reaches onPostExecute and is replaced on each later load.
     */
    private static AdapterForGallery
            adapterForGallery;

    /**
     * Returns null until the first load has finished.
     */
    public AdapterForGallery getAdapterForGallery() {
        return adapterForGallery;
    }

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Both flags are only set to true, and only to be passed to the activity's view pager update
     * calls.
     */
    boolean notifyAddedinFav = false;
    boolean notifyAddedinAlbum = false;

    ConstraintLayout sieBarLayout;
    FrameLayout frameLayout;
    View view;

    /**
     * Backing list of the existing-album ListView's adapter; it is cleared and refilled in place,
     * so the adapter shows the change after notifyDataSetChanged.
     */
    private ArrayList<String> fileListForAlbum = new ArrayList<>();
    private LinearLayout existingAlbumList;

    /**
     * A different set from AdapterForGallery.newAddTofavsArrayList; this static one is emptied in
     * onCreate and by clearAllSelectedArrayFromAdapterForGallery.
     */
    private static HashSet<GalleryPojo> newAddTofavsArrayList = new HashSet<>();
    /**
     * Set before leaving for a share or the Wi-Fi settings; onResume reads it once and resets it.
     */
    private boolean shareclicked;
    public WifiInfo info;
    public WifiManager wifiManager;
    public AlertDialog.Builder proceedAlert;

    /**
     * Static: set true when selection starts and false by the favourite, album, delete and cancel
     * actions.
     */
    static boolean isSelectClicked = false;

    /**
     * Clears any earlier selection before showing the checkboxes, so the new selection starts
     * empty and checkedPos matches the current list length.
     */
    public void selectActionFromPictures() {
        Log.i(TAG, "selectActionFromPictures: Called");
        clearAllSelectedArrayFromAdapterForGallery();
        adapterForGallery.enableCheckboxVisibility(true);
        isSelectClicked = true;
    }

    public void moreActionFromPictures() {
        ((Gallery) getActivity()).showSideBar();
    }

    /**
     * Favourites are toggled only while Gallery.more is visible (see onFavouritesClick), but the
     * snackbar and the toolbar reset run in every case.
     */
    public void addToFavFromSidebarFromPictures() {
        Log.i(TAG, "onClick: album");
        onFavouritesClick();
        setSnackbarForFragment(getView(), "Added to favorite");
        ((Gallery) getActivity()).select.setVisibility(View.VISIBLE);
        Gallery.more.setVisibility(View.GONE);
        isSelectClicked = false;
        adapterForGallery.setNewData(Gallery.loadImageValues);
        ((Gallery) getActivity()).hideSideBar();
    }

    public void selectAllFromPictures(boolean isSet) {
        adapterForGallery.selectAllItems(isSet);
    }

    /**
     * Only isSelectClicked is dropped here; the selection stays until the dialog's submit or list
     * click uses and clears it, and the dialog's Cancel leaves it in place.
     */
    public void addToAlbumFromSidebarFromPictures() {
        isSelectClicked = false;
        doAddToAlbum();
        ((Gallery) getActivity()).hideSideBar();
    }

    public void shareFromSidebarPictures() {
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The current connection decides between a warning dialog and sharing; getSSID can return
        // the name wrapped in quotes, which the contains tests below are not affected by.
        info = wifiManager.getConnectionInfo();
        // Sharing is not offered while the phone is connected to the camera's own WiFi
        if (info.getSSID().contains("Bullseye") || (info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot"))) {
            Log.i(TAG, "checkWifiConnection: Connected with our wifi :" + info.getSSID());
            // The selection is kept in this branch; only the side bar is hidden below.
            proceedAlert = new AlertDialog.Builder(getContext());
            proceedAlert.setTitle("SME Spot Shot is connected with WiFi : " + info.getSSID());
            proceedAlert.setPositiveButton("Settings", (dialog, which) -> {
                shareclicked = true;
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            });

            proceedAlert.setNeutralButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
            });
            proceedAlert.show();
        } else {
            // onResume skips its refresh once, on the return from the share.
            shareclicked = true;
            // Shares the paths in AdapterForGallery.selectedPaths, not the favourites selection set;
            // the selection is cleared right after, so the chooser intent must be built first.
            startActivity(Intent.createChooser(updateUrisToShareOnSocialMedia(), "Share image via:"));
            reAssignToolbarAndCheckBoxFromPictures(false);
            clearAllSelectedArrayFromAdapterForGallery();
        }
        ((Gallery) getActivity()).hideSideBar();
    }

    public void deleteFromSidebarPictures() {
        isSelectClicked = false;
        // The adapter's favourites set serves as the selection to delete; when it is empty a
        // prompt is shown and no dialog is posted.
        if (AdapterForGallery.newAddTofavsArrayList.size() > 0) {
            // Posting defers the dialog until after the code below has run, so clearData has
            // already emptied selectedPaths and checkedPos by the time the user answers; deleteFiles
            // works only from newAddTofavsArrayList, which clearData leaves intact.
            new Handler().post(() -> {
                Log.i(TAG, "deleteFromSidebarPictures: called");
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The title counts the selected items, so three selected give "3 items will be
                // deleted."
                builder.setTitle(AdapterForGallery.newAddTofavsArrayList.size() + " items will be deleted.");
                builder.setIcon(R.drawable.ic_delete);
                builder.setPositiveButton("Delete", (dialog, which) -> deleteFiles());
                // Cancel clears the whole selection, including the set that clearData keeps for
                // deleteFiles.
                builder.setNeutralButton("Cancel", (dialog, which) -> clearAllSelectedArrayFromAdapterForGallery());
                builder.show();
            });
        } else {
            setSnackbarForFragment(getView(), "Please Select any item to delete");
        }
        // Runs whether or not a dialog was posted: the grid is reset and select is shown only when
        // the list has items.
        Gallery.more.setVisibility(View.GONE);
        adapterForGallery.setNewData(Gallery.loadImageValues);
        Log.i(TAG, "deleteFromSidebarPictures: " + Gallery.loadImageValues.size());
        ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        clearData();
        ((Gallery) getActivity()).hideSideBar();
    }

    /**
     * Leaves selection mode without acting: checkboxes hidden, toolbar reset and every selection
     * collection emptied.
     */
    public void cancelFromSidebarPictures() {
        isSelectClicked = false;
        adapterForGallery.enableCheckboxVisibility(false);
        ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        Gallery.more.setVisibility(View.GONE);
        clearAllSelectedArrayFromAdapterForGallery();
        ((Gallery) getActivity()).hideSideBar();
    }


    /**
     * When Gallery.more is not visible nothing is toggled and the activity is not told.
     */
    private void onFavouritesClick() {
        if (Gallery.more.getVisibility() == View.VISIBLE) {
            updateFavouriteNamesFromDatabase();
            notifyAddedinFav = true;
            ((Gallery) getActivity()).updateviewpager(notifyAddedinFav);
        }
    }

    /**
     * Toggles the favourite state of each selected item: a favourite loses its flag, its database
     * row and its list entries, while any other item gets a row through the activity's
     * favouriteNames object and is added to Gallery.addTofavsArrayList. Each selected item must be
     * in loadImageValues, since indexOf gives -1 otherwise and get(-1) throws.
     */
    private void updateFavouriteNamesFromDatabase() {
        if (AdapterForGallery.newAddTofavsArrayList != null) {
            for (GalleryPojo selectedItem : AdapterForGallery.newAddTofavsArrayList) {

                if (selectedItem.isFavoritesOrNot()) {
                    Gallery.loadImageValues.get(Gallery.loadImageValues.indexOf(selectedItem)).setFavoritesOrNot(false);
                    galleryDatabase.galleryDataAccessObject().deleteFavNames(selectedItem.getFilePath());
                    // The outer remove calls are handed the inner call's boolean, so they remove
                    // nothing, and the set being iterated stays as it is.
                    AdapterForGallery.newAddTofavsArrayList.remove(newAddTofavsArrayList.remove(selectedItem));
                    Gallery.newAddTofavsArrayList.remove(newAddTofavsArrayList.remove(selectedItem));
                    Gallery.addTofavsArrayList.remove(Gallery.addTofavsArrayList.remove(selectedItem));
                } else {
                    ((Gallery) getActivity()).favouriteNames.setFavNames(selectedItem.getFilePath());
                    ((Gallery) getActivity()).favouriteNames.setPos(Gallery.loadImageValues.indexOf(selectedItem));
                    // indexOf matches by equals, so the flag is set on the entry held in
                    // loadImageValues, not only on the selected object.
                    Gallery.loadImageValues.get(Gallery.loadImageValues.indexOf(selectedItem)).setFavoritesOrNot(true);
                    galleryDatabase.galleryDataAccessObject().addFavName(((Gallery) getActivity()).favouriteNames);
                    Gallery.addTofavsArrayList.add(selectedItem);
                }
            }
            // Cleared after the loop so the set being iterated is not emptied while it is walked.
            clearAllSelectedArrayFromAdapterForGallery();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can run before the fragment is attached; getActivity is then null, the call
            // throws NullPointerException and it is caught below.
            try {
                ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
            Log.i(TAG, "setUserVisibleHint:loadImageValues  " + Gallery.loadImageValues.size());
            // Refreshes only when the albums page reports a deletion and the adapter already
            // exists.
            if (AlbumsFragment.isDeletedFromViewPager && adapterForGallery != null) {
                adapterForGallery.notifyDataSetChanged();
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskGallery extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed once the adapter has been set.
         */
        ProgressDialog GalleryProgress;

        @Override
        protected String doInBackground(String... strings) {
            // The load writes into the shared static list; the task's String result is always
            // null.
            loadDataFromExternalStorageIntoObject();
            Log.i(TAG, "doInBackground: " + Gallery.loadImageValues.size());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                GalleryProgress = ProgressDialog.show(getActivity(), "Fetching medias", "Please wait while fetching medias..!", true);
                GalleryProgress.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The column count comes from resources so it can differ per screen configuration;
            // onConfigurationChanged repeats this.
            int mNoOfColumns = getResources().getInteger(R.integer.gallery_columns);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
            Log.i(TAG, "columns: " + mNoOfColumns);
            // Reverses the listing order while each item keeps the position it got from its
            // listing index. For files [a.jpg, b.tmp, c.jpg], b.tmp is deleted and the list
            // becomes c.jpg (position 2) then a.jpg (position 0).
            Collections.reverse(Gallery.loadImageValues);
            adapterForGallery = new AdapterForGallery((Gallery) getActivity(), Gallery.loadImageValues, true);
            // The list was built anew, so a selection left from before names items no longer in it.
            clearAllSelectedArrayFromAdapterForGallery();
            mRecyclerView.setAdapter(adapterForGallery);
            Thread t = new Thread(() -> {
                try {
                    if (GalleryProgress.isShowing()) {
                        GalleryProgress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            t.start();
        }
    }

    /**
     * Runs on the background thread and touches the activity; the view's visibility at the end is
     * set on the UI thread.
     */
    private void loadDataFromExternalStorageIntoObject() {
        // Emptied first so a reload replaces the previous listing rather than appending to it.
        Gallery.loadImageValues.clear();
        // listFiles returns null for a missing or unreadable directory, which lists nothing.
        File files[] = new File((((Gallery) getActivity()).filePath)).listFiles();
        // k counts every listed file, skipped ones included, so positions can have gaps.
        for (int k = 0; files != null && k <= (files.length - 1); k++) {
            // A leftover ".tmp" file is deleted and not listed.
            if (files[k].getAbsolutePath().matches("^.*\\.(" + "tmp" + ")$")) {
                files[k].delete();
                continue;
            }
            GalleryPojo galleryPojo = new GalleryPojo();
            galleryPojo.setFilePath(files[k].getAbsolutePath());
            // An item is a favourite when its absolute path appears in favouriteDB, which onCreate
            // loads.
            galleryPojo.setFavoritesOrNot(((Gallery) getActivity()).favouriteDB.indexOf(files[k].getAbsolutePath()) != -1);
            galleryPojo.setPosition(k);
            Gallery.loadImageValues.add(galleryPojo);
            Log.i(TAG, "loadDataFromExternalStorageIntoObject: " + k + " / " + files[k].getAbsolutePath());
            Log.i(TAG, "loadImageValues loadDataFromExternalStorageIntoObject " + Gallery.loadImageValues.size());
        }

        getActivity().runOnUiThread(() -> ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * Shows a dialog for choosing a new or an existing album; the choice is applied to the paths
     * in AdapterForGallery.selectedPaths.
     */
    private void doAddToAlbum() {
        // Three views share one dialog: the choice panel, the name form and the existing-album
        // list, switched by visibility.
        final AlertDialog albumCreationDialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inf = getLayoutInflater();
        final View albumCreationView = inf.inflate(R.layout.album_creation, null);

        ConstraintLayout albumNameForm = albumCreationView.findViewById(R.id.alertforalbumscreate);

        LinearLayout albumChoices = albumCreationView.findViewById(R.id.albumfolders);

        existingAlbumList = albumCreationView.findViewById(R.id.llistofalbums);

        TextView noAlbums = albumCreationView.findViewById(R.id.noalbums);
        TextView createNewAlbum = albumCreationView.findViewById(R.id.createnewalbum);
        TextView existingAlbum = albumCreationView.findViewById(R.id.existingalbum);

        albumChoices.setVisibility(View.VISIBLE);

        // With no album names stored, the existing-album choice is dimmed and disabled.
        if (galleryDatabase.galleryDataAccessObject().getAlbumFolderNames().size() <= 0) {
            existingAlbum.setAlpha(0.5f);
            existingAlbum.setEnabled(false);
        }

        final EditText albumName = albumCreationView.findViewById(R.id.edt_comment);
        albumName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

        Button submit = albumCreationView.findViewById(R.id.buttonSubmit);
        Button cancel = albumCreationView.findViewById(R.id.buttonCancel);

        /*Switch to album name creation*/
        createNewAlbum.setOnClickListener(v -> {
            // Choosing a new album shows the name form and tells the activity's album page to
            // update before any album is saved.
            albumChoices.setVisibility(View.GONE);
            albumNameForm.setVisibility(View.VISIBLE);
            notifyAddedinAlbum = true;
            ((Gallery) getActivity()).updateviewpagerAlbum(notifyAddedinAlbum);
        });

        /*Create new Album*/
        submit.setOnClickListener(v -> {
            String newAlbumName = albumName.getText().toString();
            Log.i(TAG, "onClick: albumsize" + AdapterForGallery.selectedPaths.size());
            Log.i(TAG, "onClick: " + newAlbumName);
            // A name already present is not added again; the images are inserted in either case.
            if (galleryDatabase.galleryDataAccessObject().isAlbumNamePresent(newAlbumName) > 0) {
                setSnackbarForFragment(getView(), "The album name is already exits");
            } else {
                galleryDatabase.galleryDataAccessObject().addAlbumNames(new TableAlbum(newAlbumName));
            }
            // Must run before the selection is cleared two lines below, because it reads
            // selectedPaths and albumpos.
            insertAlbumImages(AdapterForGallery.selectedPaths, newAlbumName);
            reAssignToolbarAndCheckBoxFromPictures(false);
            clearAllSelectedArrayFromAdapterForGallery();
            albumCreationDialog.dismiss();
            Log.i(TAG, "onClick: albumsize" + AdapterForGallery.selectedPaths.size());
        });

        /*Cancel button*/
        cancel.setOnClickListener(v -> albumCreationDialog.dismiss());

        /*Switc to Existing Album List*/
        existingAlbum.setOnClickListener(v -> {

            ((Gallery) getActivity()).albumDB = galleryDatabase.galleryDataAccessObject().getAlbumFolderNames();
            // albumDB is re-read from the database each time this choice is made.
            notifyAddedinAlbum = true;
            ((Gallery) getActivity()).updateviewpagerAlbum(notifyAddedinAlbum);
            fileListForAlbum.clear();
            // With no stored albums nothing is switched and the list stays empty.
            if (((Gallery) getActivity()).albumDB.size() > 0) {
                fileListForAlbum.addAll(((Gallery) getActivity()).albumDB);
                noAlbums.setVisibility(View.GONE);
                existingAlbumList.setVisibility(View.VISIBLE);
                albumChoices.setVisibility(View.GONE);
                albumNameForm.setVisibility(View.GONE);
            }
            // The list below shows fileListForAlbum through its adapter.
            ((ArrayAdapter) ((ListView) existingAlbumList.getChildAt(0)).getAdapter()).notifyDataSetChanged();
        });

        albumCreationDialog.setView(albumCreationView);
        albumCreationDialog.show();

        /*List existing albumNames Names*/
        final ListView listView = new ListView(getContext());
        // The adapter wraps fileListForAlbum itself, so the refill done by the existing-album
        // click shows up after notifyDataSetChanged.
        final ArrayAdapter<String> libraryAdapter = new ArrayAdapter<>(getContext(), android.R.layout
                .simple_list_item_1, fileListForAlbum);
        Log.i(TAG, "onContextItemSelected: " + fileListForAlbum);

        listView.setAdapter(libraryAdapter);
        // Added as the first child of existingAlbumList, which is the child the existing-album
        // click fetches with getChildAt(0); this runs right after show, before any click can reach
        // it.
        existingAlbumList.addView(listView);

        listView.deferNotifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                Log.i(TAG, "onClick: ex albumsize" + AdapterForGallery.selectedPaths.size());
                // The tapped album name comes from fileListForAlbum, and the images are inserted
                // before the selection is cleared.
                insertAlbumImages(AdapterForGallery.selectedPaths, (String) parent.getItemAtPosition(position));
                albumCreationDialog.dismiss();
                reAssignToolbarAndCheckBoxFromPictures(false);
                clearAllSelectedArrayFromAdapterForGallery();
            }

        });
    }

    /**
     * mediaPaths holds media paths; AdapterForGallery.albumpos must be parallel to it, entry i
     * giving the position of path i.
     */
    private void insertAlbumImages(ArrayList<String> mediaPaths, String albumName) {

        // Looked up once by name, so the album row must already exist; submit adds it when the
        // name is new.
        int albumId = galleryDatabase.galleryDataAccessObject().getAlbumId(albumName);

        int index = 0;

        for (String path : mediaPaths) {

            // A path already stored is not inserted again, but its mapping to this album is still
            // added.
            if (galleryDatabase.galleryDataAccessObject().getMediaCount(path) == 0) {
                galleryDatabase.galleryDataAccessObject().addMediaNames(new TableMedias(path, AdapterForGallery.albumpos.get(index)));
            }
            // index advances for every path, inserted or not, so it stays aligned with albumpos.
            // For paths [a, b] with albumpos [4, 7], if a is already stored only b is inserted,
            // with 7, and both are mapped to the album.
            index += 1;
            int mediaId = galleryDatabase.galleryDataAccessObject().getMediaId(path);

            galleryDatabase.galleryDataAccessObject().addMediaMappingAlbum(new TableMappingAlbum(albumId, mediaId));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The static set outlives earlier instances, so it is emptied before this one starts.
        newAddTofavsArrayList.clear();
        // Opens galleryDatabase; the favourite read below and every later database call depend on
        // it.
        initializeDB(((Gallery) getActivity()));
        ((Gallery) getActivity()).favouriteDB = galleryDatabase.galleryDataAccessObject().getFav();
        // Both lists are rebuilt only when favourites exist, otherwise they keep what they held;
        // they are two separate lists, so a change to one does not reach the other.
        if (((Gallery) getActivity()).favouriteDB.size() > 0) {
            Gallery.addTofavsArrayList = new ArrayList<GalleryPojo>(Gallery.addToFav(((Gallery) getActivity()).favouriteDB));
            ((Gallery) getActivity()).favList = new ArrayList<GalleryPojo>(Gallery.addToFav(((Gallery) getActivity()).favouriteDB));
        }
    }

    /**
     * Unlike clearData, this also empties both favourites-selection sets. checkedPos is rebuilt
     * with one -1 per loaded item, so three items give [-1, -1, -1] and it stays as long as
     * loadImageValues.
     */
    public void clearAllSelectedArrayFromAdapterForGallery() {
        newAddTofavsArrayList.clear();
        AdapterForGallery.newAddTofavsArrayList.clear();
        AdapterForGallery.selectedPaths.clear();
        AdapterForGallery.albumpos.clear();

        Gallery.albumImageValues.clear();
        AdapterForGallery.nameFav.clear();
        AdapterForGallery.checkedPos.clear();

        for (int i = 0; i < Gallery.loadImageValues.size(); i++) {
            AdapterForGallery.checkedPos.add(-1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs mRecyclerView, which is set in onViewCreated.
        int mNoOfColumns = getResources().getInteger(R.integer.gallery_columns);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Keeps this fragment instance, and so its fields, across re-creation of the activity.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_pictures, container, false);
    }

    @Override

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerviewforpicture);
        // Each created view starts a fresh load, which replaces the shared adapter.
        new AsyncTaskGallery().execute();
    }

    /**
     * Returns the toolbar to its idle state. With true, the loaded entry of each selected item
     * gets the opposite of the selected item's favourite flag; the callers here pass false.
     */
    void reAssignToolbarAndCheckBoxFromPictures(boolean isFavoriteNeedToBeUpdated) {
        adapterForGallery.enableCheckboxVisibility(false);
        ((Gallery) getActivity()).select.setVisibility(View.VISIBLE);
        Gallery.more.setVisibility(View.GONE);
        if (isFavoriteNeedToBeUpdated) {
            for (GalleryPojo selectedItem : AdapterForGallery.newAddTofavsArrayList) {
                Gallery.loadImageValues.get(Gallery.loadImageValues.indexOf(selectedItem)).setFavoritesOrNot(!selectedItem.isFavoritesOrNot());
            }

        }
        adapterForGallery.setNewData(Gallery.loadImageValues);
        clearData();
    }

    /**
     * Clears paths, positions and checked state but keeps both favourites-selection sets;
     * checkedPos again gets one -1 per loaded item.
     */
    private void clearData() {
        AdapterForGallery.selectedPaths.clear();
        AdapterForGallery.albumpos.clear();
        Gallery.albumImageValues.clear();
        AdapterForGallery.nameFav.clear();
        AdapterForGallery.checkedPos.clear();
        for (int i = 0; i < Gallery.loadImageValues.size(); i++) {
            AdapterForGallery.checkedPos.add(-1);
        }
    }

    /**
     * Deletes each selected file and rebuilds the list without the deleted items; a file that
     * fails to delete stays in the list and keeps its database rows.
     */
    private void deleteFiles() {
        Log.i(TAG, "deleteFiles: " + AdapterForGallery.newAddTofavsArrayList.size());
        // Works on a copy so the list being shown is not changed while the loop runs; the copy is
        // swapped in at the end.
        ArrayList<GalleryPojo> newWithoutMedia = new ArrayList<>(Gallery.loadImageValues);
        boolean isactionperformed = false, isfailed = false;
        for (GalleryPojo galleryPojo : AdapterForGallery.newAddTofavsArrayList) {

            File file = new File(galleryPojo.getFilePath());
            Log.i(TAG, "onContextItemSelected: " + file.getAbsolutePath());
            if (file.exists()) {
                if (file.delete()) {
                    Log.i(TAG, "onContextItemSelected: file deleted");
                    ((Gallery) getActivity()).isMultiDelete = true;
                    isactionperformed = true;
                    galleryDatabase.galleryDataAccessObject().deleteFavNames(galleryPojo.getFilePath());
                    galleryDatabase.galleryDataAccessObject().deleteMediaName(galleryPojo.getFilePath());
                    newWithoutMedia.remove(galleryPojo);
                    Log.i(TAG, "deleteFiles: fav" + galleryPojo.isFavoritesOrNot());
                } else {
                    // Any file left undeleted makes the final message report failure.
                    isfailed = true;
                }
            } else {
                // A missing file only shows this message: it sets neither flag and stays in the
                // list.
                setSnackbarForFragment(getView(), "Media does not exist!");
            }
        }
        // Success is reported only if at least one file was deleted and none failed. With two
        // selected files, one missing and one deleted, success is reported; if every file is
        // missing, failure is.
        if (isactionperformed && !isfailed) {
            setSnackbarForFragment(getView(), "Media deleted successfully");
        } else {
            setSnackbarForFragment(getView(), "Media deleted was unsuccessful");
        }
        AdapterForGallery.newAddTofavsArrayList.clear();
        // Gallery.loadImageValues now refers to the new list, and setNewData hands it to the
        // adapter.
        Gallery.loadImageValues = newWithoutMedia;
        adapterForGallery.setNewData(Gallery.loadImageValues);
        ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        Log.i(TAG, "onResume: getVisibility" + ((Gallery) getActivity()).select.getVisibility());
        // Runs after the swap so checkedPos gets one entry per remaining item.
        clearAllSelectedArrayFromAdapterForGallery();
    }

    /**
     * Builds a multiple-send intent of content URIs for every path in selectedPaths; an empty
     * selection gives an empty stream list. getUriForFile throws IllegalArgumentException for a
     * path outside the folders configured for that provider authority.
     */
    private Intent updateUrisToShareOnSocialMedia() {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "image text");
        shareIntent.setType("image/*");
        Log.i(TAG, "updateUrisToShareOnSocialMedia: " + AdapterForGallery.selectedPaths);
        ArrayList<Uri> imageUris = new ArrayList<>();
        Uri uri = null;
        for (String path : AdapterForGallery.selectedPaths) {
            uri = FileProvider.getUriForFile(getContext(), "com.gsm.spotshot.provider", new File(path));
            imageUris.add(uri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        Log.i(TAG, "updateUrisToShareOnSocialMedia: " + shareIntent);
        return shareIntent;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + Gallery.loadImageValues.size());
        ((Gallery) getActivity()).select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        Log.i(TAG, "onResume: getVisibility" + ((Gallery) getActivity()).select.getVisibility());
        // After a share or a visit to the Wi-Fi settings the list is left as it was, once.
        if (!shareclicked) {
            if (adapterForGallery != null) {
                adapterForGallery.notifyDataSetChanged();
                Log.i(TAG, "onResume: loadimagevalues refreshed");
            }
        }
        // Reset on every resume, so only the first resume after a share or settings visit skips
        // the refresh.
        shareclicked = false;
    }

}
