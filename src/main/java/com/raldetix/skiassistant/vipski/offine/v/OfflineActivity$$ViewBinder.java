/*
 * Looks up the six views that OfflineActivity declares with @BindView inside the given source and
 * assigns them to its fields. It returns an Unbinder that later sets the same fields back to null.
 * Binding must run after the layout has been set, because every lookup is required.
 */
package com.raldetix.skiassistant.vipski.offine.v;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class OfflineActivity$$ViewBinder<T extends OfflineActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created through an overridable factory before any lookup, so a subclass can
    // return an unbinder that also clears extra fields.
    OfflineActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup fails when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.download_list, "field 'mDownloadList'");
    target.mDownloadList = finder.castView(view, R.id.download_list, "field 'mDownloadList'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'mTvSelectAll'");
    target.mTvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'mTvSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_delect_selected, "field 'mTvDelectSelected'");
    target.mTvDelectSelected = finder.castView(view, R.id.tv_delect_selected, "field 'mTvDelectSelected'");
    view = finder.findRequiredView(source, R.id.selectAll, "field 'mSelectAll'");
    target.mSelectAll = finder.castView(view, R.id.selectAll, "field 'mSelectAll'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    return unbinder;
  }

  protected OfflineActivityUnbinder<T> createUnbinder(T target) {
    return new OfflineActivityUnbinder<T>(target);
  }

  protected static class OfflineActivityUnbinder<T extends OfflineActivity> implements Unbinder {
    private T mTarget;

    protected OfflineActivityUnbinder(T target) {
      mTarget = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works only once: mTarget is nulled after clearing, so a second call throws
      // instead of silently doing nothing.
      if (mTarget == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(mTarget);
      mTarget = null;
    }

    protected void clearBindings(T target) {
      target.mDownloadList = null;
      target.mToolbar = null;
      target.mTvSelectAll = null;
      target.mTvDelectSelected = null;
      target.mSelectAll = null;
      target.mEmptyView = null;
    }
  }
}
