/*
 * Binds the chart fragment's three chart views and its touch overlay to their fields by layout id,
 * and returns an unbinder that clears them later. bind must run after the fragment's view exists.
 * unbind works once per bind: a repeat call finds the target already cleared and throws
 * IllegalStateException.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SkiDetalChartFragment$$ViewBinder<T extends com.raldetix.skiassistant.vipski.skiing.detail.SkiDetalChartFragment> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ChartUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, with the quoted field name in its message, when the id is absent
    // from source, so a layout missing any of the four views fails here instead of leaving a null
    // field. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.char1, "field 'mChar1'");
    target.mChar1 = finder.castView(view, R.id.char1, "field 'mChar1'");
    view = finder.findRequiredView(source, R.id.char2, "field 'mChar2'");
    target.mChar2 = finder.castView(view, R.id.char2, "field 'mChar2'");
    view = finder.findRequiredView(source, R.id.char3, "field 'mChar3'");
    target.mChar3 = finder.castView(view, R.id.char3, "field 'mChar3'");
    view = finder.findRequiredView(source, R.id.touchView, "field 'mTouchView'");
    target.mTouchView = finder.castView(view, R.id.touchView, "field 'mTouchView'");
    return unbinder;
  }

  /**
   * Hook that a subclass binder can override to return its own unbinder, one that also clears
   * extra fields.
   */
  protected ChartUnbinder<T> createUnbinder(T target) {
    return new ChartUnbinder<>(target);
  }

  protected static class ChartUnbinder<T extends com.raldetix.skiassistant.vipski.skiing.detail.SkiDetalChartFragment> implements Unbinder {
    private T target;

    protected ChartUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      // Nulling the target makes unbind one-shot and drops this object's reference to the
      // fragment.
      target = null;
    }

    /**
     * Clears the four view fields so the fragment no longer holds views from a destroyed layout.
     */
    protected void releaseFields(T target) {
      target.mChar1 = null;
      target.mChar2 = null;
      target.mChar3 = null;
      target.mTouchView = null;
    }
  }
}
