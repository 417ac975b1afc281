/*
 * Supplies the gallery's tab pages to a ViewPager. Positions 0, 1 and 2 map to the pictures,
 * albums and favourites fragments, and any other position maps to null. Each new fragment is also
 * kept in a static field.
 */
package com.sdk.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapterForGallery extends FragmentStatePagerAdapter {
    private int tabCount;
    /**
     * These fields are static, so other code can reach the latest instance of each tab. Each
     * getItem call replaces the stored instance, for example when the state adapter recreates a
     * page.
     */
    static PicturesFragment pFrag;
    static AlbumsFragment aFrag;
    static FavouritesFragment fFrag;
    FragmentManager fm;

    public ViewPagerAdapterForGallery(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) { /*Creates a new fragment for the requested tab each time it is called*/
        switch (position) {
            case 0:
                pFrag = new PicturesFragment();
                return pFrag;
            case 1:
                aFrag = new AlbumsFragment();
                return aFrag;
            case 2:
                fFrag = new FavouritesFragment();
                return fFrag;
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
