/*
 * Sets FeaturedFragment's four view fields from the layout and sends taps on the refresh button to
 * onClickRefresh through a debouncing listener. The button itself is not stored on the fragment.
 * It is kept in viewRefresh so that unbind can remove its listener as well as null the fields.
 * unbind clears target first, so a second call throws IllegalStateException.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rp.wallpaperreligiousavatar.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeaturedFragment_ViewBinding implements Unbinder {
  private FeaturedFragment target;

  private View viewRefresh;

  @UiThread
  public FeaturedFragment_ViewBinding(final FeaturedFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoResult = Utils.findRequiredViewAsType(source, R.id.layout_no_result, "field 'mLayoutNoResult'", LinearLayout.class);
    target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoResult'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onClickRefresh'");
    viewRefresh = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly after another one, so a
    // double tap does not start two refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutNoResult = null;
    target.mTvNoResult = null;
    target.mProgressBar = null;

    // Removing the listener drops the button's reference back to the fragment.
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
