/*
 * Shows the main gallery grid and, in selection mode, tracks which items are checked. checkedPos
 * runs parallel to galleryObjects, holding -1 for an unchecked item and the item's own position
 * for a checked one. Every toggle also updates the static collections nameFav, selectedPaths,
 * albumpos, newAddTofavsArrayList and Gallery.albumImageValues, which outlive any one adapter. A
 * selection change comes from an image tap or from the checkbox, and both end by calling
 * activity.notifyAddToFavoriteStatus: status is 1 while something is selected, or 0 with an
 * emptied nameFav once newAddTofavsArrayList is empty. setNewData, selectAllItems and
 * enableCheckboxVisibility reset or rewrite this state and rebind every row.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gsm.spotshot.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class AdapterForGallery extends RecyclerView.Adapter<AdapterForGallery.ViewHolder> {


    /**
     * Static, so the selection outlives adapter instances and other classes can read it; nameFav
     * and selectedPaths hold file paths, and albumpos holds positions.
     */
    static ArrayList<String> nameFav = new ArrayList<>();
    static ArrayList<String> selectedPaths = new ArrayList<>();
    static ArrayList<Integer> albumpos = new ArrayList<>();
    static HashSet<GalleryPojo> newAddTofavsArrayList = new HashSet<>();//Items added or removed
    // while their checkboxes are being checked
    static ArrayList<Integer> checkedPos = new ArrayList<>();
    private final String TAG = AdapterForGallery.class.getSimpleName();
    private Gallery activity;
    private ArrayList<GalleryPojo> galleryObjects;
    private ViewHolder holder;
    //flags
    private boolean selectAllFlag;
    /**
     * True while an image tap is being handled; the checkbox listener skips its bookkeeping while
     * this is set, so a single tap is not recorded twice.
     */
    private boolean imageClickFlag;
    private boolean isLogoPresent;
    /**
     * Passed to notifyAddToFavoriteStatus: set to 1 at the start of each toggle and back to 0 when
     * nothing remains selected.
     */
    private int status = 0;
    /**
     * Selection mode: shows the checkboxes and turns image taps into toggles.
     */
    private boolean checkVisible = false;
    private HashSet<Integer> favorites = new HashSet<>();

    public AdapterForGallery(Gallery activity, ArrayList<GalleryPojo> galleryObjects, boolean isLogoPresent) {

        this.activity = activity;
        this.galleryObjects = galleryObjects;
        this.isLogoPresent = isLogoPresent;
        // Appends one -1 per item so checkedPos.get(position) has an entry during binding;
        // checkedPos is static, and this loop does not clear what is already there.
        for (int i = 0; i < galleryObjects.size(); i++) {
            checkedPos.add(-1);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (galleryObjects.get(position).getFilePath().matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {
            // if the file path is an image

            File file = new File(galleryObjects.get(position).getFilePath());
            Picasso.with(activity)
                    .load(file)
                    .centerCrop()
                    .resize(150, 150)
                    .into(holder.galleryImage);

            holder.playOverlay.setVisibility(View.GONE);
        } else if (galleryObjects.get(position).getFilePath().matches("^.*\\.(mp4)$")) {
            // if the file path is video
            Glide.with(activity)
                    .load(ThumbnailUtils.createVideoThumbnail(galleryObjects.get(position).getFilePath(),
                            MediaStore.Video.Thumbnails.MICRO_KIND))
                    .apply(new RequestOptions().override(150, 150))
                    .into(holder.galleryImage);
            holder.playOverlay.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(activity)
                    .load(R.drawable.broken_image_black)
                    .centerCrop()
                    .resize(150, 150)
                    .into(holder.galleryImage);
            holder.playOverlay.setVisibility(View.GONE);
        }

        if (galleryObjects.get(position).isFavoritesOrNot() && isLogoPresent) {

            holder.favsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favsIcon.setVisibility(View.GONE);
        }

        // Detaching the listener stops the setChecked below from firing the previous binding's
        // listener and toggling the selection again.
        holder.selectCheckBox.setOnCheckedChangeListener(null);

        if (checkVisible) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);

        } else {
            holder.selectCheckBox.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "onBindViewHolderTesting: " + galleryObjects.size());
        // If checkedPos has fewer entries than galleryObjects, get throws
        // IndexOutOfBoundsException; the exception is logged and the checkbox keeps the state it
        // already had.
        try {
            holder.selectCheckBox.setChecked(checkedPos.get(position) != -1);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolderTesting: error ", e);
            e.printStackTrace();
        }

        holder.galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = 1;
                // Outside selection mode a tap clears nameFav and opens the item at this position.
                if (!checkVisible) {
                    nameFav.clear();
                    activity.onPictureClicked(position);
                    Log.i(TAG, "Item Clicked at position : " + position + " : this navigates to viewpager");
                } else {
                    imageClickFlag = true;
                    Gallery.more.setEnabled(true);
                    Gallery.more.setClickable(true);

                    Gallery.more.setVisibility(View.VISIBLE);
                    // addOrRemoveCheckedItem decides from checkedPos whether to add or remove,
                    // then rebinds this row so the checkbox shows the result.
                    addOrRemoveCheckedItem(!galleryObjects.get(position).isFavoritesOrNot(), position);
                    // Deselecting the last item sets status back to 0 and empties nameFav;
                    // checkVisible stays true, so selection mode continues.
                    if (newAddTofavsArrayList.size() == 0) {
                        status = 0;
                        checkVisible = true;
                        Log.i(TAG, "onCheckedChanged: " + newAddTofavsArrayList.size());

                        nameFav.clear();

                    }
                    activity.notifyAddToFavoriteStatus(status, nameFav);

                    imageClickFlag = false;
                    Log.i(TAG, "onClick: " + favorites.contains(position));

                }
            }

        });


        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                status = 1;
                // The checkbox records a change only in selection mode, and only when the change
                // did not come from an image tap.
                if (checkVisible && !imageClickFlag) {
                    addOrRemoveFromArrayObjects(isChecked, position);
                    Log.i(TAG, "onCheckedChanged: " + newAddTofavsArrayList.size());
                }

                // This runs even when nothing was recorded above, so the activity is told the
                // status after every check change.
                if (newAddTofavsArrayList.size() == 0) {
                    status = 0;
                    checkVisible = true;
                    Log.i(TAG, "onCheckedChanged: " + newAddTofavsArrayList.size());
                    nameFav.clear();

                }
                activity.notifyAddToFavoriteStatus(status, nameFav);
                Log.i("GALLERY ADAPTER", " nameFav  " + nameFav);
            }


        });
        this.holder = holder;
    }

    /**
     * Toggles one item: for position 4 with checkedPos entry 4 equal to -1, it stores 4 there,
     * adds the item to the set and to Gallery.albumImageValues, and adds its path to selectedPaths
     * and nameFav and 4 to albumpos; a second call undoes each of these.
     */
    private void addOrRemoveCheckedItem(boolean checked, final int position) {
        if (checkedPos.get(position) == -1) {
            checkedPos.set(position, position);
            newAddTofavsArrayList.add(galleryObjects.get(position));
            selectedPaths.add(galleryObjects.get(position).getFilePath());
            albumpos.add(position);
            nameFav.add(galleryObjects.get(position).getFilePath());
            Gallery.albumImageValues.add(galleryObjects.get(position));
        } else {

            checkedPos.set(position, -1);
            // indexOf yields an index, so remove(int) takes out that entry rather than the Integer
            // value; the position is present because the add branch put it there.
            albumpos.remove(albumpos.indexOf(position));
            newAddTofavsArrayList.remove(galleryObjects.get(position));
            selectedPaths.remove(galleryObjects.get(position).getFilePath());
            nameFav.remove(galleryObjects.get(position).getFilePath());
            Gallery.albumImageValues.remove(galleryObjects.get(position));
        }

        // Rebinds the row so its checkbox reflects the new checkedPos entry.
        notifyItemChanged(position);

    }

    /**
     * Same bookkeeping as addOrRemoveCheckedItem but without rebinding, since the checkbox the
     * user touched already shows the new state; add or remove is chosen from checkedPos, not from
     * isChecked.
     */
    private void addOrRemoveFromArrayObjects(boolean isChecked, int position) {

        if (checkedPos.get(position) == -1) {
            Log.i(TAG, "addOrRemoveFromArrayObjects: " + checkedPos.size());
            checkedPos.set(position, position);
            newAddTofavsArrayList.add(galleryObjects.get(position));
            selectedPaths.add(galleryObjects.get(position).getFilePath());
            albumpos.add(position);
            Log.i(TAG, "onCheckedChanged: " + selectedPaths);
            Log.i(TAG, "onCheckedChanged: added " + newAddTofavsArrayList.size());
            nameFav.add(galleryObjects.get(position).getFilePath());
            Gallery.albumImageValues.add(galleryObjects.get(position));

        } else {
            checkedPos.set(position, -1);
            newAddTofavsArrayList.remove(galleryObjects.get(position));
            selectedPaths.remove(galleryObjects.get(position).getFilePath());
            albumpos.remove(albumpos.indexOf(position));
            Gallery.albumImageValues.remove(galleryObjects.get(position));
            nameFav.remove(galleryObjects.get(position).getFilePath());
        }


    }

    @Override
    public int getItemCount() {

        // Returns 0 for a null list, so the RecyclerView shows nothing.
        if (galleryObjects != null) {
            return galleryObjects.size();
        } else {
            return 0;
        }

    }

    /**
     * Rebuilds checkedPos from scratch. Checking in selection mode fills entry i with i and adds
     * each item not yet selected to all the selection collections; unchecking fills every entry
     * with -1 and removes each item from them.
     */
    public void selectAllItems(boolean isChecked) {
        checkedPos.clear();
        if (isChecked) {
            selectAllFlag = true;
            if (checkVisible) {

                for (int i = 0; i < galleryObjects.size(); i++) {
                    checkedPos.add(i);
                    // An item checked before select-all is already in the collections.
                    if (albumpos.indexOf(i) != -1) {
                        continue;
                    }

                    newAddTofavsArrayList.add(galleryObjects.get(i));
                    selectedPaths.add(galleryObjects.get(i).getFilePath());
                    albumpos.add(i);
                    nameFav.add(galleryObjects.get(i).getFilePath());
                    Gallery.albumImageValues.add(galleryObjects.get(i));
                }
            }


        } else {
            selectAllFlag = !selectAllFlag;
            for (int i = 0; i < galleryObjects.size(); i++) {
                checkedPos.add(-1);

                newAddTofavsArrayList.remove(galleryObjects.get(i));
                selectedPaths.remove(galleryObjects.get(i).getFilePath());
                // remove(int) with index -1 would throw, so positions that were never added are
                // skipped.
                if (albumpos.indexOf(i) != -1) {

                    albumpos.remove(albumpos.indexOf(i));
                }

                Gallery.albumImageValues.remove(galleryObjects.get(i));
                nameFav.remove(galleryObjects.get(i).getFilePath());

            }
            Log.i(TAG, "selectAllItems: " + newAddTofavsArrayList.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and sizes checkedPos to the new list, with every entry -1; the static
     * selection collections are left as they are.
     */
    void setNewData(ArrayList<GalleryPojo> galleryObjects) {

        checkVisible = false;
        checkedPos.clear();
        this.galleryObjects = galleryObjects;
        for (int i = 0; i < galleryObjects.size(); i++) {

            checkedPos.add(-1);
        }
        notifyDataSetChanged();

    }

    /**
     * Rebinds every row so checkbox visibility and tap behaviour match the new mode.
     */
    void enableCheckboxVisibility(boolean b) {

        this.checkVisible = b;
        notifyDataSetChanged();
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView galleryImage;
        private ImageView playOverlay;
        private CheckBox selectCheckBox;
        private ImageView favsIcon;

        public ImageView getGalleryImage() {
            return galleryImage;
        }

        public ImageView getPlayOverlay() {
            return playOverlay;
        }

        public ImageView getFavsIcon() {
            return favsIcon;
        }

        public CheckBox getSelectCheckBox() {
            return selectCheckBox;
        }

        public View getHolderView() {
            return holderView;
        }

        private View holderView;


        public ViewHolder(View itemView) {
            super(itemView);
            galleryImage = (ImageView) itemView.findViewById(R.id.image);
            playOverlay = (ImageView) itemView.findViewById(R.id.play_overlay);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.selected_to_favs);
            favsIcon = (ImageView) itemView.findViewById(R.id.favs_icon);
            holderView = itemView;

        }
    }

}
