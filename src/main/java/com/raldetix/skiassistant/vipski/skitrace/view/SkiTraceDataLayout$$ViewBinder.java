/*
 * Binds two views of a SkiTraceDataLayout to its fields by resource id and returns an unbinder
 * that later clears them. bind looks up each required view, casts it to the field's type and
 * stores it on the target. The unbinder nulls the same two fields and then drops its target, so it
 * works only once.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SkiTraceDataLayout$$ViewBinder<T extends SkiTraceDataLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and holds the target until unbind is called.
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if no view with this id exists; the quoted field name is used only
    // in that error message.
    view = finder.findRequiredView(source, R.id.skitrace_attitude, "field 'mSkitraceAttitude'");
    target.mSkitraceAttitude = finder.castView(view, R.id.skitrace_attitude, "field 'mSkitraceAttitude'");
    view = finder.findRequiredView(source, R.id.skitrace_max_degree, "field 'mSkitraceMaxDegree'");
    target.mSkitraceMaxDegree = finder.castView(view, R.id.skitrace_max_degree, "field 'mSkitraceMaxDegree'");
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can return an unbinder that clears extra fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends SkiTraceDataLayout> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled at the end of the first unbind, so a second call fails here.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.mSkitraceAttitude = null;
      target.mSkitraceMaxDegree = null;
    }
  }
}
