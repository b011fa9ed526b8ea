/*
 * A horizontal, snapping carousel of wallpapers, with actions to download, share, favourite or set
 * the current item as wallpaper. The list comes either from the arguments or from the presenter's
 * first page, which arrives through showWallpapers or showError. The snap listener keeps
 * currentPosition in step, and each action handler reads it. performAction stores the action in
 * pendingAction, checks storage permission, then either reuses a file already on disk or downloads
 * it. It then shows a toast, shares the file, or opens a 9:16 crop screen. applyWallpaper later
 * applies a bitmap according to that stored pendingAction.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.broadcast.WallpaperBroadcaster;
import com.rp.wallpaperreligiousavatar.base.fragment.BaseFragment;
import com.rp.wallpaperreligiousavatar.base.listener.DownloadListener;
import com.rp.wallpaperreligiousavatar.base.model.CategoryModel;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.CenterZoomLayoutManager;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;
import com.rp.wallpaperreligiousavatar.base.utils.ScreenUtils;
import com.rp.wallpaperreligiousavatar.constant.IWallpaperConstant;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.ListDetailWallpaperAdapter;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ImageDownloader;
import unnamed.Presenter;
import unnamed.WallpaperPresenter;
import unnamed.WallpaperPresenterImpl;
import unnamed.SimpleListView;

/**
 * Shows wallpapers one by one and lets the user download, share, favourite or set them as wallpaper.
 */
public class ListDetailWallpaperFragment extends BaseFragment implements IWallpaperConstant, SimpleListView {

    // region Widgets

    @BindView(R.id.tv_no_result)
    TextView mTvNoResult;

