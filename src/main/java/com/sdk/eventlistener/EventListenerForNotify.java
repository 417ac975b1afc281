package com.sdk.eventlistener;

import com.sdk.pojo.GalleryPojos;

/**
 * Lets the viewer tell the gallery screen about changes made there. fragmentId is the
 * bottom-navigation item the viewer was opened from.
 */
public interface EventListenerForNotify {

    /**
     * The favorite flag of the item at this position and path was toggled.
     */
    void onListenerForFavorite(int fragmentId, int currentPosition, String fileName);

    /**
     * The item at this position was deleted.
     */
    void onListenerForDelete(int fragmentId, int position, GalleryPojos pojo);
}
