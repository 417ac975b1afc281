/*
 * Shows the favourites as a grid whose column count comes from a resource. The list lives in the
 * Gallery activity as favList and is refreshed there by addToFavList. Reloads are triggered by
 * flags: a static one on ViewPagerActivity and isUpdatedFav and isMultiDelete on the activity.
 * setUserVisibleHint checks these flags when the page becomes visible and has a view.
 * onViewCreated builds the first adapter unless isUpdatedFav is already set.
 */
package com.sdk.main;

import android.content.res.Configuration;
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

public class FavouritesFragment extends BaseFragment {
    private static final String TAG = "FavouritesFragment";
    private RecyclerView mRecyclerView;
    private AdapterForGallery adapterForGallery;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Opens the host Gallery activity's side bar; the host must be a Gallery or the cast fails.
     */
    public void moreActionFromFavorite() {
        Log.i(TAG, "moreActionFromAlbum: more is Clicked from album");
        ((Gallery) getActivity()).showSideBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current adapter on resume. Before onViewCreated has built one it is still
        // null and skipped.
        if (adapterForGallery != null) {
            adapterForGallery.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourites, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can mark a page visible before the page has a view; the flags then stay set
        // until it is next shown.
        if (isVisibleToUser && getView() != null) {
            if (ViewPagerActivity.REMOVED_FROM_FAVORITE) {
                reLoadFavList();
                // Reached only when the flag is true, so this sets it to false and each removal
                // triggers one reload.
                ViewPagerActivity.REMOVED_FROM_FAVORITE = !ViewPagerActivity.REMOVED_FROM_FAVORITE;
            }
            if (((Gallery) getActivity()).isUpdatedFav) {
                reLoadFavList();
                ((Gallery) getActivity()).isUpdatedFav = false;
            }
            // isMultiDelete is not cleared here, so every showing of the page reloads while it
            // stays set.
            if (((Gallery) getActivity()).isMultiDelete) {
                reLoadFavList();
            }
        }
    }

    /**
     * Refreshes the activity's favList, then swaps in a new adapter rather than notifying the old
     * one.
     */
    void reLoadFavList() {
        ((Gallery) getActivity()).addToFavList();
        adapterForGallery = new AdapterForGallery((Gallery) getActivity(), ((Gallery) getActivity()).favList, false);
        mRecyclerView.setAdapter(adapterForGallery);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewforfavourites);
        // Reads the column count from resources, so each screen configuration can set its own grid
        // width.
        int columns = getResources().getInteger(R.integer.gallery_columns);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        Log.i(TAG, "columns: " + columns);
        // When isUpdatedFav is already set, no adapter is built here. The list is loaded when the
        // page next becomes visible, and that step also clears the flag.
        if (!((Gallery) getActivity()).isUpdatedFav) {
            ((Gallery) getActivity()).addToFavList();
            if (((Gallery) getActivity()).favList != null) {
                adapterForGallery = new AdapterForGallery((Gallery) getActivity(), ((Gallery) getActivity()).favList, false);
                mRecyclerView.setAdapter(adapterForGallery);
            }
        }
        Log.i(TAG, "onViewCreated: Fragment Called : " + ((Gallery) getActivity()).favList.size());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int columns = getResources().getInteger(R.integer.gallery_columns);
        // Rebuilds the layout manager on configuration change so the grid picks up that
        // configuration's column count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
    }

}
