/*
 * Hosts a three-page tabbed gallery (pictures, albums, favourites) whose ViewPager and TabLayout
 * are kept in step. Toolbar and sidebar clicks are routed to the fragment of the selected page
 * through the pager adapter's pFrag, aFrag and fFrag fields. On creation, favourite file paths are
 * read from a Room database into favList, and static lists shared with other classes hold the
 * loaded pictures and the pending favourites set. onCreate must bind the views before configuring
 * tabs and pager. Picture clicks open ViewPagerActivity with the current page's list and record
 * that page in whichTab, which onResume reads.
 */
package com.sdk.main;

import android.arch.persistence.room.Room;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.activity.BaseDataUI;
import com.sdk.pojo.GalleryPojos;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements EventListenerForViewPager and stores itself in the static listenerForViewPager, so
 * code holding only that static field reaches the live instance.
 */
public class Gallery extends BaseDataUI implements EventListenerForViewPager {
    private String TAG = Gallery.class.getSimpleName();
    private TabLayout tabs;
    public TextView select;
    private boolean moreIsVisible;
    /**
     * These views are static, so they point at the views bound by the most recently created
     * instance; initializerVariables assigns more, closeAll and deleteFromToolbar.
     */
    public static ImageView more, closeAll, backarrow, deleteFromToolbar;
    /**
     * Shared picture list for page 0. Here it is only read, to decide whether Select shows and to
     * hand it to the viewer, and updateFavToPic changes entries in place.
     */
    public static ArrayList<GalleryPojo> loadImageValues = new ArrayList<>();
    public static ArrayList<GalleryPojo> addTofavsArrayList = new ArrayList<>();
    /**
     * A HashSet, so entries equal under GalleryPojo's equals and hashCode collapse into one;
     * addToFav fills it, and onCreate and onBackPressed empty it.
     */
    public static HashSet<GalleryPojo> newAddTofavsArrayList = new HashSet<>();
    public static ArrayList<GalleryPojo> albumImageValues = new ArrayList<>();
    /**
     * Decides whether the back arrow and back key leave the screen (true) or are handed to
     * backPressedListener (false).
     */
    private boolean albumBackPressFlag = false;
    private AdapterForGallery galleryAdapter;
    private ViewPager galleryViewPager;
    private boolean isSideBarShowing;
    /**
     * Rebuilt from favouriteDB by addToFavList; each entry's first constructor argument is its
     * index in that list.
     */
    public ArrayList<GalleryPojo> favList = new ArrayList<>();
    public ArrayList<GalleryPojo> AlbumItemsList = new ArrayList<>();
    public List<String> favouriteDB = new ArrayList<>(), albumDB = new ArrayList<>();
    public String filePath = "";
    /**
     * isUpdatedFav and isAddedToAlbum are set by updateviewpager and updateviewpagerAlbum just
     * before the pager adapter is told its data changed.
     */
    public boolean isUpdatedFav = false, isMultiDelete = false, isAddedToAlbum = false;
    FavouriteNames favouriteNames = new FavouriteNames();
    public LinearLayout addToFavouriteSidebar, deleteSidebar, shareSidebar, cancelSidebar, addToAlbumSidebar;
    GalleryDatabase galleryDatabase;
    public CheckBox selectAll;
    public TextView toolbarName;
    public ConstraintLayout sidebarLayout;
    public ViewPagerAdapterForGallery viewPagerAdapterForGallery;
    /**
     * Set when Select is tapped on pages 0 or 1; the next time page 0 is selected it triggers one
     * toolbar reset in the pictures fragment and is then cleared.
     */
    public boolean selectClickedAt;
    AlbumBackPressedListener backPressedListener;
    public static EventListenerForViewPager listenerForViewPager;
    public View snackbarPosition;
    /**
     * Page index from which the viewer was last opened; static, so it persists between instances
     * and starts at 0.
     */
    static int whichTab;

