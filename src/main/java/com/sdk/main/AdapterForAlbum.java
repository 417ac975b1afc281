/*
 * Shows one row per ModelForAlbum, each with the album name, a fixed folder icon and a checkbox.
 * The adapter has two modes, set by enableCheckboxVisibilityInAlbum. In normal mode a row tap goes
 * to EventListener.onEvent with the row position. In checkbox mode a tap toggles the row's
 * checkbox instead, and the checkbox listener adds or removes one entry each in
 * checkedPosForFolderNames and albumNameList, which getalbumNames returns.
 */
package com.sdk.main;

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
import com.sdk.pojo.ModelForAlbum;

import java.util.ArrayList;
import java.util.List;

public class AdapterForAlbum extends RecyclerView.Adapter<AdapterForAlbum.ViewHolder> {

    private Gallery activity;
    EventListener listener;
    private List<ModelForAlbum> albumList;
    private ViewHolder holder;
    boolean checkboxVisible;
    /**
     * Positions of checked rows, in the order they were checked; the checkbox listener keeps this
     * list parallel to albumNameList. deleteItem drops the removed row and moves later ones up,
     * leaving albumNameList as it is.
     */
    public ArrayList<Integer> checkedPosForFolderNames = new ArrayList<>();
    private List<String> albumNameList = new ArrayList<>();
    private final String TAG = AdapterForAlbum.class.getSimpleName();
    public AdapterForAlbum(Gallery activity, List<ModelForAlbum> albumList, EventListener listener) {

        this.activity = activity;
        this.albumList = albumList;
        this.listener = listener;

    }

    public List<String> getalbumNames() {

        return albumNameList;


    }

    @NonNull
    @Override
    public AdapterForAlbum.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_names, parent, false);
        holder = new AdapterForAlbum.ViewHolder(view);
        return holder;


    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        // Detaching the listener first stops the setChecked below from firing the previous
        // binding's listener, which would change selection entries for a row the user did not
        // touch.
        holder.checboxInAlbumNames.setOnCheckedChangeListener(null);
        // A rebound row shows the checked state kept in checkedPosForFolderNames.
        holder.checboxInAlbumNames.setChecked(checkedPosForFolderNames.indexOf(position) != -1);
        // A row hidden by deleteItem is shown again when its holder is reused.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.albumnames.setText(albumList.get(position).getAlbumNames());
        holder.albumImage.setImageResource(R.drawable.folder);

        if (checkboxVisible) {
            holder.checboxInAlbumNames.setVisibility(View.VISIBLE);
        } else {

            holder.checboxInAlbumNames.setVisibility(View.INVISIBLE);
        }

        holder.albumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "onClick: albumLayout " + holder.albumnames.getText());
                Log.i(TAG, "onClick: " + checkboxVisible);
                // In normal mode the tap opens the album through the listener; in checkbox mode it
                // only changes the selection.
                if (!checkboxVisible) {
                    listener.onEvent(position);
                    activity.select.setVisibility(View.INVISIBLE);

                } else {
                    Gallery.more.setVisibility(View.VISIBLE);

                    // Toggles through the checkbox so the listener below does the bookkeeping: for
                    // position 3 not yet in the list, indexOf gives -1, the box is set checked,
                    // and the listener adds 3 and the row's name.
                    holder.checboxInAlbumNames.setChecked(checkedPosForFolderNames.indexOf(position) == -1);

                }
            }
        });
        holder.checboxInAlbumNames.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (checkboxVisible) {
                    if (isChecked) {
                        Log.i(TAG, "onCheckedChanged: added");
                        checkedPosForFolderNames.add(position);
                        albumNameList.add(holder.albumnames.getText().toString());

                    } else {
                        Log.i(TAG, "onCheckedChanged: removed");
                        albumNameList.remove(holder.albumnames.getText().toString());
                        if (checkedPosForFolderNames.size() > 0) {
                            // The index from indexOf goes to remove(int), so the entry is removed
                            // by its index rather than by value; this relies on the position
                            // having been added when the box was checked.
                            checkedPosForFolderNames.remove(checkedPosForFolderNames.indexOf(position));
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Rebinds every row so the checkbox visibility and the click behaviour of the new mode take
     * effect.
     */
    void enableCheckboxVisibilityInAlbum(boolean b) {
        this.checkboxVisible = b;
        notifyDataSetChanged();

    }

    public interface EventListener {
        void onEvent(int position);
    }

    public void deleteItem(final int position) {
        albumList.remove(position);
        // The removed row leaves the selection, and checked rows after it move up by one.
        checkedPosForFolderNames.remove(Integer.valueOf(position));
        for (int i = 0; i < checkedPosForFolderNames.size(); i++) {
            if (checkedPosForFolderNames.get(i) > position) {
                checkedPosForFolderNames.set(i, checkedPosForFolderNames.get(i) - 1);
            }
        }
        notifyItemRemoved(position);
        // The click and checkbox listeners capture position at bind time, so the rows after the
        // removed one are rebound to pick up their new, one-lower positions.
        notifyItemRangeChanged(position, albumList.size());
        holder.itemView.setVisibility(View.GONE);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView albumImage;
        private TextView albumnames;
        private TextView albumImageCount;
        private ConstraintLayout albumLayout;
        private CheckBox checboxInAlbumNames;

        ViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_items);
            albumnames = itemView.findViewById(R.id.album_item_names);
            albumLayout = itemView.findViewById(R.id.album_layout);
            checboxInAlbumNames = itemView.findViewById(R.id.checkbox_in_album_names);


        }
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position and
     * onCreateViewHolder runs once per distinct position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
