/*
 * Lists favourite media from Gallery as 150 by 150 thumbnails and hands taps back to the activity
 * by position. Paths ending in jpg, JPG, jpeg, JPEG or png load through Picasso. Every other path
 * is treated as a video: ThumbnailUtils decodes a small frame and the play overlay is shown.
 */
package com.sdk.main;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gsm.spotshot.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterForFavorite extends RecyclerView.Adapter<AdapterForFavorite.ViewHolder> {

    private Gallery activity;
    private ArrayList<GalleryPojo> galleryObjects;

    private final String TAG = AdapterForFavorite.class.getSimpleName();

    public AdapterForFavorite(Gallery activity, ArrayList<GalleryPojo> galleryObjects) {
        this.activity = activity;
        this.galleryObjects = galleryObjects;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // There is no broken-image branch here, so a path such as "/x/a.gif" also goes to the
        // video branch.
        if (galleryObjects.get(position).getFilePath().matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {
            // if the file path is an image
            File file = new File(galleryObjects.get(position).getFilePath());
            Picasso.with(activity)
                    .load(file)
                    .centerCrop()
                    .resize(150, 150)
                    .into(holder.galleryImage);

            holder.playOverlay.setVisibility(View.GONE);
        } else {
            // if the file path is video
            holder.galleryImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(galleryObjects.get(position).getFilePath(),
                    MediaStore.Video.Thumbnails.MICRO_KIND));

            // The frame above is decoded synchronously while binding; if createVideoThumbnail
            // returns null, setImageBitmap clears the image.
            holder.playOverlay.setVisibility(View.VISIBLE);
        }


        holder.galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured at bind time and is passed to
                // Gallery.onPictureClicked unchanged.
                activity.onPictureClicked(position);
                Log.i(TAG, "Item Clicked at position : " + position + " : this navigates to viewpager");
            }

        });

    }

    @Override
    public int getItemCount() {
        return galleryObjects.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView galleryImage;
        private ImageView playOverlay;
        private ImageView favsIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            galleryImage = (ImageView) itemView.findViewById(R.id.image);
            playOverlay = (ImageView) itemView.findViewById(R.id.play_overlay);
            favsIcon = (ImageView) itemView.findViewById(R.id.favs_icon);

        }
    }

    /**
     * Returning the position makes every row its own view type, so holders are never shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
