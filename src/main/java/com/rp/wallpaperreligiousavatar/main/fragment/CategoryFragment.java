/*
 * Shows a two-column grid of categories read from the AppSettings singleton and, when one is
 * tapped, opens a SearchResultFragment for that category inside MainActivity. Each tap is counted
 * in private shared preferences; with a network connection the count decides whether an
 * interstitial ad runs before the category opens, and without one only a toast appears. The
 * presenter is a ScreenPresenterImpl with this fragment as its view. setUpView uses mRecyclerView,
 * so it needs the views bound first.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.fragment.BaseFragment;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.CategoryModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.ListCategoryAdapter;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.Presenter;
import unnamed.ScreenPresenter;
import unnamed.ScreenPresenterImpl;
import unnamed.ScreenView;

public class CategoryFragment extends BaseFragment implements OnWallpaperClickListener, ScreenView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Set in setUpView and passed to the adapter; click positions from the adapter are used as
     * indexes into this list.
     */
    private ArrayList<CategoryModel> categoryList;

    @Override
    public Presenter createPresenter() {
        return createPresenterImpl();
    }

    /**
     * Arguments go through setArguments so the framework can hand them back when it recreates the
     * fragment.
     */
    public static CategoryFragment newInstance(Bundle args) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing is saved or restored by this screen.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public ScreenPresenter createPresenterImpl() {
        return new ScreenPresenterImpl(this);
    }

    @Override
    public void setUpView() {
        categoryList = AppSettings.getInstance().getCategories();
        // Fixed at two columns, unlike FeaturedFragment, which takes its span count from settings.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        ListCategoryAdapter adapter = new ListCategoryAdapter(getActivity(), categoryList);
        adapter.setOnWallpaperClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        try {
            SharedPreferences sharedPreferences = getActivity().
                    getSharedPreferences("PREF_APP", Context.MODE_PRIVATE);
            // A missing key reads as 0, so the first tap stores 1; with an interval of 3, taps 3,
            // 6 and 9 go through the ad. The count is saved before the network check, so offline
            // taps still advance it.
            int number = sharedPreferences.getInt("num_open_category", 0);
            number++;
            sharedPreferences.edit().putInt("num_open_category", number).apply();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Every n-th category opening goes through an interstitial ad first
                int clickCategoryInterval = AppSettings.getInstance().getOpenCategoryInterval();
                // An interval of 0 or less turns the ad off and also keeps the modulo from
                // dividing by zero.
                if (clickCategoryInterval > 0 && number % clickCategoryInterval == 0) {
                    ((MainActivity) getActivity()).showInterstitialAd(() -> openCategoryAfterAd(position));
                } else {
                    openCategoryDetail(position);
                }
            } else {
                // Offline, nothing opens and the counter keeps its new value.
                Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed cast to MainActivity or a detached fragment ends up here; the tap is
            // dropped after the trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Runs as the ad callback, with the position captured at the time of the tap.
     */
    private void openCategoryAfterAd(int position) {
        openCategoryDetail(position);
    }

    private void openCategoryDetail(int position) {
        try {
            // A null list or an out-of-range position opens nothing.
            if (categoryList != null && position >= 0 && position < categoryList.size()) {
                SearchResultFragment fragment = SearchResultFragment.newSearchInstance("", categoryList.get(position));
                // getActivity() is null once the fragment is detached, and then no fragment is
                // shown.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showFragment(fragment, "TAG_FRAGMENT_DETAIL_CAT");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }
}
