/*
 * Generated binder for TestActivity that finds four buttons in the source and routes each tap to
 * the activity's one onClick, which dispatches on view id. No fields of the activity are set. The
 * views are held only in ViewBindings so unbind can detach their listeners.
 */
package com.raldetix.skiassistant.vipski.test;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewBindings<T> viewBinding = createBinding(target);
    View view;
    // findRequiredView fails with the given message if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.btn1, "method 'onClick'");
    viewBinding.button1View = view;
    // The debouncing listener drops clicks arriving in quick succession, so a fast double tap
    // triggers only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn2, "method 'onClick'");
    viewBinding.button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn3, "method 'onClick'");
    viewBinding.button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn4, "method 'onClick'");
    viewBinding.button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return viewBinding;
  }

  protected ViewBindings<T> createBinding(T target) {
    return new ViewBindings<T>(target);
  }

  protected static class ViewBindings<T extends TestActivity> implements Unbinder {
    private T target;

    View button1View;

    View button2View;

    View button3View;

    View button4View;

    protected ViewBindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, since target is cleared after the first release.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    /**
     * Only listeners are removed, as the activity has no bound fields to null.
     */
    protected void releaseViews(T target) {
      button1View.setOnClickListener(null);
      button2View.setOnClickListener(null);
      button3View.setOnClickListener(null);
      button4View.setOnClickListener(null);
    }
  }
}
