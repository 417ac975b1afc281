/*
 * Shows the media list passed in the launching Intent as a full-screen pager with a horizontal
 * strip of thumbnails beneath it, and plays .mp4 items in an ExoPlayer view that temporarily
 * covers the pager. The pager adapter, the thumbnail adapter and a Handler all read the activity's
 * galleryPojos list and share lastHighlightedPos. Page scrolling posts a message whose handler
 * moves the highlighted flag and refreshes the favourite icons, and the thumbnail adapter draws a
 * green frame on the flagged item. Favourite toggles and deletes change the list and the database,
 * and report to GalleryActivity.eventListenerForNotify so the calling screen can follow. The
 * activity finishes once the list becomes empty.
 */
package com.sdk.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.gsm.spotshot.R;
import com.sdk.activity.BaseDataUI;
import com.sdk.activity.GalleryActivity;
import com.sdk.database.TableFavorites;
import com.sdk.pojo.GalleryPojos;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseDataUI {
    private final String TAG = ViewPager.class.getSimpleName();
    RecyclerView imageThumbListview;
    ThumbPictureListViewAdapter containerImagesAdapter;
    /**
     * positionofImage is the index first highlighted and scrolled to in the thumbnail strip; type
     * is read from the extras but not used in this class.
     */
    int positionofImage, type;

    private View buttonLayout;
    private ConstraintLayout pagerButton;
    private TextView viewToolBar, select;
    /**
     * Index of the item whose highlighted flag is set. It is updated by the page-change handler,
     * thumbnail clicks and deletes, and saved across recreation so the strip and pager resume at
     * the same item.
     */
    public int lastHighlightedPos;
    private ImageView pagerImage, overLapIconInImage;
    private ImageView playIcon, favIconInViewpager, close, backarrow, favIconInViewpager1, share;
    /**
     * Set to true on every favourite toggle from the gallery or albums tab and never reset in this
     * class.
     */
    public static boolean  favClicked;
    /**
     * Set when a deleted item was also a favourite.
     */
    static boolean REMOVED_FROM_FAVORITE;
    /**
     * Records the direction of the last favourite change: true for an add, false for a removal.
     */
    public static boolean addingtoFav;
    private ArrayList<GalleryPojos> galleryPojos;
    MyPagerAdapter viewpagerAdapter;
    private ViewPager ViewPagerImage;
    /**
     * True while the player view covers the pager. The back arrow and thumbnail clicks check it to
     * close the player instead of leaving or only paging.
     */
    private boolean isPlayingVideo;
    private TableFavorites favouriteNames;
    private Animation thumbnailAnim, shareAnim, deleteAnim, favAnim;
    private int selectedBottomNav;
    /**
     * The activity itself, kept so DeleteAlertAsync can build its dialog with an Activity context.
     */
    private Context contextForDialog;
    /**
     * Created at the end of onCreate; the page-change listener sends it message 0 on every scroll
     * step.
     */
    private Handler mHandler;
    private View snackbarPosition;
    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    private LinearLayout containerGallery;
    private DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;
    private BandwidthMeter bandwidthMeter;
    private TrackSelector trackSelector;
    /**
     * Path of the last tapped pager page, read by playVideo when it builds the media source.
     */
    private String playFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read back in onCreate and onRestoreInstanceState.
        outState.putInt("LastHighlightedPosition", lastHighlightedPos);
        // The list as it is now, with deletes and favourite changes, replaces the launch list.
        outState.putParcelableArrayList("filepathlist", galleryPojos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already read the same value, so it only reassigns
        // what onCreate restored.
        lastHighlightedPos = savedInstanceState.getInt("LastHighlightedPosition");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        // Must run before anything below, which uses the views it looks up.
        initializingVariables();

        if (savedInstanceState != null) {
            lastHighlightedPos = savedInstanceState.getInt("LastHighlightedPosition");
        } else {
            lastHighlightedPos = 0;
        }

        // Exactly one of the two button groups is visible: the landscape group when
        // getOrientationState() is true, pagerButton when it is false.
        buttonLayout.setVisibility(getOrientationState() ? View.VISIBLE : View.GONE);
        pagerButton.setVisibility(getOrientationState() ? View.GONE : View.VISIBLE);

        Bundle bundle = getIntent().getExtras();
        // The extras must hold "filepathlist", "position", "type" and "selectedBottomItem"; a
        // launch without extras fails on this line. After recreation the list is the saved one.
        galleryPojos = savedInstanceState != null ? savedInstanceState.getParcelableArrayList("filepathlist") : bundle.getParcelableArrayList("filepathlist");
        // After recreation the strip starts at the saved highlight rather than the originally
        // tapped position, so a rotation keeps the user's place.
        positionofImage = savedInstanceState != null ? savedInstanceState.getInt("LastHighlightedPosition") : bundle.getInt("position");
        type = bundle.getInt("type");
        selectedBottomNav = bundle.getInt("selectedBottomItem");
        final Intent intent = getIntent();
        if (intent != null) {
            // Indexes the list with the start position, so an out-of-range position throws here.
            Log.i(TAG, "onCreate: isFavoritesOrNot " + galleryPojos.get(positionofImage).isFavoritesOrNot() );
            viewpagerAdapter = new MyPagerAdapter(this, galleryPojos);
            ViewPagerImage.setAdapter(null);
            ViewPagerImage.setAdapter(viewpagerAdapter);
            viewpagerAdapter.notifyDataSetChanged();

            if (savedInstanceState == null) {
                // A fresh start opens at the tapped item; a recreated one reopens at the saved
                // highlight.
                ViewPagerImage.setCurrentItem(intent.getIntExtra("position", 0));
            } else {
                ViewPagerImage.setCurrentItem(lastHighlightedPos);
            }
            // Keeps up to 8 pages on each side of the current one alive, so instantiateItem runs
            // for those pages ahead of time.
            ViewPagerImage.setOffscreenPageLimit(8);
            Log.i(TAG, "galleryPojos " + galleryPojos.size());
        }

        // While a video plays, the arrow closes the player and restores the title and arrow icon.
        // Otherwise it leaves the screen; onBackPressed already releases the player, so the
        // following release finds exoPlayer null.
        backarrow.setOnClickListener(view -> {
            if (isPlayingVideo) {
                viewToolBar.setText(getResources().getString(R.string.gallery));
                backarrow.setImageResource(R.drawable.arrow_back);
                Log.i(TAG, "isPlaying() " + isPlayingVideo);
                closeMediaPlayer();
                isPlayingVideo = !isPlayingVideo;
            } else {
                onBackPressed();
                release();
            }
        });
        // Called from the UI thread, so runOnUiThread runs this immediately.
        // containerImagesAdapter therefore exists before the page listener that uses it is
        // registered.
        runOnUiThread(() -> loadImagesInViewPagerContainer());
        Log.i(TAG, "onCreate: " + (selectedBottomNav == R.id.nav_gallery));

        setViewbarTitle();

        ViewPagerImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Every scroll callback posts message 0 and redraws the whole strip, so the green
                // frame follows the page while it is being dragged.
                mHandler.sendEmptyMessage(0);
                containerImagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the selected page's thumbnail on screen.
                imageThumbListview.scrollToPosition(ViewPagerImage.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initHandler();
    }

    /**
     * The title and the favourite icons depend on which bottom-navigation tab opened this screen.
     * The albums tab shows no favourite icon, the favourites tab shows both icons and the overlay,
     * and any other value leaves the layout defaults.
     */
    private void setViewbarTitle() {
        if (selectedBottomNav == R.id.nav_gallery) {
            viewToolBar.setGravity(Gravity.CENTER);
            favIconInViewpager.setVisibility(View.VISIBLE);
            viewToolBar.setText(getResources().getString(R.string.pictures));
        } else if (selectedBottomNav == R.id.nav_albums) {
            viewToolBar.setGravity(Gravity.START);

            viewToolBar.setText(getResources().getString(R.string.albums));
        } else if (selectedBottomNav == R.id.nav_favorites) {
            viewToolBar.setGravity(Gravity.CENTER);
            favIconInViewpager1.setVisibility(View.VISIBLE);
            favIconInViewpager.setVisibility(View.VISIBLE);

            viewToolBar.setText(getResources().getString(R.string.fav));
            overLapIconInImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires exoPlayer to have been created by playVideo. It only swaps the player back out for
     * the pager; callers reset the title, the arrow icon and isPlayingVideo themselves.
     */
    private void closeMediaPlayer() {
        playerView.setVisibility(View.GONE);
        exoPlayer.release();
        ViewPagerImage.setVisibility(View.VISIBLE);
        close.setVisibility(View.GONE);
    }

    /**
     * The Handler binds to the main thread's looper because it is created in onCreate. Message 0
     * moves the highlight to the current page and syncs the favourite icons with that item.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 0) {
                    Log.i(TAG, "dispatchMessage: " + galleryPojos.get(ViewPagerImage.getCurrentItem()).isFavoritesOrNot());
                    // Example: swiping from page 3 to page 4 flags item 4, clears item 3 and then
                    // stores 4 in lastHighlightedPos. The catch covers a stale lastHighlightedPos
                    // left beyond the end after the list shrank.
                    if (ViewPagerImage.getCurrentItem() != lastHighlightedPos) {
                        galleryPojos.get(ViewPagerImage.getCurrentItem()).setHighlighted(true);
                        try {
                            Log.i(TAG, "lastHighlightedPos dispatchMessage  " + lastHighlightedPos);
                            galleryPojos.get(lastHighlightedPos).setHighlighted(false);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        galleryPojos.get(ViewPagerImage.getCurrentItem()).setHighlighted(true);
                    }
                    // Covers all three tabs, so the icons match the current item's favourite state
                    // wherever this screen was opened from.
                    if (selectedBottomNav == R.id.nav_gallery || selectedBottomNav == R.id.nav_albums || selectedBottomNav == R.id.nav_favorites) {
                        if (galleryPojos.get(ViewPagerImage.getCurrentItem()).isFavoritesOrNot()) {
                            favIconInViewpager.setImageResource(R.drawable.fav_new_fill);
                            favIconInViewpager1.setImageResource(R.drawable.fav_new_fill);
                            overLapIconInImage.setVisibility(View.VISIBLE);
                        } else {
                            favIconInViewpager.setImageResource(R.drawable.fav_new_hollow);
                            favIconInViewpager1.setImageResource(R.drawable.fav_new_hollow);
                            overLapIconInImage.setVisibility(View.GONE);
                        }
                    }
                    lastHighlightedPos = ViewPagerImage.getCurrentItem();
                    Log.i(TAG, "page change **last " + lastHighlightedPos);
                }
            }
        };
    }


    /**
     * In the gallery and albums tabs a tap toggles the current item's favourite state in memory,
     * in the database and on the icons. In the favourites tab a tap always removes the item, and
     * the item also leaves this list.
     */
    public void onFavouriteClickinViewpager(View view) {
        view.startAnimation(favAnim);
        if (selectedBottomNav == R.id.nav_gallery || selectedBottomNav == R.id.nav_albums) {
            favClicked = true;
            if (galleryPojos.get(ViewPagerImage.getCurrentItem()).isFavoritesOrNot()) {
                Log.i(TAG, "onFavouriteClickinViewpager: " + galleryPojos.get(ViewPagerImage.getCurrentItem()).isFavoritesOrNot());
                galleryPojos.get(ViewPagerImage.getCurrentItem()).setFavoritesOrNot(false);
                // Favourites are stored and removed by file path.
                galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                favIconInViewpager.setImageResource(R.drawable.fav_new_hollow);
                favIconInViewpager1.setImageResource(R.drawable.fav_new_hollow);
                overLapIconInImage.setVisibility(View.GONE);
                addingtoFav = false;
                // The listener is told the tab, the index and the path so the calling screen can
                // update its own copy.
                if (GalleryActivity.eventListenerForNotify != null) GalleryActivity.eventListenerForNotify.onListenerForFavorite(selectedBottomNav, ViewPagerImage.getCurrentItem(), galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                containerImagesAdapter.notifyItemChanged(ViewPagerImage.getCurrentItem());
            } else {
                addingtoFav = true;
                galleryPojos.get(ViewPagerImage.getCurrentItem()).setFavoritesOrNot(true);
                favouriteNames = new TableFavorites();
                favouriteNames.setFavNames(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                // The favourite row also records the pager index it was added from.
                favouriteNames.setPos(ViewPagerImage.getCurrentItem());
                galleryDatabase.galleryDAO().addFavName(favouriteNames);
                favIconInViewpager.setImageResource(R.drawable.fav_new_fill);
                favIconInViewpager1.setImageResource(R.drawable.fav_new_fill);
                overLapIconInImage.setVisibility(View.VISIBLE);
                if (GalleryActivity.eventListenerForNotify != null) GalleryActivity.eventListenerForNotify.onListenerForFavorite(selectedBottomNav, ViewPagerImage.getCurrentItem(), galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                containerImagesAdapter.notifyItemChanged(ViewPagerImage.getCurrentItem());
            }
        }
        if (selectedBottomNav == R.id.nav_favorites) {
            galleryPojos.get(ViewPagerImage.getCurrentItem()).setFavoritesOrNot(false);
            galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
            addingtoFav = false;
            Log.i(TAG, "onFavouriteClickinViewpager: " + galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
            // The listener must run before the removal below, because it reads the path of the
            // item still at the current index.
            if (GalleryActivity.eventListenerForNotify != null) GalleryActivity.eventListenerForNotify.onListenerForFavorite(selectedBottomNav, ViewPagerImage.getCurrentItem(), galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
            // After the removal the next item slides into the current index, and the rebuilt pager
            // shows it.
            galleryPojos.remove(ViewPagerImage.getCurrentItem());
            viewpagerAdapter.notifyDataSetChanged();
            // When the removed item was the last one, the current index can equal the new size,
            // and there is then no item to flag.
            if (galleryPojos.size() != ViewPagerImage.getCurrentItem()) {
                galleryPojos.get(ViewPagerImage.getCurrentItem()).setHighlighted(true);
            }
            Log.i(TAG, "onFavouriteClickinViewpager: size " + galleryPojos.size());
        }
        // The list only shrinks in the favourites branch, so removing the final favourite closes
        // the screen.
        if (galleryPojos.size() == 0) {
            finish();
            Log.i(TAG, "onFavouriteClickinViewpager: " + selectedBottomNav);
        }
    }

    /**
     * Only shows the confirmation dialog; the deletion itself happens in the dialog's Delete
     * button inside DeleteAlertAsync.
     */
    public void onDeleteClick(View view) {
        view.startAnimation(deleteAnim);
        Log.i(TAG, "onDeleteClick: called");
        new DeleteAlertAsync().execute();
    }

    /**
     * Flags the start item before the adapter is attached, so the first bind already draws its
     * frame. The catch leaves the strip unflagged when the start position is out of range.
     */
    void loadImagesInViewPagerContainer() {
        imageThumbListview = (RecyclerView) findViewById(R.id.image_thumb_listview);
        try {
            galleryPojos.get(positionofImage).setHighlighted(true);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        imageThumbListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageThumbListview.scrollToPosition(positionofImage);
        // The adapter reads the activity's galleryPojos field, so later list changes appear after
        // a notify call.
        containerImagesAdapter = new ThumbPictureListViewAdapter(this, galleryPojos);
        imageThumbListview.setAdapter(containerImagesAdapter);
    }

    /**
     * Only looks up views and loads animations, so it must run after setContentView.
     */
    void initializingVariables() {
        ViewPagerImage = (ViewPager) findViewById(R.id.viewpagerforgalleryfragments);
        select = (TextView) findViewById(R.id.select);
        viewToolBar = (TextView) findViewById(R.id.view_toolbar);
        favIconInViewpager = (ImageView) findViewById(R.id.fav_viewpager);
        favIconInViewpager1 = (ImageView) findViewById(R.id.fav_viewpager1);
        overLapIconInImage = (ImageView) findViewById(R.id.inside_imageview);
        select.setVisibility(View.GONE);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        share = (ImageView) findViewById(R.id.share);
        playerView = (PlayerView) findViewById(R.id.video_view);
        pagerButton = (ConstraintLayout) findViewById(R.id.pagerbutton);
        close = (ImageView) findViewById(R.id.close);
        // The four animations come from the same resource but are separate instances, so the
        // share, delete, favourite and thumbnail views animate independently.
        shareAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        deleteAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        favAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        thumbnailAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        buttonLayout = findViewById(R.id.button_landscape_for_viewpager);
        snackbarPosition = findViewById(R.id.snackbar_layout);
        getOrientationState();
        contextForDialog = this;
    }

    /**
     * wifiManager, info and proceedAlert are inherited fields. When the current Wi-Fi network name
     * contains one of the listed substrings, a dialog offers the Wi-Fi settings instead of
     * sharing; otherwise a share chooser opens for the current item.
     */
    public void onShareClick(View view) {
        view.startAnimation(shareAnim);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifiManager.getConnectionInfo();
        // The non-short-circuit | evaluates all three contains calls, but the result equals that
        // of ||.
        if (info.getSSID().contains("Bullseye") | info.getSSID().contains("SpotShot") | info.getSSID().contains("Spotshot")) {
            Log.i(TAG, "checkWifiConnection: Connected with our wifi :" + info.getSSID());
            proceedAlert = new AlertDialog.Builder(this);
            proceedAlert.setTitle("SME Spot Shot is connected with WiFi : " + info.getSSID());
            proceedAlert.setPositiveButton("Settings", (dialog, which) -> {
                onOpenWifiClick();
                dialog.dismiss();
            });
            proceedAlert.setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss());
            proceedAlert.show();
        } else {
            startActivity(Intent.createChooser(createIntentForSingleShare(), "Share image via:"));
        }
    }

    /**
     * Shares the current item through a content URI from FileProvider rather than a file URI, and
     * grants the receiving app read access to it. getUriForFile throws IllegalArgumentException
     * when the file lies outside the provider's configured paths.
     */
    private Intent createIntentForSingleShare() {
        String shareBody = "image text";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.setType("image/*");
        File file = new File(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.gsm.spotshot.provider", file));
        return sharingIntent;
    }

    /**
     * Releases the player on the way out so it does not keep playing after the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        release();
        finish();
    }

    /**
     * Nulling the field makes a repeated call a no-op.
     */
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Builds a new player on every call, so callers release any previous one first, as the pager
     * click does. playFile must already hold the path. INVISIBLE keeps the pager's layout space
     * while the player view covers it.
     */
    public void playVideo() {

        isPlayingVideo = true;
        viewToolBar.setText("Video Player");
        ViewPagerImage.setVisibility(View.INVISIBLE);
        backarrow.setImageResource(R.drawable.close_black);
        playerView.setVisibility(View.VISIBLE);

        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        playerView.setPlayer(exoPlayer);
        Log.i(TAG, "playVideo: " + playerView);
        // Parsing a plain path gives a URI without a scheme, which DefaultDataSource reads as a
        // local file.
        Uri uri = Uri.parse(playFile);
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        // Playback starts with the controls hidden; the player view shows them on a touch.
        playerView.hideController();
    }

    public void onNavigatePreviousClick(View view) {
        // Stops at the first page, so the index never goes negative.
        if (ViewPagerImage.getCurrentItem() > 0) {
            ViewPagerImage.setCurrentItem(ViewPagerImage.getCurrentItem() - 1);
        }
    }

    public void onNavigateNextClick(View view) {
        // Stops at the last index. Example: with 5 items, a tap at index 4 does nothing.
        if (galleryPojos.size() - 1 != ViewPagerImage.getCurrentItem()) {
            ViewPagerImage.setCurrentItem(ViewPagerImage.getCurrentItem() + 1);
        }
    }


    /**
     * Hooked to the toolbar's close view; it does not reset the title, the arrow icon or
     * isPlayingVideo.
     */
    public void onCloseClickToolbar(View view) {
        closeMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity closed without ever starting a video, and one whose
        // player was already released by release().
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }


    /**
     * Builds one full-screen page per item. The inflated view itself is the page key returned by
     * instantiateItem and compared in isViewFromObject.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        /**
         * The list parameter is ignored; getCount and all item lookups use the activity's
         * galleryPojos, so removals from that list show here after notifyDataSetChanged.
         */
        MyPagerAdapter(ViewPagerActivity context, List<GalleryPojos> galleryPojos) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return galleryPojos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // pagerImage and playIcon are activity fields. Each call repoints them at the page
            // being built, and loadImagesInViewpager relies on that to fill this page's views.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            pagerImage = (ImageView) itemView.findViewById(R.id.imageView);
            playIcon = (ImageView) itemView.findViewById(R.id.viewpager_playoverlay);
            loadImagesInViewpager(position);
            pagerImage.setOnClickListener(view -> {
                Log.i(TAG, "instantiateItem: " + galleryPojos.get(position).getmFilePath());
                playFile = galleryPojos.get(position).getmFilePath();
                // The pattern must match the whole path, so only paths ending in ".mp4", in any
                // case, start the player. Other taps only record playFile.
                if (galleryPojos.get(position).getmFilePath().matches("(?i)^.*\\.(mp4)$")) {
                    // The click already runs on the UI thread, so this block runs immediately.
                    runOnUiThread(() -> {
                        itemView.findViewById(R.id.viewpager_playoverlay).setVisibility(View.INVISIBLE);
                        release();
                        playVideo();
                        // Keeps the display on during playback; the flag is not cleared in this
                        // class.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    });
                }
            });
            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes an item and rebuilds the pages. Example: in a list of 5, deleting index 4 moves
         * lastHighlightedPos to 3, so it still points inside the shorter list.
         */
        void deleteItem(int position) {

            if (position == galleryPojos.size() - 1) { // For Last position (Delete reassign Last highlighted Position)
                lastHighlightedPos = position - 1;
            }
            galleryPojos.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Because every page reports POSITION_NONE, each notifyDataSetChanged also re-inflates
            // every live page.
            return POSITION_NONE;   // To get correct view after deleting from (instantiate method)
        }
    }

    /**
     * Paths with a listed image extension load only if the file exists; a missing image leaves the
     * page blank and playIcon untouched. Any other path is treated as a video: the play icon
     * shows, and Glide loads a frame at one tenth size first as a thumbnail.
     */
    public void loadImagesInViewpager(int pos) {
        String path = galleryPojos.get(pos).getmFilePath();
        File file = new File(path);
        if (path.matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {
            if (file.exists()) {
                Glide.with(ViewPagerActivity.this).load(file).into(pagerImage);
                playIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            playIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(Uri.fromFile(new File(file.getPath()))).thumbnail(0.1f).into(pagerImage);
        }
    }

    /**
     * The thumbnail strip. The constructor's list argument is ignored, and binding reads the
     * activity's galleryPojos, so the strip stays in step with the pager.
     */
    class ThumbPictureListViewAdapter extends RecyclerView.Adapter<ThumbPictureListViewAdapter.ViewHolder> {
        private Activity activity;
        public ThumbPictureListViewAdapter(Activity activity, ArrayList<GalleryPojos> galleryPojos) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thumb_image_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The constructor in onCreate passes the activity itself, so this branch holds there.
            if (activity instanceof ViewPagerActivity) {
                if (galleryPojos.get(position).getmFilePath() != null) {
                    final File mediaFile = new File(galleryPojos.get(position).getmFilePath());
                    if (galleryPojos.get(position).getmFilePath().matches("^.*\\.(jpg|JPG|jpeg|JPEG|png)$")) {
                        Picasso.with(activity)
                                .load(mediaFile)
                                .fit()
                                .centerCrop()
                                .into(holder.imageThumb);
                        holder.playOverlay.setVisibility(View.INVISIBLE);
                    } else {
                        Glide.with(ViewPagerActivity.this)
                                .load(Uri.fromFile(new File(mediaFile.getPath())))
                                .centerCrop()
                                .thumbnail(0.1f)
                                .into(holder.imageThumb);
                        holder.playOverlay.setVisibility(View.VISIBLE);
                    }

                    // The small badge marks favourites inside the strip.
                    if (galleryPojos.get(position).isFavoritesOrNot()) {
                        holder.favInContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.favInContainer.setVisibility(View.INVISIBLE);
                    }
                }


                // A tap closes the player if it is showing, moves the pager with a smooth scroll,
                // and moves the highlighted flag from the old item to the tapped one.
                holder.imageThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isPlayingVideo) {
                            viewToolBar.setText(getResources().getString(R.string.gallery));
                            backarrow.setImageResource(R.drawable.arrow_back);
                            closeMediaPlayer();
                            isPlayingVideo = !isPlayingVideo;
                        }
                        // A run still going on another thumbnail is cancelled before this one starts.
                        thumbnailAnim.cancel();
                        view.startAnimation(thumbnailAnim);
                        ViewPagerImage.setCurrentItem(position, true);
                        galleryPojos.get(lastHighlightedPos).setHighlighted(false);
                        galleryPojos.get(position).setHighlighted(true);
                        lastHighlightedPos = position;
                    }
                });

                // Padding and background are reset before the check, so a rebind of an item that
                // lost its highlight drops the frame. A highlighted item gets 4px of padding that
                // shows the green background as a frame.
                holder.imageThumb.setPadding(0, 0, 0, 0);
                holder.imageThumb.setBackgroundColor(Color.TRANSPARENT);
                if (galleryPojos.get(position).isHighlighted()) {
                    holder.imageThumb.setPadding(4, 4, 4, 4);
                    holder.imageThumb.setBackgroundColor(getResources().getColor(R.color.app_green));
                }
            }
        }


        @Override
        public int getItemCount() {
            return galleryPojos.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Returning the position gives every position its own view type, so RecyclerView never
            // reuses a holder from one position for another.
            return i;
        }

        // Class For Container
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageThumb, playOverlay, favInContainer;

            /**
             * Looks up the thumbnail, the video overlay and the favourite badge once per holder.
             */
            ViewHolder(View itemView) {
                super(itemView);
                imageThumb = (ImageView) itemView.findViewById(R.id.image_thumb);
                playOverlay = (ImageView) itemView.findViewById(R.id.play_overlay_in_container);
                favInContainer = (ImageView) itemView.findViewById(R.id.inside_container);
            }
        }
    }

    /**
     * Runs nothing in the background; it builds the dialog builder before the task and shows the
     * dialog after it, both on the UI thread. The Delete button performs the deletion.
     */
    private class DeleteAlertAsync extends AsyncTask<String, Void, String> {
        AlertDialog.Builder deleteBuilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deleteBuilder = new AlertDialog.Builder(contextForDialog, R.style.MyAlertDialogStyle);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            deleteBuilder.setTitle("Are you sure want to delete?");
            deleteBuilder.setIcon(R.drawable.ic_delete);
            deleteBuilder.setNeutralButton("Cancel", (dialog, which) -> {

            });

            // delete file from container
            deleteBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    File file = new File(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                    Log.i(TAG, "*****: " + galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                    Log.i(TAG, "*****: " + ViewPagerImage.getCurrentItem());
                    // The index is captured before deleteItem shifts the list, and it is passed to
                    // the listener below.
                    int currentItem = ViewPagerImage.getCurrentItem();
                    Log.i(TAG, "*****: currentItem " + currentItem );

                    // When the file is gone already or cannot be deleted, nothing is removed and
                    // an error snackbar shows instead.
                    if (file.delete()) {
                        // A deleted favourite also loses its favourites row, before its media row
                        // is removed.
                        if (galleryPojos.get(ViewPagerImage.getCurrentItem()).isFavoritesOrNot()) {
                            galleryDatabase.galleryDAO().deleteFavNames(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());
                            REMOVED_FROM_FAVORITE = true;
                        }
                        galleryDatabase.galleryDAO().deleteMediaName(galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath());

                        // The title text "Video Player" is set only by playVideo, so this closes
                        // the player only while the deleted video is on screen.
                        if (galleryPojos.get(ViewPagerImage.getCurrentItem()).getmFilePath().matches("(?i)^.*\\.(mp4)$") && viewToolBar.getText().equals("Video Player")) {
                            closeMediaPlayer();
                            setViewbarTitle();
                            isPlayingVideo = !isPlayingVideo;
                            backarrow.setImageResource(R.drawable.arrow_back);

                        }


                        // The listener receives the item itself, read before deleteItem removes it
                        // from the list.
                        if (GalleryActivity.eventListenerForNotify != null) GalleryActivity.eventListenerForNotify.onListenerForDelete(selectedBottomNav, currentItem, galleryPojos.get(ViewPagerImage.getCurrentItem()));

                        // Deleting the last element also moves lastHighlightedPos back one place
                        // inside deleteItem.
                        viewpagerAdapter.deleteItem(ViewPagerImage.getCurrentItem());
                        Log.i(TAG, "onClick: " + galleryPojos.size() + " lastHighlightedPos " + lastHighlightedPos);
                        if (galleryPojos.size() == 0) {
                            finish();
                        } else {
                            // Both branches leave the item now at lastHighlightedPos flagged.
                            // Example: deleting index 3 of 4 items sets lastHighlightedPos to 2,
                            // and item 2 ends up highlighted.
                            if (lastHighlightedPos != 0) {
                                galleryPojos.get(lastHighlightedPos).setHighlighted(false);
                            }
                            galleryPojos.get(lastHighlightedPos).setHighlighted(true);
                        }
                        Log.i(TAG, "onDeleteClick: lastHighlightedPos " + lastHighlightedPos);

                        setSnackbar(snackbarPosition, "Media have been deleted successfully!");
                    } else {
                        setSnackbar(snackbarPosition, "Oops something went wrong!");
                    }
                    // Runs after both outcomes, so the pages are rebuilt even when nothing was
                    // deleted.
                    viewpagerAdapter.notifyDataSetChanged();
                }
            });
            deleteBuilder.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }
    }
}