    /**
     * The order matters: the layout is inflated, favourites are loaded, the views are bound, and
     * only then are tabs, dividers, adapter and listeners configured, because tabs,
     * galleryViewPager and toolbarName are null until initializerVariables runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_container);
        Log.i(TAG, "onCreate: Called");
        // Runs only above API 22, that is, on versions with runtime permissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissionEnabled();
        }
        listenerForViewPager = this;
        // filePath keeps its empty default when the intent has no extras at all.
        if (getIntent().getExtras() != null) {
            filePath = getIntent().getStringExtra("filePath");
            Log.i(TAG, "onCreate: " + filePath);
        }
        // The list is static and may still hold entries from an earlier instance, so it is emptied
        // before reloading favourites.
        Gallery.addTofavsArrayList.clear();
        addToFavList();
        Log.i(TAG, "onCreate: +" + favouriteDB.size());
        Log.i(TAG, "addTofavsArrayList.size" + addTofavsArrayList.size());
        newAddTofavsArrayList.clear();
        initializerVariables();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "onCreate: ORIENTATION_LANDSCAPE ");
        } else
            Log.i(TAG, "onCreate: ORIENTATION_PORTRAIT ");
        // Exactly three tabs are added; tabs.getTabCount() later tells the adapter how many pages
        // to create.
        tabs.addTab(tabs.newTab());
        tabs.addTab(tabs.newTab());
        tabs.addTab(tabs.newTab());
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_green));
        tabs.setBackgroundColor(getResources().getColor(R.color.black));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        TextView picturesTab = new TextView(getApplicationContext());
        picturesTab.setText(getResources().getString(R.string.pictures));
        picturesTab.setGravity(Gravity.CENTER);
        picturesTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo_library, 0, 0, 0);
        picturesTab.setPadding(2, 2, 2, 2);
        picturesTab.setTextColor(getResources().getColor(R.color.white));
        // Each tab gets a full-size TextView with an icon to the left of the text, replacing the
        // default tab view.
        picturesTab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView albumTab = new TextView(getApplicationContext());
        albumTab.setText(getResources().getString(R.string.albums));
        albumTab.setCompoundDrawablePadding(5);
        albumTab.setGravity(Gravity.CENTER);
        albumTab.setTextColor(getResources().getColor(R.color.white));
        albumTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_open, 0, 0, 0);
        albumTab.setPadding(2, 2, 2, 2);
        albumTab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView favouriteTab = new TextView(getApplicationContext());
        favouriteTab.setText(getResources().getString(R.string.fav));
        favouriteTab.setCompoundDrawablePadding(5);
        favouriteTab.setGravity(Gravity.CENTER);
        favouriteTab.setTextColor(getResources().getColor(R.color.white));
        favouriteTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_white, 0, 0, 0);
        favouriteTab.setPadding(2, 2, 2, 2);
        favouriteTab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tabs.getTabAt(0).setCustomView(picturesTab);
        tabs.getTabAt(1).setCustomView(albumTab);
        tabs.getTabAt(2).setCustomView(favouriteTab);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        //adding divider in between tab
        //use LinearLayout class, it has methods to create a divider for your TabLayout
        LinearLayout slidingTabStrip = (LinearLayout) tabs.getChildAt(0);
        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //now create a drawable that will be used as divider
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // A 1x1 drawable gives a one-pixel divider, drawn only between tabs (SHOW_DIVIDER_MIDDLE)
        // and inset 10 pixels from top and bottom by the padding.
        drawable.setSize(1, 1);
        slidingTabStrip.setDividerPadding(10);
        slidingTabStrip.setDividerDrawable(drawable);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager; the pager's onPageSelected then selects the same
                // tab again, which reaches the empty onTabReselected and does not loop.
                galleryViewPager.setCurrentItem(tab.getPosition());
                switch (galleryViewPager.getCurrentItem()) {
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The adapter receives 3 as the page count from the three tabs.
        viewPagerAdapterForGallery = new ViewPagerAdapterForGallery(getSupportFragmentManager(), tabs.getTabCount());
        galleryViewPager.setAdapter(viewPagerAdapterForGallery);
        // With 3 pages the limit is 2, so all pages stay alive and pFrag, aFrag and fFrag remain
        // attached while the user switches between them.
        galleryViewPager.setOffscreenPageLimit(viewPagerAdapterForGallery.getCount() - 1);
        galleryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes rather than taps.
                tabs.getTabAt(position).select();
                switch (tabs.getSelectedTabPosition()) {
                    case 0:
                        toolbarName.setText(getResources().getString(R.string.gallery));
                        Log.i(TAG, "onPageSelected: " + Gallery.loadImageValues.size());
                        // INVISIBLE rather than GONE keeps Select's layout space when no pictures
                        // are loaded.
                        select.setVisibility(Gallery.loadImageValues.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                        Log.i(TAG, "onResume: getVisibility" + select.getVisibility());
                        // Undoes a selection started earlier with Select; clearing the flag makes
                        // the reset happen only once per Select tap.
                        if (selectClickedAt) {
                            Log.i(TAG, "onPageSelected: select clicked true");
                            viewPagerAdapterForGallery.pFrag.reAssignToolbarAndCheckBoxFromPictures(true);
                            selectClickedAt = !selectClickedAt;
                        }
                        hideSideBar();
                        break;
                    case 1:
                        toolbarName.setText(getResources().getString(R.string.albums));
                        Log.i(TAG, "onPageSelected: AlbumItemsList " + AlbumItemsList.size());
                        // The albums page hides every picture-selection control: more, select-all,
                        // close-all and toolbar delete.
                        if (more.getVisibility() == View.VISIBLE) {
                            more.setVisibility(View.GONE);
                        }
                        selectAll.setVisibility(View.GONE);
                        closeAll.setVisibility(View.GONE);
                        deleteFromToolbar.setVisibility(View.GONE);
                        // A NullPointerException from this fragment call is printed and swallowed,
                        // so the page switch still completes.
                        try {
                            viewPagerAdapterForGallery.aFrag.reAssignToolbarAndCheckBoxFromAlbums();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        moreIsVisible = false;
                        hideSideBar();
                        break;
                    case 2:
                        toolbarName.setText(getResources().getString(R.string.fav));
                        // The favourites page offers no selection, so both Select and every
                        // selection control are hidden.
                        select.setVisibility(View.GONE);
                        selectAll.setVisibility(View.GONE);
                        closeAll.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                        deleteFromToolbar.setVisibility(View.GONE);
                        hideSideBar();
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shows Select when returning after a viewer opened from page 0 with pictures loaded;
        // it never hides it.
        if (whichTab == 0) {
            if (loadImageValues.size() > 0) {
                select.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database built in addToFavList belongs to this instance.
        galleryDatabase.close();
    }

    /**
     * false goes through onBackPressed, which on the albums page hands back to
     * backPressedListener; true calls checkWifiConnection(true) directly.
     */
    public void albumBackPress(boolean status) {
        albumBackPressFlag = status;
        if (!albumBackPressFlag) {
            onBackPressed();
        } else {
            checkWifiConnection(true);
        }
    }

