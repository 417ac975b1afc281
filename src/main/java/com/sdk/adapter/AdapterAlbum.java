/*
 * Lists album folders in a RecyclerView and switches between opening an album and a multi-select
 * mode. Each row's state lives in its ModelForAlbum: whether the checkbox is shown and whether it
 * is checked. In select mode a tap or checkbox change flips that flag, recounts all checked rows
 * and updates GalleryActivity's select-all checkbox and its more and delete icons. Outside select
 * mode a tap hands the album name to GalleryActivity.getAlbumFolderClickedItems. Names of checked
 * albums are collected in albumNameList, which callers read through getalbumNames.
 */
package com.sdk.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.activity.GalleryActivity;
import com.sdk.pojo.ModelForAlbum;

import java.util.ArrayList;
import java.util.List;

/*
 * AdapterAlbum class
 *
 * */
public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.ViewHolder> {

    private final String TAG = AdapterAlbum.class.getSimpleName();
    private GalleryActivity galleryActivity;
    public List<ModelForAlbum> albumList;
    private List<String> albumNameList = new ArrayList<>();
    /**
     * Static, so it keeps the name of the last clicked album across adapter instances; it is set
     * on every click, in either mode.
     */
    public static String ALBUM_TITLE_NAME;
    /**
     * Only the most recently created holder is kept; deleteItem hides that holder's view, which
     * need not be the removed row, until it is bound again.
     */
    private ViewHolder holder;

    public AdapterAlbum(GalleryActivity galleryActivity, List<ModelForAlbum> albumList) {
        this.galleryActivity = galleryActivity;
        this.albumList = albumList;
    }

    public List<String> getalbumNames() {
        return albumNameList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_names, viewGroup, false);
        holder = new AdapterAlbum.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        final ModelForAlbum modelForAlbum = albumList.get(i);
        viewHolder.albumFolderImage.setImageResource(R.drawable.folder);
        viewHolder.albumFolderName.setText(albumList.get(i).getAlbumNames());
        viewHolder.checkBox.setVisibility(modelForAlbum.isCheckboxVisibility() ? View.VISIBLE : View.INVISIBLE);
        // A row hidden by deleteItem is shown again when its holder is bound.
        viewHolder.itemView.setVisibility(View.VISIBLE);

        try {
            // The listener is cleared before setChecked so that restoring the saved state while
            // binding does not call onAlbumFolderClicked and flip the flag again.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            Log.i(TAG, "onBindViewHolder: 1 - " + modelForAlbum.isCheckedFlag());
            viewHolder.checkBox.setChecked(modelForAlbum.isCheckedFlag());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row click and the checkbox change both go to the same handler, using the position
        // captured when the row was bound.
        viewHolder.albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumFolderClicked(i, viewHolder);
            }
        });

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onAlbumFolderClicked(i, viewHolder);
            }
        });
    }

    private void onAlbumFolderClicked(final int i, ViewHolder holder) {
        final ModelForAlbum album = albumList.get(i);
        ALBUM_TITLE_NAME = album.getAlbumNames();
        Log.i(TAG, "onClick: isCheckboxVisibility " + album.isCheckboxVisibility());

        // Select mode: toggle this album, then derive the toolbar state from the count of checked
        // albums.
        if (album.isCheckboxVisibility()) {
            album.setCheckedFlag(!album.isCheckedFlag());

            int checkedCount = 0;
            for (ModelForAlbum listedAlbum : albumList) {
                if (listedAlbum.isCheckedFlag()) {
                    checkedCount++;
                }
            }
            // Example: with 3 albums all checked, checkedCount is 3 and the select-all box is
            // checked; uncheck one and the count of 2 clears it.
            if (albumList.size() == checkedCount) {
                galleryActivity.cbSelectAll.setChecked(true);
            } else {
                galleryActivity.cbSelectAll.setChecked(false);
            }
            galleryActivity.ivMore.setVisibility(checkedCount > 0 ? View.VISIBLE : View.GONE);
            galleryActivity.ivDelete.setVisibility(checkedCount > 0 ? View.VISIBLE : View.GONE);

            // The row's displayed name is added or removed to match the new flag; since the flag
            // alternates, adds and removes alternate for a given row.
            if (album.isCheckedFlag())
                albumNameList.add(holder.albumFolderName.getText().toString());
            else
                albumNameList.remove(holder.albumFolderName.getText().toString());

            // A full refresh redraws every checkbox after the flag change.
            notifyDataSetChanged();
        } else {
            galleryActivity.getAlbumFolderClickedItems(albumList.get(i).getAlbumNames());

        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Turning select mode off also unchecks every album; turning it on shows the checkboxes,
     * leaves earlier checks as they are and forgets names left over from an earlier selection.
     */
    public void enableCheckboxVisibilityInAlbum(boolean isEnable) {

        for (int i = 0; i < albumList.size(); i++) {
            ModelForAlbum modelForAlbum = albumList.get(i);
            modelForAlbum.setCheckboxVisibility(isEnable);

            if (!isEnable) {
                modelForAlbum.setCheckedFlag(isEnable);
            }
        }
        if (isEnable) albumNameList.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets every album's checked flag, names all of them (or none) in albumNameList and redraws;
     * the GalleryActivity icons are not changed here.
     */
    public void selectAll(boolean b) {
        albumNameList.clear();
        for (int i = 0; i < albumList.size(); i++) {
            albumList.get(i).setCheckedFlag(b);
            if (b) albumNameList.add(albumList.get(i).getAlbumNames());
        }
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {

        // Remove a particular item from RecyclerView
        albumList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift down, so they are rebound and their click handlers get
        // their new positions.
        notifyItemRangeChanged(position, albumList.size());
        holder.itemView.setVisibility(View.GONE);
    }

    /*
      HOLDER CLASS
     * */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout albumLayout;
        private CheckBox checkBox;
        private TextView albumFolderName;
        private ImageView albumFolderImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            albumLayout = (ConstraintLayout) itemView.findViewById(R.id.album_layout);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_in_album_names);
            albumFolderName = (TextView) itemView.findViewById(R.id.album_item_names);
            albumFolderImage = (ImageView) itemView.findViewById(R.id.album_items);
        }
    }

}