    @BindView(R.id.tv_deviation_title)
    TextView mTvDeviationTitle;

    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_close)
    View mBtnClose;

    @BindView(R.id.tv_author)
    TextView mTvAuthor;

    /**
     * Dimming layer shown behind the floating menu while it is open; showFloatingMenu fades it in
     * and hideFloatingMenu fades it out, then sets it to GONE.
     */
    @BindView(R.id.layout_blur)
    View mLayoutBlur;

    /**
     * Whether this button is VISIBLE is used as the "menu is open" flag in onClickBtnFloatingMenu.
     * Its non-null state is also checked in async callbacks to tell whether the views are still
     * bound.
     */
    @BindView(R.id.btn_set_home_screen)
    View mBtnSetHomeScreen;

    @BindView(R.id.btn_set_as_lock_screen)
    View mBtnSetLockScreen;

    @BindView(R.id.label_set_home_and_lock_screen)
    View mLabelSetHomeAndLockScreen;

    @BindView(R.id.label_set_as_home_screen)
    View mLabelSetHomeScreen;

    @BindView(R.id.label_set_lock_screen)
    View mLabelSetLockScreen;

    @BindView(R.id.recycler_view)
    MultiSnapRecyclerView mRecyclerView;

    @BindView(R.id.img_floating_menu)
    ImageView mImgFloatingMenu;

    @BindView(R.id.btn_download)
    View mBtnDownload;

    /**
     * The button's own liked state is the value toggleFavourite copies into the model and sends to
     * the presenter, so both like callbacks can share one handler.
     */
    @BindView(R.id.btn_add_to_favourite)
    LikeButton mBtnAddToFavourite;

    @BindView(R.id.btn_floating_menu)
    View mBtnFloatingMenu;

    @BindView(R.id.btn_share_deviation)
    ImageView mBtnShareDeviation;

    // endregion

    // region Variables

    private ArrayList<WallpaperModel> wallpapers;

    /**
     * Created in setUpView when a list was passed in, or on the first non-empty page in
     * showWallpapers otherwise.
     */
    private ListDetailWallpaperAdapter adapter;

    /**
     * Starting index read from the arguments; only used once in setUpView to scroll and to seed
     * currentPosition.
     */
    private int position;
    /**
     * Index of the item the carousel last snapped to; every click handler looks up its wallpaper
     * through getWallpaper with this value.
     */
    private int currentPosition;
    /**
     * Horizontal 0–100 dialog for the running download; dismissed on completion and again in
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by performAction before the permission check, so both the permission retry and
     * applyWallpaper know which action the user chose.
     */
    private Action pendingAction;
    /**
     * Only assigned when permission has to be requested, so onRequestPermissionsResult can rerun
     * the action for the same item.
     */
    private WallpaperModel pendingWallpaper;
    /**
     * Y value the menu buttons start their slide from; computed once after the first layout pass.
     */
    private int floatingMenuCenterY;
    /**
     * Y of the first slot above the floating button; the lock and home buttons are stacked upward
     * from here.
     */
    private int floatingMenuTopY;

    /**
     * Empty until readArguments runs, which replaces a missing or empty query with the default
     * from AppSettings.
     */
    private String query = "";

    // endregion

    @Override
    public Presenter getPresenter() {
        // Builds a new WallpaperPresenterImpl on every call, bound to the host activity and to
        // this fragment as its view.
        return createPresenter();
    }

    public static ListDetailWallpaperFragment newInstance(String query, int position,
                                                          ArrayList<WallpaperModel> wallpapers, CategoryModel category, int offset, boolean canLoadMore) {
        // Packs the arguments under the same keys that readArguments reads back: "position",
        // "deviation" and "query".
        ListDetailWallpaperFragment fragment = new ListDetailWallpaperFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("deviation", wallpapers);
        bundle.putParcelable("category", category);
        bundle.putBoolean("can_load_more", false);
        bundle.putInt("offset", offset);
        bundle.putString("query", query);

        fragment.setArguments(bundle);
        return fragment;
    }

    public WallpaperPresenter createPresenter() {
        return new WallpaperPresenterImpl(getActivity(), this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Each value is guarded, so a null bundle or a missing key yields 0, a new empty list, or
        // an empty query.
        this.position = bundle != null && bundle.containsKey("position") ? bundle.getInt("position") : 0;
        this.wallpapers = bundle != null && bundle.containsKey("deviation")
                ? bundle.getParcelableArrayList("deviation") : new ArrayList<>();
        this.query = bundle != null && bundle.containsKey("query") ? bundle.getString("query") : "";
        // A null or empty query falls back to the application's default query.
        if (TextUtils.isEmpty(query)) {
            this.query = AppSettings.getInstance().getDefaultQuery();
        }
    }

    @Override
    public void setUpView() {
        // Create Layout Manager
        CenterZoomLayoutManager layoutManager = new CenterZoomLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        // Horizontal, non-reversed layout, so item indexes run left to right and match the snap
        // index.
        mRecyclerView.setLayoutManager(layoutManager);
        // Turning off change animations makes notifyItemChanged, as called from toggleFavourite,
        // rebind the item in place instead of cross-fading it.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Every snap funnels into updateCurrentItem, which keeps currentPosition and the like and
        // download buttons matched to the visible item.
        mRecyclerView.setOnSnapListener(index -> ListDetailWallpaperFragment.this.updateCurrentItem(index));
        // Screen positions are only known after layout, so the menu geometry is measured in a
        // one-shot global layout listener.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can fire after the views have been unbound; returning here avoids
                // touching null views.
                if (mRecyclerView == null || mRecyclerView.getViewTreeObserver() == null) {
                    return;
                }
                // Removes itself first, so the measurement below runs only for the first layout.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
                int[] locations = new int[2];
                mBtnFloatingMenu.getLocationOnScreen(locations);
                // The animators later assign y with this value, so the status bar height is taken
                // off the on-screen position. Example: top 1800, menu 56, mini 40, status 60 gives
                // 1800 + (56 − 40) / 2 − 60 = 1748.
                floatingMenuCenterY = locations[1] + (getResources().getDimensionPixelOffset(R.dimen.btn_floating_menu) - getResources().getDimensionPixelOffset(R.dimen.btn_floating_button_mini)) / 2 - statusHeight;
                // One margin and one mini-button height above the floating button. Example: 1800 −
                // 16 − 40 − 60 = 1684.
                floatingMenuTopY = locations[1] - getResources().getDimensionPixelOffset(R.dimen.btn_floating_button_mini_margin) - getResources().getDimensionPixelOffset(R.dimen.btn_floating_button_mini) - statusHeight;
            }
        });

        // With a passed-in list the adapter is built at once. Otherwise a spinner is shown and
        // page 0 is requested; its result returns through showWallpapers or showError.
        if (wallpapers != null && wallpapers.size() > 0) {
            adapter = new ListDetailWallpaperAdapter(getActivity(), wallpapers);
            mRecyclerView.setAdapter(adapter);
            // An out-of-range starting index skips the scroll and the state refresh, leaving
            // currentPosition at 0.
            if (wallpapers != null && position >= 0 && position < wallpapers.size()) {
                currentPosition = position;
                WallpaperModel wallpaper = wallpapers.get(position);

                // Seeds the favourite and download state for the first visible item; later items
                // get theirs in updateCurrentItem.
                boolean isFavorite = ((WallpaperPresenter) presenter).isFavorite(String.valueOf(wallpaper.getId()));
                mBtnAddToFavourite.setLiked(isFavorite);

                boolean isDownloaded = ((WallpaperPresenter) presenter).isDownloaded(String.valueOf(wallpaper.getId()));
                mBtnDownload.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);

                mRecyclerView.scrollToPosition(position);
            }
            // Inside this branch the list is non-empty, so this hides the no-result text.
            boolean isLoadDataSuccess = wallpapers != null && wallpapers.size() > 0;
            mTvNoResult.setVisibility(isLoadDataSuccess ? View.GONE : View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            ((WallpaperPresenter) presenter).loadPage(0);
        }

        // Both callbacks do the same thing, because toggleFavourite reads the button's new state
        // rather than the direction of the change.
        mBtnAddToFavourite.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                ListDetailWallpaperFragment.this.toggleFavourite();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                ListDetailWallpaperFragment.this.toggleFavourite();
            }
        });
    }

    /**
     * Records the snapped index and refreshes the per-item controls. Any exception, for example an
     * index past the list end, is printed and swallowed, so a bad snap leaves the old state in
     * place.
     */
    private void updateCurrentItem(final int newPosition) {
        try {
            if (mRecyclerView == null) {
                return;
            }
            currentPosition = newPosition;
            // Native ad items get no action buttons. For normal items this also makes the download
            // button visible, and the lines below hide it again if the item is already downloaded.
            setActionButtonsVisible(!wallpapers.get(newPosition).isNativeAds());
            if (wallpapers != null && mTvAuthor != null && mTvDeviationTitle != null) {
                WallpaperModel wallpaper = getWallpaper(newPosition);
                if (wallpaper != null) {
                    boolean isFavorite = ((WallpaperPresenter) presenter).isFavorite(String.valueOf(wallpaper.getId()));
                    mBtnAddToFavourite.setLiked(isFavorite);

                    boolean isDownloaded = ((WallpaperPresenter) presenter).isDownloaded(String.valueOf(wallpaper.getId()));
                    mBtnDownload.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
                } else {
                    // Title and author are only cleared when no wallpaper exists at the index;
                    // this method never sets them otherwise.
                    mTvDeviationTitle.setText("");
                    mTvAuthor.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is updated before notifyItemChanged so the adapter rebinds with the new liked
     * flag. The presenter then stores the change, and a broadcast lets other screens update.
     */
    private void toggleFavourite() {
        WallpaperModel wallpaper = getWallpaper(currentPosition);
        if (wallpaper != null) {
            wallpaper.setLiked(mBtnAddToFavourite.isLiked());
            if (adapter != null) {
                adapter.notifyItemChanged(currentPosition);
            }
            ((WallpaperPresenter) presenter).toggleFavorite(wallpaper, mBtnAddToFavourite.isLiked());
            WallpaperBroadcaster.sendFavouriteChanged(getActivity(), wallpaper, mBtnAddToFavourite.isLiked());
        }
    }

    /**
     * Opens the menu: the share and favourite buttons are hidden, and the menu views are made
     * visible at alpha 0 so they can fade in from their starting point.
     */
    private void showFloatingMenu() {
        mImgFloatingMenu.setImageResource(R.drawable.ic_image_multiple_black_18dp);
        mBtnShareDeviation.setVisibility(View.GONE);
        mBtnAddToFavourite.setVisibility(View.GONE);
        mLayoutBlur.setVisibility(View.VISIBLE);
        mLayoutBlur.setAlpha(0);
        mBtnSetHomeScreen.setVisibility(View.VISIBLE);
        mBtnSetHomeScreen.setAlpha(0);
        mBtnSetLockScreen.setVisibility(View.VISIBLE);
        mBtnSetLockScreen.setAlpha(0);
        mLabelSetLockScreen.setVisibility(View.VISIBLE);
        mLabelSetLockScreen.setAlpha(0);
        mLabelSetHomeScreen.setVisibility(View.VISIBLE);
        mLabelSetHomeScreen.setAlpha(0);
        mLabelSetHomeAndLockScreen.setVisibility(View.VISIBLE);
        mLabelSetHomeAndLockScreen.setAlpha(0);
        int marginTop = getResources().getDimensionPixelOffset(R.dimen.btn_floating_button_mini_margin);
        int buttonSize =  getResources().getDimensionPixelOffset(R.dimen.btn_floating_button_mini);

        // Stacks two slots upward. Example: top 1684, margin 16, size 40 gives the lock button at
        // 1628 and the home button at 1572.
        int lockScreenButtonTopY = floatingMenuTopY - marginTop - buttonSize;
        int homeScreenButtonTopY = lockScreenButtonTopY - marginTop - buttonSize;

        ObjectAnimator animatorBlurBackground = ObjectAnimator.ofFloat(mLayoutBlur, "alpha", 0, 1);

        ObjectAnimator animatorLockScreenAlpha = ObjectAnimator.ofFloat(mBtnSetLockScreen, "alpha", 0, 1);
        ObjectAnimator animatorLockScreenTvAlpha = ObjectAnimator.ofFloat(mLabelSetLockScreen, "alpha", 0, 1);
        // Button and label slide together from the floating button's centre to their slot, so they
        // read as one row.
        ObjectAnimator animatorLockScreenHeight = ObjectAnimator.ofFloat(mBtnSetLockScreen, "y", floatingMenuCenterY, lockScreenButtonTopY);
        ObjectAnimator animatorLockScreenTvHeight = ObjectAnimator.ofFloat(mLabelSetLockScreen, "y", floatingMenuCenterY, lockScreenButtonTopY);
        animatorLockScreenAlpha.setDuration(100);
        animatorLockScreenTvAlpha.setDuration(100);
        animatorLockScreenHeight.setDuration(100);
        animatorLockScreenTvHeight.setDuration(100);

        ObjectAnimator animatorHomeScreenAlpha = ObjectAnimator.ofFloat(mBtnSetHomeScreen, "alpha", 0, 1);
        ObjectAnimator animatorHomeScreenTvAlpha = ObjectAnimator.ofFloat(mLabelSetHomeScreen, "alpha", 0, 1);
        ObjectAnimator animatorHomeScreenHeight = ObjectAnimator.ofFloat(mBtnSetHomeScreen, "y", floatingMenuCenterY, homeScreenButtonTopY);
        ObjectAnimator animatorHomeScreenTvHeight = ObjectAnimator.ofFloat(mLabelSetHomeScreen, "y", floatingMenuCenterY, homeScreenButtonTopY);
        // The home row runs 150 ms against 100 ms for the lock row, so the farther row finishes
        // later and the rows appear staggered.
        animatorHomeScreenAlpha.setDuration(150);
        animatorHomeScreenTvAlpha.setDuration(150);
        animatorHomeScreenHeight.setDuration(150);
        animatorHomeScreenTvHeight.setDuration(150);

        // The combined home-and-lock label only fades; it is not moved, so it stays where the
        // layout places it.
        ObjectAnimator animatorBtnLockAndHomeAlpha = ObjectAnimator.ofFloat(mLabelSetHomeAndLockScreen, "alpha", 0, 1);
        animatorBtnLockAndHomeAlpha.setDuration(150);

        List<Animator> animators = new ArrayList<>();
        animators.add(animatorBlurBackground);
        animators.add(animatorLockScreenAlpha);
        animators.add(animatorHomeScreenAlpha);
        animators.add(animatorHomeScreenTvAlpha);
        animators.add(animatorLockScreenTvAlpha);
        animators.add(animatorBtnLockAndHomeAlpha);
        animators.add(animatorHomeScreenHeight);
        animators.add(animatorLockScreenHeight);
        animators.add(animatorLockScreenTvHeight);
        animators.add(animatorHomeScreenTvHeight);

        AnimatorSet animatorSet = new AnimatorSet();
        // All animators start together, and only their different durations create the stagger.
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Closes the menu with fades only, with no y movement. The next open resets y from
     * floatingMenuCenterY, so the slide still starts from the centre.
     */
    private void hideFloatingMenu() {
        mImgFloatingMenu.setImageResource(R.drawable.ic_picture);
        mBtnShareDeviation.setVisibility(View.VISIBLE);
        // Share and favourite come back at alpha 0 and fade in, mirroring the menu views fading
        // out.
        mBtnShareDeviation.setAlpha(0);
        mBtnAddToFavourite.setVisibility(View.VISIBLE);
        mBtnAddToFavourite.setAlpha(0);

        ObjectAnimator animatorBlurBackground = ObjectAnimator.ofFloat(mLayoutBlur, "alpha", 1, 0);
        ObjectAnimator animatorHomeScreenAlpha = ObjectAnimator.ofFloat(mBtnSetHomeScreen, "alpha", 1, 0);
        ObjectAnimator animatorLockScreenAlpha = ObjectAnimator.ofFloat(mBtnSetLockScreen, "alpha", 1, 0);
        ObjectAnimator animatorHomeScreenTvAlpha = ObjectAnimator.ofFloat(mLabelSetHomeScreen, "alpha", 1, 0);
        ObjectAnimator animatorLockScreenTvAlpha = ObjectAnimator.ofFloat(mLabelSetLockScreen, "alpha", 1, 0);
        ObjectAnimator animatorBtnLockAndHomeAlpha = ObjectAnimator.ofFloat(mLabelSetHomeAndLockScreen, "alpha", 1, 0);
        ObjectAnimator animatorDeviationAlpha = ObjectAnimator.ofFloat(mBtnShareDeviation, "alpha", 0, 1);
        ObjectAnimator animatorFavouriteAlpha = ObjectAnimator.ofFloat(mBtnAddToFavourite, "alpha", 0, 1);

        List<Animator> animators = new ArrayList<>();
        animators.add(animatorBlurBackground);
        animators.add(animatorHomeScreenAlpha);
        animators.add(animatorHomeScreenTvAlpha);
        animators.add(animatorLockScreenTvAlpha);
        animators.add(animatorLockScreenAlpha);
        animators.add(animatorBtnLockAndHomeAlpha);
        animators.add(animatorFavouriteAlpha);
        animators.add(animatorDeviationAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after the views are unbound, so the bound check guards the
                // final GONE updates. Views stay VISIBLE until the fade finishes so they do not
                // vanish mid-fade.
                if (mBtnSetHomeScreen != null) {
                    mBtnSetHomeScreen.setVisibility(View.GONE);
                    mBtnSetLockScreen.setVisibility(View.GONE);
                    mLabelSetHomeAndLockScreen.setVisibility(View.GONE);
                    mLabelSetHomeScreen.setVisibility(View.GONE);
                    mLabelSetLockScreen.setVisibility(View.GONE);
                    mBtnShareDeviation.setVisibility(View.VISIBLE);
                    mLayoutBlur.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    // region Methods of SimpleListView

    @Override
    public void showWallpapers(ArrayList<WallpaperModel> wallpapers, int nextPage) {
        // Returns early if the views are unbound, since the presenter can answer after the view
        // has gone.
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.GONE);
        // Opened without a list, the first page starts a fresh one.
        if (this.wallpapers == null) {
            this.wallpapers = new ArrayList<>();
        }
        if (wallpapers != null && wallpapers.size() > 0) {
            // The old size tells a fresh list from an appended page. Example: 10 items plus a page
            // of 20 gives lastPosition 10, a list of 30 and a full refresh. An adapter whose list
            // was empty only gets the new list.
            int lastPosition = this.wallpapers.size();
            this.wallpapers.addAll(wallpapers);
            this.mTvNoResult.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            // The first non-empty page creates the adapter over this.wallpapers itself, so later
            // appends are seen through the same list.
            if (adapter == null) {
                adapter = new ListDetailWallpaperAdapter(getActivity(), this.wallpapers);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.setWallpapers(this.wallpapers);
                if (lastPosition > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty page keeps showing whatever is already loaded. Only with no adapter or no
            // items does the no-result text replace the carousel.
            if (adapter != null && this.wallpapers.size() > 0) {
                this.mTvNoResult.setVisibility(View.GONE);
                this.mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                this.mRecyclerView.setVisibility(View.GONE);
                this.mTvNoResult.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        // A null progress bar means the views are unbound, so a late error is dropped.
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.GONE);
        // With an adapter the loaded items stay on screen. With no adapter and no items the
        // no-result text is shown; with items but no adapter the visibility is left unchanged.
        if (adapter != null) {
            this.mTvNoResult.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
        } else if (this.wallpapers == null || this.wallpapers.size() == 0) {
            this.mTvNoResult.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.GONE);
        }
    }

    // endregion

    // region Events

    @OnClick
    void onClickBtnClose() {
        // Closing is delegated to the host's back handling, which assumes the host is
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).handleBack();
        }
    }

    @OnClick
    void onClickDownload() {
        // Does nothing when there is no wallpaper at currentPosition.
        WallpaperModel wallpaper = getWallpaper(currentPosition);
        if (wallpaper != null) {
            performAction(wallpaper, Action.DOWNLOAD);
        }
    }

    @OnClick
    void onClickBlur() {
        hideFloatingMenu();
    }

    @OnClick
    void onClickShareDeviation() {
        // The menu is closed before sharing; an exception from the share path is printed rather
        // than propagated.
        hideFloatingMenu();
        try {
            WallpaperModel wallpaper = getWallpaper(currentPosition);
            if (wallpaper != null) {
                performAction(wallpaper, Action.SHARE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick
    void onClickBtnFloatingMenu() {
        // The floating button has two roles. When the menu is closed it opens it; when open, a
        // second tap closes it and sets the wallpaper on both home and lock screens.
        if (mBtnSetHomeScreen.getVisibility() == View.VISIBLE) {
            hideFloatingMenu();
            WallpaperModel wallpaper = getWallpaper(currentPosition);
            if (wallpaper != null) {
                performAction(wallpaper, Action.SET_AS_LOCK_AND_HOME_SCREEN);
            }
        } else {
            showFloatingMenu();
        }
    }

    @OnClick
    void onClickSetLockScreen() {
        hideFloatingMenu();
        // A lock-only request is turned down inside performAction on devices before API 24.
        performAction(getWallpaper(currentPosition), Action.SET_AS_LOCK_SCREEN);
    }

    @OnClick
    void onClickSetHomeScreen() {
        hideFloatingMenu();
        // Closes the menu, then runs the home-screen action for the item at currentPosition.
        performAction(getWallpaper(currentPosition), Action.SET_AS_HOME_SCREEN);
    }

    @OnClick
    void onClickSetLockAndHomeScreen() {
        hideFloatingMenu();
        // Same path as the second tap on the open floating button.
        performAction(getWallpaper(currentPosition), Action.SET_AS_LOCK_AND_HOME_SCREEN);
    }

    // endregion

    private void performAction(final WallpaperModel wallpaper, Action action) {
        // This check comes before pendingAction is assigned, so a refused lock-screen request
        // leaves the previous pending action unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && action == Action.SET_AS_LOCK_SCREEN) {
            Toast.makeText(getActivity(), R.string.msg_not_support_lock_screen_feature, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored before the permission check, so both the permission retry and the later
        // applyWallpaper call act on this choice.
        pendingAction = action;
        // Read before the file check, so the code below can tell a newly found file from one
        // already recorded, and saves and broadcasts only once.
        final boolean isDownloaded = ((WallpaperPresenter) presenter).isDownloaded(String.valueOf(wallpaper.getId()));
        // On API 23 and up, both storage permissions must be granted. Otherwise the item is
        // remembered and request code 2 is used, and onRequestPermissionsResult reruns this method
        // once access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            this.pendingWallpaper = wallpaper;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            return;
        }

        // Get download directory
        File downloadDir = ImageDownloader.getDownloadDir();
        long deviationId = wallpaper.getId();
        // A non-positive id or no download folder ends the action silently, with no toast.
        if (deviationId <= 0 || downloadDir == null) {
            return;
        }

        String urlLarge = wallpaper.getUrlImage();
        // The extension comes from the last path segment, without a query or fragment.
        String[] urlLargeSplit = urlLarge.replaceAll("[?#].*", "").replaceAll(".*/", "").split("\\.+");
        // Example: a URL ending in /images/photo.large.jpg?w=2 becomes photo.large.jpg, splits
        // into photo, large and jpg, and yields jpg. With no dot there is one part, so ext stays
        // empty.
        String ext = "";
        if (urlLargeSplit != null && urlLargeSplit.length >= 2) {
            ext = urlLargeSplit[urlLargeSplit.length - 1];
        }
        // Example: id 42 with jpg gives wall_42.jpg. The same name is passed to the downloader, so
        // the next call finds the file here instead of downloading again.
        String fileName = "wall_" + deviationId + "." + ext;
        // Existing file
        File file = new File(downloadDir, fileName);
        // A file already on disk skips the network. The item is marked downloaded, and it is saved
        // and broadcast only if the presenter did not already list it.
        if (file.exists() && file.isFile()) {
            // Update downloaded status
            wallpaper.setDownloaded(true);
            if (!isDownloaded) {
                ((WallpaperPresenter) presenter).saveWallpaper(wallpaper);
                WallpaperBroadcaster.sendDownloaded(getActivity(), wallpaper);
            }

            // Download shows the path, worded by whether it was already recorded. Share hands the
            // path to MainActivity. The set actions open a crop screen fixed at 9:16 on the
            // activity.
            if (action == Action.DOWNLOAD) {
                Toast.makeText(getActivity(), String.format(getString(!isDownloaded ? R.string.download_success_format
                        : R.string.deviation_already_downloaded), file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            } else if (action == Action.SHARE) {
                // Share image
                ((MainActivity) getActivity()).shareWallpaper(wallpaper, file.getPath());
            } else {
                CropImage.activity(Uri.fromFile(file)).setAspectRatio(9, 16).start(getActivity());
            }
            // The file exists, so the download button is hidden whichever action ran.
            mBtnDownload.setVisibility(View.GONE);
            return;
        }

        // An empty URL reports a failed download; a missing network reports that instead, and no
        // dialog is shown.
        if (!TextUtils.isEmpty(urlLarge)) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // The dialog's 0–100 range matches the percent values passed to onProgress.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.downloading_msg));
                progressDialog.setIndeterminate(false);
                // Cancel is turned off, touches outside are ignored, and the key listener consumes
                // Back, so the dialog stays until the download completes.
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for Back consumes the key; other keys pass through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });

                // The completion callback gets the saved file path, and an empty value is treated
                // as a failure below.
                ImageDownloader.downloadImage(getActivity(), urlLarge, fileName, new DownloadListener() {
                    @Override
                    public void onDownloadComplete(String fileName) {
                        try {
                            // Dismissed before the active check, so the dialog closes even if the
                            // fragment is no longer active.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Async download image can be run to here after activity has been destroyed
                            if (!isActive) {
                                return;
                            }

                            // The liked flag is refreshed from the presenter before saving,
                            // because the model in this list may not reflect a favourite change
                            // made elsewhere.
                            if (!isDownloaded && !TextUtils.isEmpty(fileName)) {
                                wallpaper.setDownloaded(true);
                                // Update favorite status
                                boolean isFavorite = ((WallpaperPresenter) presenter).isFavorite(String.valueOf(wallpaper.getId()));
                                wallpaper.setLiked(isFavorite);
                                ((WallpaperPresenter) presenter).saveWallpaper(wallpaper);
                                WallpaperBroadcaster.sendDownloaded(getActivity(), wallpaper);
                            }

                            // Only updates the UI while the views are still bound.
                            if (mBtnSetHomeScreen != null) {
                                // A non-empty path repeats the action-specific step with the new
                                // file. An empty one brings the download button back and reports
                                // failure.
                                if (!TextUtils.isEmpty(fileName)) {
                                    mBtnDownload.setVisibility(View.GONE);
                                    if (action == Action.DOWNLOAD) {
                                        Toast.makeText(getActivity(), String.format(getString(R.string.download_success_format), fileName), Toast.LENGTH_LONG).show();
                                    } else if (action == Action.SHARE) {
                                        ((MainActivity) getActivity()).shareWallpaper(wallpaper, fileName);
                                    } else {
                                        CropImage.activity(Uri.fromFile(new File(fileName))).setAspectRatio(9, 16).start(getActivity());
                                    }
                                } else {
                                    mBtnDownload.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        // Percent updates go straight to the dialog; none are sent once it is
                        // gone.
                        if (progressDialog != null) {
                            progressDialog.setProgress(percent);
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.download_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the bitmap according to pendingAction. Whatever the outcome, the finally block
     * recycles the bitmap, so callers must not use it afterwards. A null bitmap only shows the
     * error toast.
     */
    public void applyWallpaper(Bitmap bitmap) {
        try {
            if (bitmap == null) {
                Toast.makeText(getActivity(), R.string.msg_have_error_when_set_wallpaper, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("DCM", "==========>bitmap doDeviationAction=" + bitmap.getWidth() + "==>height=" + bitmap.getHeight());
            WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
            // One offset step on each axis, and a desired size equal to the stored screen size.
            wpm.setWallpaperOffsetSteps(1,1);
            wpm.suggestDesiredDimensions(AppSettings.getInstance().getScreenWidth(), AppSettings.getInstance().getScreenHeight());
            if (pendingAction == Action.SET_AS_HOME_SCREEN) {
                // From API 24 the call without flags also sets the lock screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    wpm.setBitmap(bitmap);
                }
                ((MainActivity) getActivity()).showInterstitialAd(() ->
                        ListDetailWallpaperFragment.this.showHomeScreenSuccess());
            } else if (pendingAction == Action.SET_AS_LOCK_SCREEN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    ((MainActivity) getActivity()).showInterstitialAd(() ->
                            ListDetailWallpaperFragment.this.showLockScreenSuccess());
                } else {
                    // Before API 24 lock-only cannot be set here; no wallpaper is changed and no
                    // success dialog is shown.
                    Toast.makeText(getActivity(), R.string.msg_not_support_lock_screen_feature, Toast.LENGTH_SHORT).show();
                }
            } else if (pendingAction == Action.SET_AS_LOCK_AND_HOME_SCREEN) {
                // The call without flags sets the wallpaper first. On API 24 and up the lock
                // screen is then set explicitly with FLAG_LOCK. Before that, the system wallpaper
                // is still changed but the user gets the not-supported toast.
                wpm.setBitmap(bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    ((MainActivity) getActivity()).showInterstitialAd(() ->
                            ListDetailWallpaperFragment.this.showLockAndHomeScreenSuccess());
                } else {
                    Toast.makeText(getActivity(), R.string.msg_not_support_lock_screen_feature, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure while setting the wallpaper ends in the same error toast.
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.msg_have_error_when_set_wallpaper, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showHomeScreenSuccess() {
        // The ad callback can arrive after the fragment is no longer active, so each success
        // dialog checks isActive first.
        if (isActive) {
            showMessageDialog(getString(R.string.msg_set_as_home_screen_success));
        }
    }

    private void showLockScreenSuccess() {
        if (isActive) {
            showMessageDialog(getString(R.string.msg_set_as_lock_screen_success));
        }
    }

    private void showLockAndHomeScreenSuccess() {
        if (isActive) {
            showMessageDialog(getString(R.string.msg_set_as_lock_home_screen_success));
        }
    }

    private void showMessageDialog(String message) {
        // A one-button dialog whose OK only dismisses it.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> ListDetailWallpaperFragment.dismissDialog(dialog, which))
                .create().show();
    }

    /**
     * Static helper used as the OK button's click handler.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setActionButtonsVisible(final boolean isVisible) {
        try {
            // The share button stands in for all four bindings; if it is null, the views are
            // treated as unbound and nothing changes.
            if (mBtnShareDeviation != null) {
                mBtnShareDeviation.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                mBtnFloatingMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                mBtnDownload.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                mBtnAddToFavourite.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WallpaperModel getWallpaper(int position) {
        try {
            // A null list or an index at or past the end gives null. A negative index throws
            // inside get, and the catch turns that into null too.
            if (wallpapers != null && position < wallpapers.size()) {
                return wallpapers.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        try {
            if (mRecyclerView != null) {
                // Detaching the adapter before super releases the item views along with the
                // fragment's view.
                mRecyclerView.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closes a dialog left open by a download still running, then empties and drops the
            // list. A later showWallpapers would start a new one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (wallpapers != null) {
                wallpapers.clear();
                wallpapers = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the request made by
        // performAction. Codes 1 and 2 both rerun the stored wallpaper and action.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performAction(pendingWallpaper, pendingAction);
                }
                break;
            }
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performAction(pendingWallpaper, pendingAction);
                }
                break;
            }
        }
    }

    // Activity callback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base fragment, whose ids match the bound views above.
        return R.layout.fragment_list_detail_deviation;
    }

}