    public void initializeBackPressListener(AlbumBackPressedListener albumBackPressedListener) {
        this.backPressedListener = albumBackPressedListener;
    }

    /**
     * Matches pictures by file path, not by object, and copies ViewPagerActivity.addingtoFav into
     * each match; set puts the same object back at the index found by indexOf.
     */
    private void updateFavToPic(GalleryPojo pojo) {
        for (GalleryPojo galleryPojo : loadImageValues) {
            if (galleryPojo.getFilePath().equals(pojo.getFilePath())) {
                galleryPojo.setFavoritesOrNot(ViewPagerActivity.addingtoFav);
                loadImageValues.set(loadImageValues.indexOf(galleryPojo), galleryPojo);

            }

        }
    }

    /**
     * One flag drives all three selection controls together, so they are always shown or hidden as
     * a group.
     */
    public void setVisibilityOfSelectAllAndCloseAll(boolean status) {
        selectAll.setVisibility(status ? View.VISIBLE : View.GONE);
        closeAll.setVisibility(status ? View.VISIBLE : View.GONE);
        deleteFromToolbar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * On page 0 this enters selection mode: Select is replaced by a greyed, disabled more button
     * that onSelectAllClick or notifyAddToFavoriteStatus later enables. Page 1 only hands the
     * action to the albums fragment.
     */
    public void onSelectFromToolbarClick(View view) {
        switch (tabs.getSelectedTabPosition()) {
            case 0:
                selectClickedAt = true;
                select.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                more.setImageAlpha(getResources().getColor(R.color.gray));
                more.setClickable(false);
                more.setEnabled(false);
                selectAll.setChecked(false);
                viewPagerAdapterForGallery.pFrag.selectActionFromPictures();
                setVisibilityOfSelectAllAndCloseAll(true);
                break;
            case 1:
                selectClickedAt = true;
                select.setVisibility(View.GONE);

                viewPagerAdapterForGallery.aFrag.selectActionFromAlbum();
                break;
        }

    }

    public void onMoreFromToolbarClick(View view) {

        // Each page forwards more to its own fragment; only on pictures are the selection controls
        // hidden afterwards.
        switch (tabs.getSelectedTabPosition()) {
            case 0:
                viewPagerAdapterForGallery.pFrag.moreActionFromPictures();
                setVisibilityOfSelectAllAndCloseAll(false);
                break;
            case 1:
                viewPagerAdapterForGallery.aFrag.moreActionFromAlbum();
                break;
            case 2:
                viewPagerAdapterForGallery.fFrag.moreActionFromFavorite();
                break;
        }
    }

    /**
     * Acts only on page 0. The checkbox state drives the fragment and the more button together:
     * checked makes more visible, enabled and white; unchecked makes it invisible, disabled and
     * grey.
     */
    public void onSelectAllClick(View view) {
        if (tabs.getSelectedTabPosition() == 0) {
            Log.i(TAG, "onSelectAllClick: " + selectAll.isChecked());
            viewPagerAdapterForGallery.pFrag.selectAllFromPictures(selectAll.isChecked());
            more.setVisibility(selectAll.isChecked() ? View.VISIBLE : View.INVISIBLE);
            more.setEnabled(selectAll.isChecked() ? true : false);
            more.setImageAlpha(selectAll.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray));
            more.setClickable(selectAll.isChecked() ? true : false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: ");
    }

    /**
     * Shares the sidebar cancel path, then also unchecks select-all so the next selection starts
     * clear.
     */
    public void onCloseAllClick(View view) {
        onCancelFromSidebar(view);
        selectAll.setChecked(false);
    }

    /**
     * Toolbar delete reuses the pictures fragment's sidebar delete and works only on page 0.
     */
    public void onDeleteClickFromToolbar(View view) {
        if (tabs.getSelectedTabPosition() == 0) {
            viewPagerAdapterForGallery.pFrag.deleteFromSidebarPictures();
            setVisibilityOfSelectAllAndCloseAll(false);
            Log.i(TAG, "onAddToFavClickFromSidebar: ");
        }
    }

    /**
     * Like the share and add-to-album handlers, this acts only on page 0; on other pages the click
     * does nothing.
     */
    public void onAddToFavClickFromSidebar(View view) {
        if (tabs.getSelectedTabPosition() == 0) {
            viewPagerAdapterForGallery.pFrag.addToFavFromSidebarFromPictures();
            setVisibilityOfSelectAllAndCloseAll(false);
            Log.i(TAG, "onAddToFavClickFromSidebar: ");
        }
    }

    public void onAddToAlbumsClickFromSidebar(View view) {
        if (tabs.getSelectedTabPosition() == 0) {
            viewPagerAdapterForGallery.pFrag.addToAlbumFromSidebarFromPictures();
            setVisibilityOfSelectAllAndCloseAll(false);
            Log.i(TAG, "onAddToAlbumsClickFromSidebar: ");
        }
    }

    public void onShareClickFromSidebar(View view) {
        if (tabs.getSelectedTabPosition() == 0) {
            viewPagerAdapterForGallery.pFrag.shareFromSidebarPictures();
            setVisibilityOfSelectAllAndCloseAll(false);
            Log.i(TAG, "onShareClickFromSidebar: ");
        }
    }

    /**
     * Delete, unlike the other sidebar actions, also works on the albums page; on favourites it
     * does nothing.
     */
    public void onDeleteClickFromSidebar(View view) {
        switch (tabs.getSelectedTabPosition()) {
            case 0:
                viewPagerAdapterForGallery.pFrag.deleteFromSidebarPictures();
                setVisibilityOfSelectAllAndCloseAll(false);
                Log.i(TAG, "onDeleteClickFromSidebar: Pictures");
                break;
            case 1:
                viewPagerAdapterForGallery.aFrag.deleteFromSidebarAlbums();
                setVisibilityOfSelectAllAndCloseAll(false);
                Log.i(TAG, "onDeleteClickFromSidebar: Albums");
                break;
        }

    }

    /**
     * Page 2 has no cancel case, so cancelling there leaves the controls as they are.
     */
    public void onCancelFromSidebar(View view) {
        switch (tabs.getSelectedTabPosition()) {
            case 0:
                viewPagerAdapterForGallery.pFrag.cancelFromSidebarPictures();
                setVisibilityOfSelectAllAndCloseAll(false);
                Log.i(TAG, "onCancelFromSidebar: Pictures");
                break;
            case 1:
                viewPagerAdapterForGallery.aFrag.cancelFromSidebarAlbums();
                setVisibilityOfSelectAllAndCloseAll(false);
                Log.i(TAG, "onCancelFromSidebar: Albums");
                break;
        }
    }


    @Override
    public void onEventListenerForRemovingItemFromFav(int position) {
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated gallery_container
     * layout.
     */
    private void initializerVariables() {
        addToFavouriteSidebar = (LinearLayout) findViewById(R.id.addtofavmenu);
        addToAlbumSidebar = (LinearLayout) findViewById(R.id.addtoablummenu);
        deleteSidebar = (LinearLayout) findViewById(R.id.delete_menu);
        shareSidebar = (LinearLayout) findViewById(R.id.share_menu);
        cancelSidebar = (LinearLayout) findViewById(R.id.cancel);
        select = (TextView) findViewById(R.id.select);
        more = (ImageView) findViewById(R.id.more);
        galleryViewPager = (ViewPager) findViewById(R.id.galleryviewpager);
        tabs = (TabLayout) findViewById(R.id.sliding_tabLayout);
        sidebarLayout = (ConstraintLayout) findViewById(R.id.side_bar_layout);
        toolbarName = (TextView) findViewById(R.id.view_toolbar);
        closeAll = (ImageView) findViewById(R.id.close_all);
        selectAll = (CheckBox) findViewById(R.id.select_all);
        deleteFromToolbar = (ImageView) findViewById(R.id.delete_toolbar);
        snackbarPosition = (View) findViewById(R.id.snackbar_layout);
    }

    /**
     * Adds one GalleryPojo per path, using its list index as the first argument, to the shared set
     * without clearing it first, and returns that same set rather than a copy.
     */
    public static HashSet<GalleryPojo> addToFav(List<String> filePaths) {
        for (int i = 0; i < filePaths.size(); i++) {
            newAddTofavsArrayList.add(new GalleryPojo(i, filePaths.get(i)));

        }

        return Gallery.newAddTofavsArrayList;
    }


    /**
     * Builds the Room database once, named by a string resource. allowMainThreadQueries lets
     * getFav run synchronously on the UI thread, and fallbackToDestructiveMigration drops stored
     * data when the schema version changes with no migration given. For example, getFav returning
     * "a" and "b" yields favList entries (0,"a") and (1,"b").
     */
    public void addToFavList() {
        if (galleryDatabase == null) {
            galleryDatabase = Room.databaseBuilder(this,
                    GalleryDatabase.class, getResources().getString(R.string.favdb)).fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
        favouriteDB = galleryDatabase.galleryDataAccessObject().getFav();
        if (favList.size() > 0)
            favList.clear();
        if (favouriteDB.size() > 0) {
            for (int i = 0; i < favouriteDB.size(); i++) {
                favList.add(new GalleryPojo(i, favouriteDB.get(i)));
                Log.i(TAG, "addToFavList: " + favouriteDB.get(i));
            }
        }
    }


    /**
     * position indexes into the list of the current page: loadImageValues for 0, AlbumItemsList
     * for 1, favList for 2. The page number is also sent as "type" and stored in whichTab for
     * onResume.
     */
    public void onPictureClicked(int position) {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        Log.i(TAG, "onPictureClicked: " + galleryViewPager.getCurrentItem());
        switch (galleryViewPager.getCurrentItem()) {
            case 0:
                whichTab = 0;
                intent.putParcelableArrayListExtra("filepathlist", loadImageValues);
                break;
            case 1:
                whichTab = 1;
                intent.putParcelableArrayListExtra("filepathlist", AlbumItemsList);
                break;
            case 2:
                whichTab = 2;
                intent.putParcelableArrayListExtra("filepathlist", favList);
                break;
        }
        // The viewer reads com.sdk.pojo.GalleryPojos (same parcelled fields) and the page as the
        // GalleryActivity bottom-navigation id of the same tab.
        ArrayList<GalleryPojos> pojos = new ArrayList<>();
        for (GalleryPojo pojo : intent.<GalleryPojo>getParcelableArrayListExtra("filepathlist")) {
            pojos.add(new GalleryPojos(pojo.getPosition(), pojo.getFilePath(), pojo.isFavoritesOrNot()));
        }
        intent.putParcelableArrayListExtra("filepathlist", pojos);
        intent.putExtra("selectedBottomItem", new int[]{R.id.nav_gallery, R.id.nav_albums, R.id.nav_favorites}[galleryViewPager.getCurrentItem()]);
        Log.i(TAG, "addTofavsArrayList.size" + addTofavsArrayList.size());
        intent.putExtra("position", position);
        intent.putExtra("isVideo", false);
        intent.putExtra("type", galleryViewPager.getCurrentItem());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * A status of 1 adds the paths to the shared favourites set, clears
     * AdapterForGallery.nameFav and enables more; any other value greys and disables more.
     */
    public void notifyAddToFavoriteStatus(int status, List<String> addTofavourite) {
        if (status == 1) {
            Gallery.addToFav(addTofavourite);
            Log.i(TAG, "addTofavsArrayList.size" + addTofavourite.size());
            AdapterForGallery.nameFav.clear();
            more.setEnabled(true);
            more.setImageAlpha(getResources().getColor(R.color.white));
        } else {
            more.setImageAlpha(getResources().getColor(R.color.gray));
            more.setEnabled(false);
        }
    }

    /**
     * Page 0 shows all sidebar actions, while pages 1 and 2 hide favourite, album and share. Every
     * case fades the panel in from alpha 0, and setListener(null) removes any listener left on the
     * view's animator.
     */
    void showSideBar() {
        Log.i(TAG, "showSideBar: " + galleryViewPager.getCurrentItem());
        switch (galleryViewPager.getCurrentItem()) {
            case 0:
                isSideBarShowing = true;
                sidebarLayout.setVisibility(View.VISIBLE);
                addToFavouriteSidebar.setVisibility(View.VISIBLE);
                addToAlbumSidebar.setVisibility(View.VISIBLE);
                shareSidebar.setVisibility(View.VISIBLE);
                sidebarLayout.setAlpha(0);
                sidebarLayout.animate().alpha(1).setListener(null);
                break;
            case 1:
                isSideBarShowing = true;
                sidebarLayout.setVisibility(View.VISIBLE);
                addToFavouriteSidebar.setVisibility(View.GONE);
                addToAlbumSidebar.setVisibility(View.GONE);
                shareSidebar.setVisibility(View.GONE);
                sidebarLayout.setAlpha(0);
                sidebarLayout.animate().alpha(1).setListener(null);
                break;
            case 2:
                isSideBarShowing = true;
                sidebarLayout.setVisibility(View.VISIBLE);
                addToFavouriteSidebar.setVisibility(View.GONE);
                addToAlbumSidebar.setVisibility(View.GONE);
                shareSidebar.setVisibility(View.GONE);
                sidebarLayout.setAlpha(0);
                sidebarLayout.animate().alpha(1).setListener(null);
                break;
        }

    }

    /**
     * Visibility becomes GONE at once, so the fade to alpha 0 is not seen; showSideBar resets
     * alpha before its own fade anyway.
     */
    void hideSideBar() {
        if (isSideBarShowing) {

            sidebarLayout.setVisibility(View.GONE);
            sidebarLayout.animate().alpha(0);
        }
        isSideBarShowing = !isSideBarShowing;
    }

    /**
     * Same choice as onBackPressed: other pages leave, and the albums page leaves when
     * albumBackPressFlag is true, otherwise tells backPressedListener.
     */
    public void onBackArrowClick(View view) {
        if (albumBackPressFlag || tabs.getSelectedTabPosition() != 1) {
            onBackPressed();
        } else {
            Log.i(TAG, "onBackPressed: from album values");
            backPressedListener.onAlbumBackPressed(albumBackPressFlag);
        }
    }

    /**
     * super.onBackPressed is never called. Pending favourites and checked positions are cleared,
     * then leaving goes through checkWifiConnection(true) or the album listener.
     */
    @Override
    public void onBackPressed() {

        Log.i(TAG, "onBackPressed: " + newAddTofavsArrayList.size());
        newAddTofavsArrayList.clear();
        PicturesFragment.isSelectClicked = false;
        if (AdapterForGallery.checkedPos.size() > 0) {
            AdapterForGallery.checkedPos.clear();
            newAddTofavsArrayList.clear();
            Log.i(TAG, "onCreate: " + newAddTofavsArrayList.size());
        }
        // Any page other than albums leaves directly; on albums the flag decides between the
        // listener (false) and leaving (true).
        if (tabs.getSelectedTabPosition() != 1) {
            checkWifiConnection(true);
        } else if (!albumBackPressFlag) {
            Log.i(TAG, "onBackPressed: from album values");
            backPressedListener.onAlbumBackPressed(albumBackPressFlag);
        } else {
            checkWifiConnection(true);
        }
    }

    /**
     * notifyDataSetChanged lets the adapter re-read isUpdatedFav, so the flag must be set before
     * that call.
     */
    public void updateviewpager(boolean status) {
        isUpdatedFav = status;
        viewPagerAdapterForGallery.notifyDataSetChanged();
    }

    public void updateviewpagerAlbum(boolean status) {
        isAddedToAlbum = status;
        viewPagerAdapterForGallery.notifyDataSetChanged();
    }

    /**
     * Implemented by whoever calls initializeBackPressListener; it must be registered before a
     * back press on the albums page with the flag false, or backPressedListener is null.
     */
    public interface AlbumBackPressedListener {
        void onAlbumBackPressed(boolean status);
    }

}
