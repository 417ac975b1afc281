/*
 * Shows AlbumsFragment.albumImages in a grid whose column count comes from the gallery_columns
 * integer resource, with favourite badges enabled.
 */
package com.sdk.main;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gsm.spotshot.R;
import com.sdk.activity.BaseDataUI;

public class AlbumImages extends BaseDataUI {

    RecyclerView albumValuesListRecycler ;
    RecyclerView.LayoutManager mLayoutMangerForImages;
    private AdapterForAlbumImages adapterForAlbumImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);

        albumValuesListRecycler = (RecyclerView) findViewById(R.id.album_image_recycler);

        int columns = getResources().getInteger(R.integer.gallery_columns);
        albumValuesListRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), columns));

       // The adapter keeps a reference to this static list, so later changes to it show only after
       // a notify call on the adapter.
       adapterForAlbumImages = new AdapterForAlbumImages(this, AlbumsFragment.albumImages,true);
        albumValuesListRecycler.setAdapter(adapterForAlbumImages);
    }
}
