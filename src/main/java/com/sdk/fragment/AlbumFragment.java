/*
 * Shows album folders in a grid whose adapter is fixed once newInstance runs, so the activity can
 * keep one adapter across fragment instances. onCreateView inflates the shared grid layout and
 * onViewCreated attaches that adapter. The select-mode calls only forward to the adapter, so they
 * need newInstance to have run first.
 */
package com.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gsm.spotshot.R;
import com.sdk.activity.GalleryActivity;
import com.sdk.adapter.AdapterAlbum;
import com.sdk.pojo.ModelForAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums tab: grid of the stored album folders. Without an adapter from the activity it builds an
 * AdapterAlbum from the album names in the database; getAdapterAlbum returns the one it shows.
 */
public class AlbumFragment extends Fragment {
    private AdapterAlbum adapterAlbum;

    public static AlbumFragment newInstance(GalleryActivity activity, AdapterAlbum adapter) {
        AlbumFragment fragment = new AlbumFragment();
        if (adapter == null) {
            List<ModelForAlbum> albumList = new ArrayList<>();
            // The names are read synchronously through the DAO; an empty result gives an empty
            // grid.
            for (String albumName : activity.galleryDatabase.galleryDAO().getAlbumFolderNames())
                albumList.add(new ModelForAlbum(albumName, null));
            adapter = new AdapterAlbum(activity, albumList);
        }
        fragment.adapterAlbum = adapter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview_grid);
        // The column count comes from the gallery_columns integer resource, the same one the other
        // grids use.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_columns)));
        mRecyclerView.setAdapter(adapterAlbum);
    }

    /**
     * Passing this adapter to a later newInstance skips the database read.
     */
    public AdapterAlbum getAdapterAlbum() {
        return adapterAlbum;
    }

    public void changeCheckbox(boolean isEnable) {
        adapterAlbum.enableCheckboxVisibilityInAlbum(isEnable);
    }

    public void changeSelectAll(boolean isChecked) {
        adapterAlbum.selectAll(isChecked);
    }
}
