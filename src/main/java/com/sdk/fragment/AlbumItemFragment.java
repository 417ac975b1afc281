package com.sdk.fragment;

import com.sdk.activity.GalleryActivity;
import com.sdk.adapter.AdapterPicture;

/**
 * Items of the opened album: grid of GalleryActivity.AlbumItemsList, shown through the
 * AdapterPicture the activity hands in.
 */
public class AlbumItemFragment extends GalleryFragment {

    public static AlbumItemFragment newInstance(GalleryActivity activity, AdapterPicture adapter) {
        AlbumItemFragment fragment = new AlbumItemFragment();
        fragment.adapterPicture = adapter;
        adapter.setNewData(activity.AlbumItemsList);
        return fragment;
    }

    public void changeAlbumItemCheckbox(boolean isEnable) {
        adapterPicture.enableCheckboxVisibility(isEnable, 1);
    }

    public void changeAlbumItemSelectAll(boolean isChecked) {
        adapterPicture.selectAll(isChecked);
    }
}
