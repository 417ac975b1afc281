package com.sdk.main;

import android.arch.persistence.room.Room;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gsm.spotshot.R;

/**
 * Common base of the Gallery pages: the Room database handle and the snackbar used for messages.
 */
public class BaseFragment extends Fragment {
    public GalleryDatabase galleryDatabase;

    /**
     * Builds the page's handle on the same database file Gallery.addToFavList opens, named by the
     * favdb string.
     */
    public void initializeDB(Gallery gallery) {
        if (galleryDatabase == null) {
            galleryDatabase = Room.databaseBuilder(gallery,
                    GalleryDatabase.class, gallery.getResources().getString(R.string.favdb)).fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
    }

    public void setSnackbarForFragment(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.app_green));
    }
}
