package com.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gsm.spotshot.R;
import com.sdk.activity.GalleryActivity;
import com.sdk.adapter.AdapterPicture;

/**
 * Gallery tab: grid of every listed media file (GalleryActivity.mGalleryData), shown through the
 * AdapterPicture the activity hands in. Selection is driven by the activity on that adapter. The
 * favorites tab and the opened album show their lists the same way.
 */
public class GalleryFragment extends Fragment {
    private static final String TAG = "GalleryFragment";
    protected AdapterPicture adapterPicture;

    public static GalleryFragment newInstance(GalleryActivity activity, AdapterPicture adapter) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.adapterPicture = adapter;
        // The adapter is shared with the other tabs, so it is pointed back at the gallery list.
        adapter.setNewData(activity.mGalleryData);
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
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_columns)));
        mRecyclerView.setAdapter(adapterPicture);
        Log.i(TAG, "onViewCreated: " + (adapterPicture != null ? adapterPicture.getItemCount() : 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes the viewer made to the list while this screen was away (favList is
        // rebuilt by GalleryActivity.onResume).
        if (adapterPicture != null) adapterPicture.notifyDataSetChanged();
    }
}
