/*
 * Shows picture and video files as a thumbnail grid, with a selection mode and a full-screen
 * viewer. Each GalleryPojos holds a file path, a favourite marker, a checkbox-visible flag and a
 * checked flag. In selection mode a tap toggles the item and updates GalleryActivity's select-all
 * checkbox and its more and delete icons; otherwise it opens ViewPagerActivity with the whole list
 * and the tapped position. Thumbnails are loaded with Glide on a posted handler task, and a play
 * overlay marks files whose path does not end in a listed image extension.
 */
package com.sdk.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gsm.spotshot.R;
import com.sdk.activity.GalleryActivity;
import com.sdk.main.ViewPagerActivity;
import com.sdk.pojo.GalleryPojos;

import java.io.File;
import java.util.ArrayList;

/*
 * AdapterPicture class
 *
 * */
public class AdapterPicture extends RecyclerView.Adapter<AdapterPicture.ViewHolder> {

    private final String TAG = AdapterPicture.class.getSimpleName();

    /**
     * Public and replaced wholesale by setNewData; every other method reads it fresh.
     */
    public ArrayList<GalleryPojos> mPicturesList;
    private GalleryActivity galleryActivity;
    public ArrayList<String> albumImageValues;
    public ArrayList<String> AlbumImageValuesToAdd = new ArrayList<>();
    /**
     * The favourite icon is shown only when this flag is true and the item is marked as a
     * favourite.
     */
    private boolean isLogoPresent;


    public AdapterPicture(GalleryActivity activity, ArrayList<GalleryPojos> picturesList, boolean isLogoPresent) {

        mPicturesList = picturesList;
        galleryActivity = activity;
        this.isLogoPresent = isLogoPresent;
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        final GalleryPojos galleryPojos = mPicturesList.get(i);

        // The thumbnail uses the holder's adapter position while the listeners below capture the
        // bound index i.
        SetMeidaThumbnail(viewHolder.getAdapterPosition(), viewHolder);


        viewHolder.selectCheckBox.setVisibility(galleryPojos.isCheckboxVisibility() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.favoriteIcon.setVisibility(mPicturesList.get(i).isFavoritesOrNot() && isLogoPresent ? View.VISIBLE : View.GONE);

        try {
            // The listener is cleared so that restoring the checked state during binding does not
            // run onPictureClicked.
            viewHolder.selectCheckBox.setOnCheckedChangeListener(null);
            viewHolder.selectCheckBox.setChecked(galleryPojos.isCheckedFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * When the picture is clicked */
        viewHolder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClicked(i);
            }
        });


        viewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPictureClicked(i);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /*
     * This method is used to selectAll the checkbox
     *
     *
     * */
    public void selectAll(boolean b) {
        for (int i = 0; i < mPicturesList.size(); i++) {
            mPicturesList.get(i).setCheckedFlag(b);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPicturesList != null ? mPicturesList.size() : 0;
    }

    /**
     * Either toggles selection or opens the viewer, depending on whether checkboxes are currently
     * shown.
     */
    private void onPictureClicked(int i) {
        final GalleryPojos galleryPojos = mPicturesList.get(i);
        if (galleryPojos.isCheckboxVisibility()) {
            galleryPojos.setCheckedFlag(!galleryPojos.isCheckedFlag());
            int checkedCount = 0;
            for (GalleryPojos gallery : mPicturesList) {
                if (gallery.isCheckedFlag()) {
                    checkedCount++;
                }
            }

            // Example: with 4 items and 2 checked, the select-all box is cleared and the more and
            // delete icons are visible; with 0 checked both icons are gone.
            if (mPicturesList.size() == checkedCount) {
                galleryActivity.cbSelectAll.setChecked(true);
            } else {
                galleryActivity.cbSelectAll.setChecked(false);
            }
            galleryActivity.ivMore.setVisibility((checkedCount > 0) ? View.VISIBLE : View.GONE);
            galleryActivity.ivDelete.setVisibility((checkedCount > 0) ? View.VISIBLE : View.GONE);
            // Only the tapped row is redrawn, unlike selectAll and enableCheckboxVisibility, which
            // refresh the whole list.
            notifyItemChanged(i);

        } else {

            Intent viewImgIntent = new Intent(galleryActivity, ViewPagerActivity.class);
            // The whole list goes to the viewer together with the tapped index, so it can page
            // through neighbouring items.
            viewImgIntent.putParcelableArrayListExtra("filepathlist", mPicturesList);
            viewImgIntent.putExtra("position", i);
            viewImgIntent.putExtra("isVideo", false);
            viewImgIntent.putExtra("type", 0);
            // The bottom navigation selection is passed along so the viewer knows which gallery
            // section it was opened from.
            viewImgIntent.putExtra("selectedBottomItem", galleryActivity.bottomNav.getSelectedItemId());
            galleryActivity.startActivity(viewImgIntent);
            galleryActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }

    }

    /**
     * Swaps in a new list reference rather than copying it, then redraws everything.
     */
    public void setNewData(ArrayList<GalleryPojos> newImagesList) {
        mPicturesList = newImagesList;
        Log.i(TAG, "setNewData: " + mPicturesList.size());
        notifyDataSetChanged();
    }

    /**
     * A type of 1 shows or hides the checkboxes, and hiding also clears every check; any other
     * type leaves visibility alone and sets every checked flag to isEnable.
     */
    public void enableCheckboxVisibility(boolean isEnable, int type) {

        for (int i = 0; i < mPicturesList.size(); i++) {
            GalleryPojos galleryPojos = mPicturesList.get(i);
            if (type == 1) {
                galleryPojos.setCheckboxVisibility(isEnable);
                if (!isEnable) {
                    galleryPojos.setCheckedFlag(isEnable);
                }

            } else {
                galleryPojos.setCheckedFlag(isEnable);
            }

        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureImage;
        private ImageView playIcon;
        private View holderView;
        private CheckBox selectCheckBox;
        private ImageView favoriteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureImage = (ImageView) itemView.findViewById(R.id.image);
            playIcon = (ImageView) itemView.findViewById(R.id.play_overlay);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.favs_icon);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.selected_to_favs);
            holderView = itemView;
        }
    }

