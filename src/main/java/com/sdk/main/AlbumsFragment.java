package com.sdk.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gsm.spotshot.R;
import com.sdk.pojo.ModelForAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the album folders stored in Gallery's database. A tap opens AlbumImages on the album's
 * media; in select mode taps check folders, which the sidebar can delete.
 */
public class AlbumsFragment extends BaseFragment implements AdapterForAlbum.EventListener, Gallery.AlbumBackPressedListener {
    private static final String TAG = "AlbumsFragment";
    /**
     * Media of the album opened last, favourites flagged; AlbumImages shows this list.
     */
    static ArrayList<GalleryPojo> albumImages = new ArrayList<>();
    /**
     * Read by PicturesFragment, which refreshes its grid when it is set.
     */
    static boolean isDeletedFromViewPager = false;
    private RecyclerView mRecyclerView;
    private AdapterForAlbum adapterForAlbum;
    private List<ModelForAlbum> albumList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeDB((Gallery) getActivity());
        ((Gallery) getActivity()).initializeBackPressListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_albums, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerviewforalbums);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_columns)));
        loadAlbums();
    }

    /**
     * A new adapter each time, as the adapter keeps its checked folders and has no way to clear
     * them.
     */
    private void loadAlbums() {
        albumList.clear();
        for (String albumName : galleryDatabase.galleryDataAccessObject().getAlbumFolderNames()) {
            albumList.add(new ModelForAlbum(albumName, ""));
        }
        Log.i(TAG, "loadAlbums: " + albumList.size());
        adapterForAlbum = new AdapterForAlbum((Gallery) getActivity(), albumList, this);
        mRecyclerView.setAdapter(adapterForAlbum);
    }

    public void selectActionFromAlbum() {
        adapterForAlbum.enableCheckboxVisibilityInAlbum(true);
        Gallery.more.setEnabled(true);
        Gallery.more.setClickable(true);
        Gallery.more.setImageAlpha(getResources().getColor(R.color.white));
    }

    public void moreActionFromAlbum() {
        ((Gallery) getActivity()).showSideBar();
    }

    public void deleteFromSidebarAlbums() {
        if (adapterForAlbum.getalbumNames().size() > 0) {
            // Mapping rows go with their album (cascade); the media files stay.
            galleryDatabase.galleryDataAccessObject().deleteAlbumFolder(adapterForAlbum.getalbumNames());
            setSnackbarForFragment(getView(), "Album deleted successfully");
        } else {
            setSnackbarForFragment(getView(), "Please Select any album to delete");
        }
        reAssignToolbarAndCheckBoxFromAlbums();
        ((Gallery) getActivity()).hideSideBar();
    }

    public void cancelFromSidebarAlbums() {
        reAssignToolbarAndCheckBoxFromAlbums();
        ((Gallery) getActivity()).hideSideBar();
    }

    /**
     * Leaves select mode and reloads the folders, so albums made from the pictures page show up.
     */
    void reAssignToolbarAndCheckBoxFromAlbums() {
        loadAlbums();
        ((Gallery) getActivity()).select.setVisibility(albumList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        Gallery.more.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(int position) {
        List<String> imageValues = galleryDatabase.galleryDataAccessObject().getImageValues(albumList.get(position).getAlbumNames());
        List<String> favourites = galleryDatabase.galleryDataAccessObject().getFav();
        albumImages.clear();
        for (int i = 0; i < imageValues.size(); i++) {
            albumImages.add(new GalleryPojo(i, imageValues.get(i), favourites.contains(imageValues.get(i))));
        }
        startActivity(new Intent(getActivity(), AlbumImages.class));
    }

    /**
     * Back in select mode only leaves the selection; otherwise Gallery leaves the screen.
     */
    @Override
    public void onAlbumBackPressed(boolean status) {
        if (adapterForAlbum != null && adapterForAlbum.checkboxVisible) {
            cancelFromSidebarAlbums();
        } else {
            ((Gallery) getActivity()).albumBackPress(true);
        }
    }
}
