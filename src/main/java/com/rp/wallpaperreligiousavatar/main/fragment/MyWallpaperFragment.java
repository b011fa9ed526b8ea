/*
 * Shows a grid of the user's saved wallpapers, loaded once through FavoritePresenter and then kept
 * current by download-done broadcasts. setUpView sets the grid layout, shows the progress bar,
 * asks the presenter to load and registers the receiver. The presenter answers through
 * showFavorites, which hides the bar and puts an adapter over the loaded list. The receiver marks
 * or appends wallpapers in that same list and notifies the adapter, and onDestroyView unregisters
 * it. Clicks are counted in shared preferences, and every n-th one goes through an interstitial ad
 * before the wallpaper opens.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.broadcast.WallpaperBroadcaster;
import com.rp.wallpaperreligiousavatar.base.fragment.BaseFragment;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.FeaturedDeviationAdapter;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.FavoritePresenter;
import unnamed.FavoritePresenterImpl;
import unnamed.FavoriteView;
import unnamed.Presenter;

public class MyWallpaperFragment extends BaseFragment
        implements OnWallpaperClickListener, FavoriteView {
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_data) TextView mTvNoData;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    private FeaturedDeviationAdapter adapter;
    /**
     * Shared by showFavorites, the receiver and onItemClick. The adapter is built over this same
     * list, so the receiver's edits reach it once the adapter is notified.
     */
    private ArrayList<WallpaperModel> wallpapers;
    private BroadcastReceiver receiver;

    @Override public int getLayoutId() {
        return R.layout.fragment_my_wallpaper;
    }

    /**
     * Empty: newInstance attaches no arguments.
     */
    @Override public void readArguments(Bundle args) {
    }

    @Override public Presenter createPresenter() {
        return createMyWallpaperPresenter();
    }

    public static MyWallpaperFragment newInstance() {
        return new MyWallpaperFragment();
    }

    public FavoritePresenter createMyWallpaperPresenter() {
        return new FavoritePresenterImpl(this, getActivity());
    }

    /**
     * Replaces the list on every call and builds a fresh adapter for it; a null or empty list
     * shows the no-data text instead. Any exception is printed and swallowed, leaving the views as
     * far as they had got.
     */
    @Override public void showFavorites(ArrayList<WallpaperModel> wallpapers) {
        try {
            if (!isViewCreated) {
                return;
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }

            this.wallpapers = wallpapers;
            if (this.wallpapers != null && this.wallpapers.size() > 0) {
                mTvNoData.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                adapter = new FeaturedDeviationAdapter(getActivity(), this.wallpapers);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnWallpaperClickListener(this);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout manager is set before any adapter arrives, and the bar stays visible until
     * showFavorites hides it. The receiver registered here lives until onDestroyView.
     */
    @Override public void setUpView() {
        GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), AppSettings.getInstance().getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);

        mProgressBar.setVisibility(View.VISIBLE);
        ((FavoritePresenter) presenter).loadFavorites();
        registerDownloadReceiver();
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(WallpaperBroadcaster.NOTIFY_DOWNLOAD_DONE);
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                WallpaperModel wallpaper = intent.getParcelableExtra("deviation");
                if (wallpaper != null) {
                    mTvNoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A download can arrive before the favourites load, so the list is created on
                    // demand; a later showFavorites then replaces it.
                    if (wallpapers == null) {
                        wallpapers = new ArrayList<>();
                    }
                    // The list scan and append run here on the UI thread, so the grid never lays
                    // out a list that is changing under it.
                    storeDownloadedWallpaper(wallpaper);
                }
            }

            // Matches by id: a known wallpaper is flagged downloaded and keeps its index, while an
            // unknown one is appended and pos stays -1. With ids [4, 7], id 7 gives pos 1 and a
            // change at 1; id 9 is appended at index 2 and reported as an insert at 2.
            private void storeDownloadedWallpaper(WallpaperModel deviation) {
                int pos = -1;
                int len = wallpapers.size();
                for (int i = 0; i < len; i++) {
                    WallpaperModel wallpaper = wallpapers.get(i);
                    if (wallpaper.getId() == deviation.getId()) {
                        pos = i;
                        wallpaper.setDownloaded(true);
                        break;
                    }
                }

                if (pos == -1) {
                    wallpapers.add(deviation);
                }

                // Skips the grid refresh while the activity is gone or finishing; the list edit
                // above has already been made by then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    final int finalPos = pos;
                    getActivity().runOnUiThread(() -> refreshAdapter(finalPos));
                }
            }

            private void refreshAdapter(int position) {
                if (mRecyclerView == null) {
                    return;
                }
                // With no adapter yet, the first broadcast builds one over the list, which already
                // holds the new item, so no notify is needed.
                if (adapter == null) {
                    adapter = new FeaturedDeviationAdapter(getActivity(), wallpapers);
                    adapter.setOnWallpaperClickListener(MyWallpaperFragment.this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    if (position == -1) {
                        // After the append, size minus one is the new item's index.
                        adapter.notifyItemInserted(wallpapers.size() - 1);
                    } else {
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Nulling the receiver keeps a repeated call from unregistering twice.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override public void onItemClick(int pos) {
        try {
            // Counts only clicks on a valid index, and the count persists across launches in the
            // PREF_APP preferences. With an interval of 3, clicks 3, 6 and 9 show the ad; an
            // interval of 0 or less never does. Page 0 is passed to the viewer.
            if (pos >= 0 && wallpapers != null && pos < wallpapers.size()) {
                SharedPreferences prefs =
                        getActivity().getSharedPreferences("PREF_APP", Context.MODE_PRIVATE);
                int clicks = prefs.getInt("num_click_wallpaper", 0) + 1;
                prefs.edit().putInt("num_click_wallpaper", clicks).apply();

                // Every n-th click shows an interstitial ad before opening the wallpaper
                int clickInterval = AppSettings.getInstance().getAdClickInterval();
                if (clickInterval > 0 && clicks % clickInterval == 0) {
                    ((MainActivity) getActivity()).showInterstitialAd(() -> openWallpaper(pos));
                } else {
                    ((MainActivity) getActivity()).openWallpaper(wallpapers.get(pos), wallpapers, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad callback: opens nothing once the screen has left its activity.
     */
    private void openWallpaper(int pos) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).openWallpaper(wallpapers.get(pos), wallpapers, 0);
        }
    }
}
