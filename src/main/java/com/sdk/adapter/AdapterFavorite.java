/*
 * Declares a RecyclerView adapter typed on AdapterPicture.ViewHolder that reports zero items. With
 * a count of zero RecyclerView requests no holders, so the create and bind methods are not
 * reached. Its nested ViewHolder finds the picture and play-overlay views of an item layout.
 */
package com.sdk.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gsm.spotshot.R;

public class AdapterFavorite extends RecyclerView.Adapter<AdapterPicture.ViewHolder> {

    @NonNull
    @Override
    public AdapterPicture.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterPicture.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * A separate holder type from the AdapterPicture.ViewHolder that the adapter is declared with.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView galleryImage;
        private ImageView playOverlay;
        private ImageView favsIcon;


        public ViewHolder(View itemView) {
            super(itemView);
            galleryImage = (ImageView) itemView.findViewById(R.id.image);
            playOverlay = (ImageView) itemView.findViewById(R.id.play_overlay);
        }
    }
}
