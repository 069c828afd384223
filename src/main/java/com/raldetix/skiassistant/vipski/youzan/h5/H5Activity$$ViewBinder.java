/*
 * Butter Knife binder for H5Activity. bind finds the progress bar by id, casts it into the
 * activity's mWebProgressbar field and returns an unbinder that later sets that field to null. The
 * field description string is used in the error when the view is missing.
 */
package com.raldetix.skiassistant.vipski.youzan.h5;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

/**
 * @自动创建的
 */
@SuppressWarnings("unchecked")
public class H5Activity$$ViewBinder<T extends H5Activity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.web_progressbar, "field 'mWebProgressbar'");
    target.mWebProgressbar = finder.castView(view, R.id.web_progressbar, "field 'mWebProgressbar'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * @自动创建的
   */
  protected static class ViewUnbinder<T extends H5Activity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call fails because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseField(target);
      target = null;
    }

    protected void releaseField(T target) {
      target.mWebProgressbar = null;
    }
  }
}
