/*
 * Binds the three views of SelectAllAndDeleteView into its fields and routes taps on the
 * select-all and delete labels to the view's one onClick, which tells them apart by id. bind fills
 * the fields and keeps the two clickable views in a ViewBindings object. That object is the
 * Unbinder that later detaches the listeners and nulls the fields, so bind must come before
 * unbind.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SelectAllAndDeleteView$$ViewBinder<T extends SelectAllAndDeleteView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The bindings object is created first so that each clickable view found below can be recorded
    // in it; unbind later needs those references to detach the listeners.
    ViewBindings<T> viewBinding = createBinding(target);
    View view;
    // findRequiredView fails with the given description if the layout has no view with this id, so
    // a renamed id breaks binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'mTvSelectAll' and method 'onClick'");
    target.mTvSelectAll = (TextView) finder.castView(view, R.id.tv_select_all, "field 'mTvSelectAll'");
    viewBinding.selectAllView = view;
    // The debouncing base class drops clicks that arrive in quick succession, so a fast double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delect_selected, "field 'mTvDelectSelected' and method 'onClick'");
    target.mTvDelectSelected = (TextView) finder.castView(view, R.id.tv_delect_selected, "field 'mTvDelectSelected'");
    viewBinding.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The edit layout gets no listener, so only its field is set and it is not kept in the
    // bindings.
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'mEditLayout'");
    target.mEditLayout = (LinearLayout) finder.castView(view, R.id.edit_layout, "field 'mEditLayout'");
    return viewBinding;
  }

  protected ViewBindings<T> createBinding(T target) {
    return new ViewBindings<T>(target);
  }

  protected static class ViewBindings<T extends SelectAllAndDeleteView> implements Unbinder {
    private T target;

    View selectAllView;

    View deleteView;

    protected ViewBindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of releasing twice.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    /**
     * After this the view's three fields are null, so its methods that touch them must not run
     * once unbound.
     */
    protected void releaseViews(T target) {
      selectAllView.setOnClickListener(null);
      target.mTvSelectAll = null;
      deleteView.setOnClickListener(null);
      target.mTvDelectSelected = null;
      target.mEditLayout = null;
    }
  }
}
