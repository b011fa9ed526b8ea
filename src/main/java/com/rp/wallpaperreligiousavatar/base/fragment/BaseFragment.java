package com.rp.wallpaperreligiousavatar.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import unnamed.BaseView;
import unnamed.Presenter;

/**
 * Inflates the screen's layout, binds its views through its _ViewBinding, then asks its presenter
 * to set up the view, which calls the screen's own setUpView().
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    protected Presenter presenter;
    protected boolean isViewCreated;
    protected boolean isActive;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract Presenter createPresenter();

    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public void readArguments(Bundle args) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        readArguments(getArguments());
        unbinder = ButterKnife.bind(this, view);
        onRestoreState(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = getPresenter();
        isViewCreated = true;
        isActive = true;
        presenter.setUpView();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.cancelAll();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        isViewCreated = false;
        isActive = false;
        super.onDestroyView();
    }

    /**
     * The ViewPager tells its pages here when they come into or leave view; a page hears of it
     * once its view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            setUserVisible(isVisibleToUser);
        }
    }

    public void setUserVisible(boolean visible) {
        onVisibilityChanged(visible);
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public boolean isLoading() {
        return false;
    }
}
