/*
 * Lists wallpapers in a grid in modes held in type: 1 searches by query, 2 browses a category by
 * its keyword, and 3 shows favourites from the cache, kept in step with like broadcasts. A factory
 * packs the mode into arguments and readArguments unpacks them. setUpView then sets the grid,
 * endless scrolling and title, and starts either the first keyword page or the cache load with the
 * receiver. The presenter answers through showWallpapers, showCached or showError, which share the
 * wallpapers list, adapter, page and hasMore with the scroll listener, search and clicks. search
 * restarts paging from page one.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.broadcast.WallpaperBroadcaster;
import com.rp.wallpaperreligiousavatar.base.fragment.BaseFragment;
import com.rp.wallpaperreligiousavatar.base.listener.EndlessScrollListener;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.CategoryModel;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;
import com.rp.wallpaperreligiousavatar.constant.IWallpaperConstant;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.FeaturedDeviationAdapter;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.KeywordPresenter;
import unnamed.KeywordPresenterImpl;
import unnamed.KeywordView;
import unnamed.Presenter;

public class SearchResultFragment extends BaseFragment
        implements OnWallpaperClickListener, IWallpaperConstant, KeywordView {
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_data) TextView mTvNoData;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    private BroadcastReceiver receiver;
    // 1 = search, 2 = category, 3 = favourites
    private int type = 3;

    private FeaturedDeviationAdapter adapter;
    private GridLayoutManager layoutManager;
    private ArrayList<WallpaperModel> wallpapers;
    /**
     * Set by showWallpapers after each non-empty page; the scroll listener asks for more only
     * while it is true.
     */
    private boolean hasMore = false;
    private String query = "";
    /**
     * The last page the presenter reported; scrolling requests page + 1, and clicks pass it to the
     * viewer.
     */
    private int page = 1;
    private CategoryModel category;

    @Override public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override public Presenter createPresenter() {
        return createListPresenter();
    }

    /**
     * A non-empty query wins and gives type 1; otherwise a category gives type 2; with neither, no
     * type is stored and readArguments falls back to 3. Query and category are stored in every
     * case. The first, scroll and visibility loads use the category's keyword whenever a category
     * is present, even in search mode.
     */
    public static SearchResultFragment newSearchInstance(String query, CategoryModel category) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(query)) {
            args.putInt("type", 1);
        } else if (category != null) {
            args.putInt("type", 2);
        }
        args.putString("query", query);
        args.putParcelable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Favourites mode is type 3, which is also what readArguments falls back to when no type is
     * present.
     */
    public static SearchResultFragment newFavouritesInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("type", 3);
        return fragment;
    }

    public KeywordPresenter createListPresenter() {
        return new KeywordPresenterImpl(getActivity(), this);
    }

    /**
     * Missing arguments or keys fall back to an empty query, no category and type 3.
     */
    @Override public void readArguments(Bundle args) {
        this.query = args != null && args.containsKey("query") ? args.getString("query") : "";
        this.category = args != null && args.containsKey("category") ? args.getParcelable("category")
                : null;
        this.type = args != null && args.containsKey("type") ? args.getInt("type",
                3) : 3;
    }

    @Override public void setUpView() {

        layoutManager = new GridLayoutManager(getActivity(), AppSettings.getInstance().getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);
        // View type 1 takes one column and type 2 takes two, so a type 2 item fills a whole row
        // when the span count is 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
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
            @Override public void onLoadMore(int listenerPage, int totalItemCount, RecyclerView view) {
                // Loads the next page only when online, with an adapter, with no footer already
                // loading and with hasMore set. The footer flag is set through post, so it runs
                // after this scroll callback returns.
                if (NetworkUtils.isNetworkAvailable(getActivity()) && adapter != null && !adapter.isLoadingMore() && hasMore) {
                    mRecyclerView.post(() -> setFooterLoading());
                    ((KeywordPresenter) presenter).loadKeyword(category != null ? category.getKeyword() : query, page + 1);
                }
            }

            private void setFooterLoading() {
                if (adapter != null) adapter.setLoadingMore(true);
            }
        });

        switch (type) {
            case 1:
                ((MainActivity) getActivity()).getSupportActionBar()
                        .setTitle(TextUtils.isEmpty(query) ? getString(R.string.search) : query);
                break;

            case 2:
                ((MainActivity) getActivity()).getSupportActionBar()
                        .setTitle(category == null ? getString(R.string.app_name)
                                : category.getTitle());
                break;
            case 3:
                ((MainActivity) getActivity()).getSupportActionBar()
                        .setTitle(R.string.my_favourited);
                break;
            default:
                ((MainActivity) getActivity()).getSupportActionBar()
                        .setTitle(R.string.app_name);
                break;
        }
        // Search and category fetch page 1 at once when online, or show the offline message with
        // the grid hidden. Favourites register the like receiver first and then read the cache.
        if (type == 1 || type == 2) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                mProgressBar.setVisibility(View.VISIBLE);
                ((KeywordPresenter) presenter).loadKeyword(category != null ? category.getKeyword()
                        : query, page);
            } else {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.network_not_available);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            registerLikeReceiver();

            ((KeywordPresenter) presenter).loadCached();
        }
    }

    /**
     * Stores the query even when it loads nothing: with unbound views or no network, the old
     * results stay on screen. Otherwise it drops the adapter and list, resets page to 1 and asks
     * for the first page of the new query, which showWallpapers then treats as a first page.
     * Exceptions are printed and swallowed.
     */
    public void search(String query) {
        try {
            this.query = query;

            if (mRecyclerView != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(query);
                // Detaching the adapter before clearing its list keeps the grid from holding an
                // adapter whose data changed without notice.
                mRecyclerView.setAdapter(null);
                if (wallpapers != null) {
                    wallpapers.clear();
                    wallpapers = null;
                }
                adapter = null;
                mProgressBar.setVisibility(View.VISIBLE);
                mTvNoData.setVisibility(View.GONE);
                this.page = 1;
                ((KeywordPresenter) presenter).loadKeyword(this.query, this.page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * True while the progress bar shows, which covers first-page loads only; footer loading does
     * not count.
     */
    @Override public boolean isLoading() {
        return mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * A null no-data view means the views are unbound. The cached list replaces the current one
     * and gets a new adapter, or the no-data text when it is null or empty.
     */
    @Override public void showCached(ArrayList<WallpaperModel> wallpapers) {
        if (mTvNoData == null) {
            return;
        }
        this.wallpapers = wallpapers;

        if (this.wallpapers == null || this.wallpapers.size() == 0) {
            mTvNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mTvNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter = new FeaturedDeviationAdapter(getActivity(), this.wallpapers);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnWallpaperClickListener(this);
        }
    }

    /**
     * Appends each page to the list rather than replacing it, so search must clear the list before
     * a new query.
     */
    @Override public void showWallpapers(ArrayList<WallpaperModel> wallpapers, int page, int removed) {
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.GONE);
        if (this.wallpapers == null) {
            this.wallpapers = new ArrayList<>();
        }
        this.page = page;

        boolean refreshData = wallpapers != null && wallpapers.size() > 0;
        if (refreshData) {
            int len = this.wallpapers.size();
            this.wallpapers.addAll(wallpapers);

            mTvNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // A worked case: with removed 2, a page of 28 meets 30 - 2, and with newLen 58, 58 /
            // 30 is 1, below 5, so hasMore turns true. Once the list reaches 150, 150 / 30 is 5
            // and paging stops even after a full page.
            int newLen = this.wallpapers.size();

            // More pages are expected while the last page was full, up to five pages of 30
            if (wallpapers.size() >= (30 - removed)
                    && newLen / 30 < 5) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // The first page builds the adapter; later pages hand over the grown list, report only
            // the new range and clear the footer flag. With 30 items shown and 30 more arriving,
            // the insert covers indexes 30 to 59.
            if (adapter == null) {
                adapter = new FeaturedDeviationAdapter(getActivity(), this.wallpapers);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnWallpaperClickListener(this);
            } else {
                adapter.setWallpapers(this.wallpapers);
                if (len > 0) {
                    adapter.notifyItemRangeInserted(len, wallpapers.size());
                }
                adapter.setLoadingMore(false);
            }
        } else {
            // An empty page with results already shown keeps the grid and only hides the footer,
            // through post. With nothing shown, it reports no results.
            if (adapter != null && this.wallpapers.size() > 0) {
                mTvNoData.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.post(() -> hideLoadingFooter());
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.title_no_result_found);
            }
        }
    }

    private void hideLoadingFooter() {
        // A new search may have dropped the adapter before this posted call runs.
        if (adapter != null) adapter.setLoadingMore(false);
    }

    @Override public void showError() {
        // A null progress bar means the views are unbound, so a late error is dropped.
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.GONE);

        // With an adapter, the results stay and only the footer hides. With no adapter and no
        // items, the no-result text shows. A non-empty list without an adapter leaves the views
        // unchanged.
        if (adapter != null) {
            mTvNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.post(() -> hideLoadingFooterDeferred());
        } else if (wallpapers == null || wallpapers.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.title_no_result_found);
        }
    }

    private void hideLoadingFooterDeferred() {
        // A new search may have dropped the adapter before this posted call runs.
        if (adapter != null) adapter.setLoadingMore(false);
    }

    @Override public void onItemClick(int pos) {

        try {
            // Counts clicks the same way as MyWallpaperFragment and uses the same PREF_APP key, so
            // clicks on both screens advance one shared interval. Unlike that fragment, it passes
            // the current page with the list.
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
                    ((MainActivity) getActivity()).openWallpaper(wallpapers.get(pos), wallpapers,
                            page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad callback: opens nothing once the position is gone from the list (a new search or an
     * unlike) or the screen has left its activity.
     */
    private void openWallpaper(int pos) {
        if (getActivity() != null && wallpapers != null && pos < wallpapers.size()) {
            ((MainActivity) getActivity()).openWallpaper(wallpapers.get(pos), wallpapers,
                    page);
        }
    }

    /**
     * Returns the last query given to search or read from the arguments, whether or not it was
     * loaded.
     */
    public String getQuery() {
        return query;
    }

    @Override public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Becoming visible with nothing shown loads the current page by category keyword or query,
        // for search and category only; favourites come from the cache.
        if (visible && (type == 1 || type == 2) && (wallpapers == null || wallpapers.size() == 0)) {
            mTvNoData.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

            ((KeywordPresenter) presenter).loadKeyword(category != null ? category.getKeyword() : query,
                    page);
        }
    }

    /**
     * Favourites mode only. A like adds the wallpaper and an unlike removes it; a missing is_like
     * extra counts as an unlike.
     */
    private void registerLikeReceiver() {
        IntentFilter intentFilter = new IntentFilter(WallpaperBroadcaster.NOTIFY_CHANGE_LIKE);
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                WallpaperModel wallpaper = intent.getParcelableExtra("deviation");
                boolean addedLike = intent.getBooleanExtra("is_like", false);
                if (wallpaper != null) {
                    mTvNoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (wallpapers == null) {
                        wallpapers = new ArrayList<>();
                    }
                    // The list is edited here on the UI thread, so the grid never lays out a list
                    // that is changing under it.
                    updateLikedWallpaper(addedLike, wallpaper);
                }
            }

            // An unlike removes the first entry with the same id and does nothing if none matches;
            // a like appends at the end. With ids [4, 7, 9], unliking 7 leaves [4, 9].
            private void updateLikedWallpaper(boolean addedLike, WallpaperModel wallpaper) {
                if (!addedLike) {
                    int len = wallpapers.size();
                    for (int i = 0; i < len; i++) {
                        WallpaperModel deviation = wallpapers.get(i);
                        if (deviation.getId() == wallpaper.getId()) {
                            wallpapers.remove(i);
                            break;
                        }
                    }
                } else {
                    wallpapers.add(wallpaper);
                }

                // The list is edited even when the activity is gone or finishing; only the grid
                // refresh is skipped then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mRecyclerView == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> refreshLikeList(addedLike));
                }
            }

            // A removal's index is not kept, so it redraws everything, while an add reports the
            // last index. The no-data text then follows whether the list is empty.
            private void refreshLikeList(boolean addedLike) {
                if (adapter == null) {
                    adapter = new FeaturedDeviationAdapter(getActivity(), wallpapers);
                    adapter.setOnWallpaperClickListener(SearchResultFragment.this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    if (addedLike) {
                        adapter.notifyItemInserted(wallpapers.size() - 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (wallpapers == null || wallpapers.size() == 0) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mTvNoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }
}
