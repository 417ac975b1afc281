/*
 * Reuses GalleryFragment's grid and lifecycle. newInstance only points the shared adapter at
 * favList, so that list must be built before the tab opens. The checkbox call passes 1 as its
 * second argument, as the album-item tab does.
 */
package com.sdk.fragment;

import com.sdk.activity.GalleryActivity;
import com.sdk.adapter.AdapterPicture;

/**
 * Favorites tab: grid of GalleryActivity.favList, shown through the AdapterPicture the activity
 * hands in.
 */
public class FavoriteFragment extends GalleryFragment {

    public static FavoriteFragment newInstance(GalleryActivity activity, AdapterPicture adapter) {
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.adapterPicture = adapter;
        adapter.setNewData(activity.favList);
        return fragment;
    }

    public void changeCheckbox(boolean isEnable) {
        adapterPicture.enableCheckboxVisibility(isEnable, 1);
    }

    public void changeSelectAll(boolean isChecked) {
        adapterPicture.selectAll(isChecked);
    }
}
