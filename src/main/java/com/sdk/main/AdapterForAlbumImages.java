/*
 * Fills the AlbumImages grid with one 150 by 150 thumbnail per GalleryPojo, choosing how to load
 * it from the file path's extension. Picasso decodes image paths straight from the file. For mp4
 * paths, ThumbnailUtils makes a small video frame that Glide shows, and a play overlay is added.
 * Any other path gets the broken_image_black drawable. A favourite badge appears only when the
 * item is marked favourite and the adapter was built with isLogoPresent true.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gsm.spotshot.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterForAlbumImages extends RecyclerView.Adapter<AdapterForAlbumImages.ViewHolder> {


    private List <GalleryPojo> galleryImages;
    private AlbumImages activity;
    /**
     * Applies to every row: when false, no favourite badge is shown at all.
     */
    private boolean isLogoPresent;

    public AdapterForAlbumImages(AlbumImages activity, List<GalleryPojo> galleryImages, boolean isLogoPresent) {
        this.activity = activity;
        this.galleryImages = galleryImages;
        this.isLogoPresent = isLogoPresent;
    }

    @NonNull
    @Override
    public AdapterForAlbumImages.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new AdapterForAlbumImages.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterForAlbumImages.ViewHolder holder, final int position) {


        holder.favsIcon.setVisibility(View.VISIBLE);
        // The pattern must match the whole path, and case matters: "/x/a.JPG" takes this branch,
        // while "/x/a.PNG" matches neither pattern and gets the broken-image drawable.
        if (galleryImages.get(position).getFilePath().matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {
            // if the file path is an image
            holder.playOverlay.setVisibility(View.GONE);
            File file = new File(galleryImages.get(position).getFilePath());
            Picasso.with(activity)
                    .load(file)
                    .centerCrop()
                    .resize(150, 150)
                    .into(holder.galleryImage);
        } else if (galleryImages.get(position).getFilePath().matches("^.*\\.(mp4)$")) {
            // if the file path is video
            Glide.with(activity)
                    .load(ThumbnailUtils.createVideoThumbnail(galleryImages.get(position).getFilePath(),
                            MediaStore.Video.Thumbnails.MICRO_KIND))
                    .apply(new RequestOptions().override(150, 150))
                    .into(holder.galleryImage);
            // The video frame above is decoded on the UI thread during binding, before Glide
            // receives the bitmap; the overlay is turned on only in this mp4 branch.
            holder.playOverlay.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(activity)
                    .load(R.drawable.broken_image_black)
                    .centerCrop()
                    .resize(150, 150)
                    .into(holder.galleryImage);
            holder.playOverlay.setVisibility(View.GONE);
        }
        Log.i("Album Image Fav Logo", "onBindViewHolder: " + galleryImages.get(position).isFavoritesOrNot());
        // Overrides the visibility set at the top of this method, so a recycled row does not keep
        // a badge from its previous item.
        if (galleryImages.get(position).isFavoritesOrNot() && isLogoPresent) {

            holder.favsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favsIcon.setVisibility(View.GONE);
        }


        holder.galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });



    }

    @Override
    public int getItemCount() {
        return galleryImages.size();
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

}
