/*
 * Declares one callback that takes the position of an item to remove from favourites.
 */
package com.sdk.main;

public interface EventListenerForViewPager {

    void onEventListenerForRemovingItemFromFav(int position);
}