    /**
     * The path is matched against jpg, JPG, jpeg, JPEG and png endings; anything else, for example
     * "clip.mp4" or "photo.Png", takes the branch with the play overlay.
     */
    private void SetMeidaThumbnail(int position, final ViewHolder holder) {

        Log.i(TAG, "SetThumbnail: " + position);

        final File fileName = new File(mPicturesList.get(position).getmFilePath());

        if (mPicturesList.get(position).getmFilePath().matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {

            // The Glide request is posted to run after binding returns; thumbnail(0.15f) first
            // shows a copy at 15% of full size while the full image loads.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(galleryActivity).load(fileName)
                            .centerCrop().placeholder(R.drawable.ic_image_app_green_24dp).thumbnail(0.15f).into(holder.pictureImage);
                }
            });
            // For images the overlay is hidden at once, so a holder rebound from a video does not
            // keep it.
            holder.playIcon.setVisibility(View.GONE);
            Log.i(TAG, "SetMeidaThumbnail: IMAGE RANJIZ");
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(galleryActivity)
                            .asBitmap().load(fileName).
                            placeholder(R.drawable.ic_image_app_green_24dp)
                            .centerCrop()
                            .thumbnail(0.15f)
                            .into(holder.pictureImage);
                    Log.i(TAG, "SetMeidaThumbnail: IMAGE RANJIZ1");
                    holder.playIcon.setVisibility(View.VISIBLE);

                }
            });
            Log.i(TAG, "SetMeidaThumbnail: IMAGE RANJIZ2");
            // The overlay is shown at once for non-image files and again when the posted load
            // runs.
            holder.playIcon.setVisibility(View.VISIBLE);
        }

    }


}
