/*
 * Connects the two image views of the ski map layout to the activity. Each view is looked up,
 * stored in its matching field, and given a click handler that forwards to the activity's onClick.
 * The returned unbinder keeps the views so it can later detach those handlers and null the fields.
 */
package com.raldetix.skiassistant.vipski.skiing.skiing.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SkiingMapActivity$$ViewBinder<T extends SkiingMapActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createHolder(target);
    View view;
    // findRequiredView fails with a message naming the field and method when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.iv_location, "field 'mIvLocation' and method 'onClick'");
    target.mIvLocation = finder.castView(view, R.id.iv_location, "field 'mIvLocation'");
    // The unbinder holds its own reference to the view because clearBindings needs it to remove
    // the listener.
    unbinder.locationView = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_narrow, "field 'mIvNarrow' and method 'onClick'");
    target.mIvNarrow = finder.castView(view, R.id.iv_narrow, "field 'mIvNarrow'");
    unbinder.narrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected ViewUnbinder<T> createHolder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends SkiingMapActivity> implements Unbinder {
    private T target;

    View locationView;

    View narrowView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since the target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
        clearBindings(target);
        target = null;
    }

    protected void clearBindings(T target) {
      locationView.setOnClickListener(null);
      target.mIvLocation = null;
      narrowView.setOnClickListener(null);
      target.mIvNarrow = null;
    }
  }
}
