/*
 * Connects a TopBarNotification to its layout. bind finds the title text view and the sync button
 * by id, stores the title in the view's field and routes button clicks to its onClick through a
 * debouncing listener. The returned unbinder holds the button so that unbind can null the title
 * and remove that listener, and calling unbind a second time throws.
 */
package com.raldetix.skiassistant.vipski.skiing.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class TopBarNotification$$ViewBinder<T extends TopBarNotification> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    TopBarUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_notification_title, "field 'mTvNotificationTitle'");
    target.mTvNotificationTitle = finder.castView(view, R.id.tv_notification_title, "field 'mTvNotificationTitle'");
    // findRequiredView throws if the button id is missing, with the description naming the method
    // that needed it.
    view = finder.findRequiredView(source, R.id.btn_sync, "method 'onClick'");
    // Kept on the unbinder because the target has no field for the button, yet releaseViews must
    // reach it to detach the listener.
    viewBinding.syncButton = view;
    // The debouncing listener filters rapid repeat taps before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    return viewBinding;
  }

  protected TopBarUnbinder<T> createUnbinder(T target) {
    return new TopBarUnbinder<T>(target);
  }

  protected static class TopBarUnbinder<T extends TopBarNotification> implements Unbinder {
    private T target;

    View syncButton;

    protected TopBarUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);target = null;
    }

    protected void releaseViews(T target) {
      target.mTvNotificationTitle = null;
      // Removing the listener drops the button's reference to the target through the anonymous
      // click handler.
      syncButton.setOnClickListener(null);
    }
  }
}
