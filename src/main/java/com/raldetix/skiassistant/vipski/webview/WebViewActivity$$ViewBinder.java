/*
 * Binds the activity's progress bar field from its layout and returns an unbinder that later
 * clears that field. The unbinder keeps the target only until unbind runs, so each binding can be
 * released exactly once.
 */
package com.raldetix.skiassistant.vipski.webview;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    final BoundUnbinder<T> boundUnbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, so the field is only ever assigned
    // a view that was actually found and cast to ProgressBar.
    target.mWebProgressbar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.web_progressbar, "field 'mWebProgressbar'"), R.id.web_progressbar, "field 'mWebProgressbar'");
    return boundUnbinder;
  }

  protected BoundUnbinder<T> createUnbinder(T target) {
    return new BoundUnbinder<T>(target);
  }

  protected static class BoundUnbinder<T extends WebViewActivity> implements Unbinder {
    private T target;

    protected BoundUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after its fields are cleared, so this check turns a second unbind
      // into an error instead of a silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.mWebProgressbar = null;
    }
  }
}
