/*
 * Shows featured wallpapers in a paged grid. setUpView asks a ListPresenterImpl for the first
 * page, the presenter answers through showWallpapers or showError, and an endless scroll listener
 * asks for more while canLoadMore allows it. Loaded pages pile up in wallpapers, which is given to
 * FeaturedDeviationAdapter. The adapter's loading-more flag is checked before each further
 * request. Taps open the wallpaper in MainActivity together with the whole list and current page,
 * and every n-th counted click goes through an interstitial ad first. The refresh button, or
 * becoming visible with nothing loaded, starts loading again from pageIndex.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.fragment.BaseFragment;
import com.rp.wallpaperreligiousavatar.base.listener.EndlessScrollListener;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;
import com.rp.wallpaperreligiousavatar.constant.IWallpaperConstant;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.FeaturedDeviationAdapter;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.ListPresenter;
import unnamed.ListPresenterImpl;
import unnamed.ListView;
import unnamed.Presenter;

public class FeaturedFragment extends BaseFragment implements OnWallpaperClickListener, IWallpaperConstant, ListView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_no_result)
    LinearLayout mLayoutNoResult;

    @BindView(R.id.tv_no_data)
    TextView mTvNoResult;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Created on the first non-empty page and null until then; showError, onLoadMore and
     * onClickRefresh check for it.
     */
    private FeaturedDeviationAdapter adapter;
    /**
     * All loaded items in page order. This same list object is handed to the adapter and to
     * MainActivity.openWallpaper. It stays null until the first answer or refresh.
     */
    private ArrayList<WallpaperModel> wallpapers;
    /**
     * Page number last reported by the presenter; refresh sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * False until a full page arrives, so scrolling requests nothing before the first result.
     */
    private boolean canLoadMore = false;

    @Override
    public Presenter createPresenter() {
        return createPresenterImpl();
    }

    public static FeaturedFragment newInstance(Bundle args) {
        FeaturedFragment fragment = new FeaturedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public ListPresenter createPresenterImpl() {
        return new ListPresenterImpl(getActivity(), this);
    }

    @Override
    public void setUpView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppSettings.getInstance().getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);
        // View type 1 takes one column and type 2 takes two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // Asks for page + 1 of the listener's own counter, and only when online, the
                // adapter exists, no load is marked in progress, and the last page was full.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (adapter != null && !adapter.isLoadingMore() && canLoadMore) {
                        // Posted so the adapter is not changed from inside the scroll callback,
                        // which RecyclerView does not allow.
                        mRecyclerView.post(this::setLoadingFooter);
                        ((ListPresenter) presenter).loadPage(page + 1);
                    }
                }
            }

            private void setLoadingFooter() {
                adapter.setLoadingMore(true);
            }
        });
        // Offline, the grid is hidden and the message view shows the no-network text; no request
        // is made.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutNoResult.setVisibility(View.GONE);
            ((ListPresenter) presenter).loadPage(pageIndex);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLayoutNoResult.setVisibility(View.VISIBLE);
            mTvNoResult.setText(R.string.network_not_available);
        }
    }

    @Override
    public void showWallpapers(ArrayList<WallpaperModel> wallpaperList, int pageIndex, int removed) {
        try {
            // An answer that arrives after the views were cleared is ignored.
            if (mProgressBar == null) return;
            mProgressBar.setVisibility(View.GONE);
            if (wallpapers == null) {
                wallpapers = new ArrayList<>();
            }
            this.pageIndex = pageIndex;
            if (wallpaperList != null && wallpaperList.size() > 0) {
                // The size is taken before addAll so the insert notification starts at the first
                // new item.
                int oldSize = this.wallpapers.size();
                this.wallpapers.addAll(wallpaperList);
                mLayoutNoResult.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                int newSize = this.wallpapers.size();
                // Keep paging only while pages come back full and fewer than five pages are loaded
                if (wallpaperList.size() >= 30 - removed && newSize / 30 < 5) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                // The first non-empty page creates the adapter. Later pages pass the same list
                // again, announce only the added range and end the loading state.
                if (adapter == null) {
                    adapter = new FeaturedDeviationAdapter(getActivity(), this.wallpapers);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnWallpaperClickListener(this);
                } else {
                    adapter.setWallpapers(this.wallpapers);
                    // With 30 items already shown and 30 new ones, positions 30–59 are announced
                    // as inserted; after a refresh emptied the list, positions from 0 are.
                    adapter.notifyItemRangeInserted(oldSize, wallpaperList.size());
                    adapter.setLoadingMore(false);
                }
            } else {
                // An empty page with items already shown only ends the loading state. canLoadMore
                // keeps its previous value.
                if (adapter != null && this.wallpapers.size() > 0) {
                    mLayoutNoResult.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.post(this::finishLoadingMore);
                } else {
                    // With nothing loaded at all, the no-data message replaces the grid.
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoResult.setVisibility(View.VISIBLE);
                    mTvNoResult.setText(R.string.no_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishLoadingMore() {
        adapter.setLoadingMore(false);
    }

    @Override
    public void showError() {
        // A null progress bar means the views are unbound, so a late error is dropped.
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.GONE);
        if (adapter != null) {
            mLayoutNoResult.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.post(this::stopLoadingMore);
        } else {
            if (wallpapers == null || wallpapers.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mLayoutNoResult.setVisibility(View.VISIBLE);
                mTvNoResult.setText(R.string.no_data);
            }
        }
    }

    private void stopLoadingMore() {
        adapter.setLoadingMore(false);
    }

    @Override
    public void onItemClick(int position) {
        try {
            // Clicks outside the loaded range are neither counted nor acted on.
            if (position >= 0 && wallpapers != null && position < wallpapers.size()) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                        "PREF_APP", Context.MODE_PRIVATE);
                // This counter is separate from the category counter. The first valid click stores
                // 1, and with an interval of 4, clicks 4, 8 and 12 go through the ad.
                int number = sharedPreferences.getInt("num_click_wallpaper", 0);
                number++;
                sharedPreferences.edit().putInt("num_click_wallpaper", number).apply();
                // Every n-th wallpaper click goes through an interstitial ad first
                int max = AppSettings.getInstance().getClickWallpaperInterval();
                // An interval of 0 or less turns the ad off and keeps the modulo from dividing by
                // zero.
                if (max > 0 && number % max == 0) {
                    ((MainActivity) getActivity()).showInterstitialAd(() -> openWallpaper(position));
                } else {
                    ((MainActivity) getActivity()).openWallpaper(wallpapers.get(position), wallpapers, pageIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad callback. It reads the list as it is when the callback runs, not as it was at the click,
     * and opens nothing once the position is gone from it or the screen has left its activity.
     */
    private void openWallpaper(int position) {
        if (getActivity() != null && position < wallpapers.size()) {
            ((MainActivity) getActivity()).openWallpaper(wallpapers.get(position), wallpapers, pageIndex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_featured;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Becoming visible with a null or empty list starts a load from pageIndex. This is the
        // path by which a screen that started offline gets filled later.
        if (isVisible) {
            try {
                if (wallpapers == null || wallpapers.size() == 0) {
                    mLayoutNoResult.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    ((ListPresenter) presenter).loadPage(pageIndex);
                }
            } catch (Exception e) {
                // Any exception here, such as from unbound views, is printed and no load starts.
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_refresh)
    void onClickRefresh() {
        // Ignored while the views are unbound.
        if (mProgressBar != null) {
            pageIndex = 1;
            if (wallpapers != null) {
                // The existing list is emptied in place before page 1 is requested again, and
                // the adapter that shares it is told.
                wallpapers.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // The list is created here if no answer has created it yet, so the next page is
                // added to this object.
                wallpapers = new ArrayList<>();
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutNoResult.setVisibility(View.GONE);
            ((ListPresenter) presenter).loadPage(pageIndex);
        }
    }
}
