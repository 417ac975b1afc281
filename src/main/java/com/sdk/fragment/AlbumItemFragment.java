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
import com.sdk.adapter.AdapterPicture;

/**
 * Items of the opened album: grid of GalleryActivity.AlbumItemsList, shown through the
 * AdapterPicture the activity hands in.
 */
public class AlbumItemFragment extends Fragment {
    private AdapterPicture adapterPicture;

    public static AlbumItemFragment newInstance(GalleryActivity activity, AdapterPicture adapter) {
        AlbumItemFragment fragment = new AlbumItemFragment();
        fragment.adapterPicture = adapter;
        adapter.setNewData(activity.AlbumItemsList);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview_album_item);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_columns)));
        mRecyclerView.setAdapter(adapterPicture);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapterPicture != null) adapterPicture.notifyDataSetChanged();
    }

    public void changeAlbumItemCheckbox(boolean isEnable) {
        adapterPicture.enableCheckboxVisibility(isEnable, 1);
    }

    public void changeAlbumItemSelectAll(boolean isChecked) {
        adapterPicture.selectAll(isChecked);
    }
}
