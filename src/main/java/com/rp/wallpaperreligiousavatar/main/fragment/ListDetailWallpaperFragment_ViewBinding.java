/*
 * Sets ListDetailWallpaperFragment's detail-screen views on the fragment: its texts, a progress
 * bar, a MultiSnapRecyclerView, action buttons and labels, a floating-menu image and a LikeButton.
 * It also wires taps to the fragment's handlers. Each tappable view is kept in a private field
 * here so that unbind can remove its listener. The home-screen button and its label both call
 * onClickSetHomeScreen, and the lock-screen button and its label both call onClickSetLockScreen.
 * The home-and-lock label alone calls onClickSetLockAndHomeScreen. unbind nulls all seventeen
 * bound fields and all ten listeners, and throws IllegalStateException on a second call.
 */
package com.rp.wallpaperreligiousavatar.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.like.LikeButton;
import com.rp.wallpaperreligiousavatar.R;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ListDetailWallpaperFragment_ViewBinding implements Unbinder {
  private ListDetailWallpaperFragment target;

  /**
   * Like the other view* fields below, this holds a tappable view only so unbind can detach its
   * listener; each is nulled there.
   */
  private View viewClose;

  private View viewDownload;

  private View viewShareDeviation;

  private View viewFloatingMenu;

  private View viewSetHomeScreen;

  private View viewLabelSetHomeScreen;

  private View viewSetLockScreen;

  private View viewLabelSetLockScreen;

  private View viewLabelSetHomeAndLockScreen;

  private View viewBlur;

  @UiThread
  public ListDetailWallpaperFragment_ViewBinding(final ListDetailWallpaperFragment target,
      View source) {
    this.target = target;

    // Reused for each tappable lookup in turn, before the view is stored both on the fragment and
    // in its own field.
    View view;
    target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'mTvNoResult'", TextView.class);
    target.mTvDeviationTitle = Utils.findRequiredViewAsType(source, R.id.tv_deviation_title, "field 'mTvDeviationTitle'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", MultiSnapRecyclerView.class);
    // The close button is stored on the fragment as a plain View, with no type check.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClickBtnClose'");
    target.mBtnClose = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnClose();
      }
    });
    // Tapping download runs onClickDownload.
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onClickDownload'");
    target.mBtnDownload = view;
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_deviation, "field 'mBtnShareDeviation' and method 'onClickShareDeviation'");
    // castView throws if the view at this id is not an ImageView. The listener is still set on the
    // uncast view.
    target.mBtnShareDeviation = Utils.castView(view, R.id.btn_share_deviation, "field 'mBtnShareDeviation'", ImageView.class);
    viewShareDeviation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareDeviation();
      }
    });
    // Only the button is wired here; the image inside it is bound near the end, with no listener.
    view = Utils.findRequiredView(source, R.id.btn_floating_menu, "field 'mBtnFloatingMenu' and method 'onClickBtnFloatingMenu'");
    target.mBtnFloatingMenu = view;
    viewFloatingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnFloatingMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_home_screen, "field 'mBtnSetHomeScreen' and method 'onClickSetHomeScreen'");
    target.mBtnSetHomeScreen = view;
    viewSetHomeScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetHomeScreen();
      }
    });
    // The label gets the same handler as the home-screen button, so tapping the text acts like
    // tapping the button.
    view = Utils.findRequiredView(source, R.id.label_set_as_home_screen, "field 'mLabelSetHomeScreen' and method 'onClickSetHomeScreen'");
    target.mLabelSetHomeScreen = view;
    viewLabelSetHomeScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetHomeScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_as_lock_screen, "field 'mBtnSetLockScreen' and method 'onClickSetLockScreen'");
    target.mBtnSetLockScreen = view;
    viewSetLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetLockScreen();
      }
    });
    // Same pairing as the home-screen label: this label calls the lock-screen handler of the
    // button above.
    view = Utils.findRequiredView(source, R.id.label_set_lock_screen, "field 'mLabelSetLockScreen' and method 'onClickSetLockScreen'");
    target.mLabelSetLockScreen = view;
    viewLabelSetLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetLockScreen();
      }
    });
    // The combined action has only this label and no separate button in this binding.
    view = Utils.findRequiredView(source, R.id.label_set_home_and_lock_screen, "field 'mLabelSetHomeAndLockScreen' and method 'onClickSetLockAndHomeScreen'");
    target.mLabelSetHomeAndLockScreen = view;
    viewLabelSetHomeAndLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetLockAndHomeScreen();
      }
    });
    // The blur layout is clickable and calls its own handler.
    view = Utils.findRequiredView(source, R.id.layout_blur, "field 'mLayoutBlur' and method 'onClickBlur'");
    target.mLayoutBlur = view;
    viewBlur = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBlur();
      }
    });
    // These two views are bound without any click listener here.
    target.mImgFloatingMenu = Utils.findRequiredViewAsType(source, R.id.img_floating_menu, "field 'mImgFloatingMenu'", ImageView.class);
    target.mBtnAddToFavourite = Utils.findRequiredViewAsType(source, R.id.btn_add_to_favourite, "field 'mBtnAddToFavourite'", LikeButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDetailWallpaperFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind fails at once instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNoResult = null;
    target.mTvDeviationTitle = null;
    target.mTvAuthor = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mBtnClose = null;
    target.mBtnDownload = null;
    target.mBtnShareDeviation = null;
    target.mBtnFloatingMenu = null;
    target.mBtnSetHomeScreen = null;
    target.mLabelSetHomeScreen = null;
    target.mBtnSetLockScreen = null;
    target.mLabelSetLockScreen = null;
    target.mLabelSetHomeAndLockScreen = null;
    target.mLayoutBlur = null;
    target.mImgFloatingMenu = null;
    target.mBtnAddToFavourite = null;

    // Each listener is removed before its field is nulled, so these views no longer call back into
    // the fragment.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewShareDeviation.setOnClickListener(null);
    viewShareDeviation = null;
    viewFloatingMenu.setOnClickListener(null);
    viewFloatingMenu = null;
    viewSetHomeScreen.setOnClickListener(null);
    viewSetHomeScreen = null;
    viewLabelSetHomeScreen.setOnClickListener(null);
    viewLabelSetHomeScreen = null;
    viewSetLockScreen.setOnClickListener(null);
    viewSetLockScreen = null;
    viewLabelSetLockScreen.setOnClickListener(null);
    viewLabelSetLockScreen = null;
    viewLabelSetHomeAndLockScreen.setOnClickListener(null);
    viewLabelSetHomeAndLockScreen = null;
    viewBlur.setOnClickListener(null);
    viewBlur = null;
  }
}
