/*
 * Binds the fourteen row views of a download list item to the holder's fields and returns an
 * unbinder that sets all of them back to null. Every lookup is required, so the row layout must
 * contain each id, or binding fails for the whole holder.
 */
package com.raldetix.skiassistant.vipski.offine.v;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

/**
 * This class is final and builds its unbinder directly in bind, so unlike the activity's binder
 * there is no factory through which to replace it.
 */
public final class RecyclerViewAdapter$DowloadInfoHolder$$ViewBinder<T extends RecyclerViewAdapter.DowloadInfoHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    HolderUnbinder<T> unbinder = new HolderUnbinder<T>(target);
    View view;
    // Each castView converts the found view to the field's declared type, such as
    // DownLoadStateImage here or ProgressBar for progressBar; a view of any other type makes
    // binding fail.
    view = finder.findRequiredView(source, R.id.stateIcon, "field 'mStateIcon'");
    target.mStateIcon = finder.castView(view, R.id.stateIcon, "field 'mStateIcon'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tvName, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tvDownloadPerSize, "field 'mTvDownloadPerSize'");
    target.mTvDownloadPerSize = finder.castView(view, R.id.tvDownloadPerSize, "field 'mTvDownloadPerSize'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.tvStatus, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.group_title, "field 'mGroupTitle'");
    target.mGroupTitle = finder.castView(view, R.id.group_title, "field 'mGroupTitle'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.cb_select, "field 'mCheckBox'");
    // The five fields declared as plain View (the control area, the group title area, the click
    // area and both divider lines) receive the found view as it is, with no cast.
    view = finder.findRequiredView(source, R.id.layout_control, "field 'mControl'");
    target.mControl = view;
    view = finder.findRequiredView(source, R.id.iv_control_icon, "field 'mIvControl'");
    target.mIvControl = finder.castView(view, R.id.iv_control_icon, "field 'mIvControl'");
    view = finder.findRequiredView(source, R.id.tv_control_tv, "field 'mTvControl'");
    target.mTvControl = finder.castView(view, R.id.tv_control_tv, "field 'mTvControl'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'mGruop_view'");
    target.mGruop_view = view;
    view = finder.findRequiredView(source, R.id.click_view, "field 'mClick_view'");
    target.mClick_view = view;
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
    target.mBottomLine = view;
    view = finder.findRequiredView(source, R.id.centerLine, "field 'mCenterLine'");
    target.mCenterLine = view;
    return unbinder;
  }

  /**
   * Keeps the bound holder until unbind, which clears every field inline and then drops the
   * reference.
   */
  protected static final class HolderUnbinder<T extends RecyclerViewAdapter.DowloadInfoHolder> implements Unbinder {
    private T mTarget;

    protected HolderUnbinder(T target) {
      mTarget = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds mTarget null and throws, so each binding can be released only once.
      if (mTarget == null) throw new IllegalStateException("Bindings already cleared.");
      mTarget.mStateIcon = null;
      mTarget.mTvName = null;
      mTarget.mTvDownloadPerSize = null;
      mTarget.mTvStatus = null;
      mTarget.mProgressBar = null;
      mTarget.mGroupTitle = null;
      mTarget.mCheckBox = null;
      mTarget.mControl = null;
      mTarget.mIvControl = null;
      mTarget.mTvControl = null;
      mTarget.mGruop_view = null;
      mTarget.mClick_view = null;
      mTarget.mBottomLine = null;
      mTarget.mCenterLine = null;
      mTarget = null;
    }
  }
}
