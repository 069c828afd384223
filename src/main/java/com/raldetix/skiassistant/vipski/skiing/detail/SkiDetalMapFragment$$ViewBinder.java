/*
 * Binds the four summary text views of SkiDetalMapFragment from a layout source by id and returns
 * an unbinder that later clears them. bind creates the unbinder first, then fills each field, and
 * the unbinder only nulls the same four fields, so binding and releasing must list the same views.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SkiDetalMapFragment$$ViewBinder<T extends SkiDetalMapFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    DetalMapUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field in that error; castView then casts the found view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_max_speed, "field 'mTvMaxSpeed'");
    target.mTvMaxSpeed = finder.castView(view, R.id.tv_max_speed, "field 'mTvMaxSpeed'");
    view = finder.findRequiredView(source, R.id.tv_ski_count, "field 'mTvSkiCount'");
    target.mTvSkiCount = finder.castView(view, R.id.tv_ski_count, "field 'mTvSkiCount'");
    return viewBinding;
  }

  /**
   * Protected so a subclass binder can return an unbinder that releases additional fields.
   */
  protected DetalMapUnbinder<T> createUnbinder(T target) {
    return new DetalMapUnbinder<T>(target);
  }

  protected static class DetalMapUnbinder<T extends SkiDetalMapFragment> implements Unbinder {
    private T target;

    protected DetalMapUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after release, so a second unbind call reaches this check and throws
      // instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);target = null;
    }

    protected void releaseViews(T target) {
      target.mTvDistance = null;
      target.mTvTime = null;
      target.mTvMaxSpeed = null;
      target.mTvSkiCount = null;
    }
  }
}
