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
 * Favorites tab: grid of GalleryActivity.favList, shown through the AdapterPicture the activity
 * hands in.
 */
public class FavoriteFragment extends Fragment {
    private AdapterPicture adapterPicture;

    public static FavoriteFragment newInstance(GalleryActivity activity, AdapterPicture adapter) {
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.adapterPicture = adapter;
        adapter.setNewData(activity.favList);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview_favorite);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_columns)));
        mRecyclerView.setAdapter(adapterPicture);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GalleryActivity.onResume has just rebuilt favList.
        if (adapterPicture != null) adapterPicture.notifyDataSetChanged();
    }

    public void changeCheckbox(boolean isEnable) {
        adapterPicture.enableCheckboxVisibility(isEnable, 1);
    }

    public void changeSelectAll(boolean isChecked) {
        adapterPicture.selectAll(isChecked);
    }
}
