/*
 * Binds a CanClearEditText's icon, input and clear-button fields to the views with matching ids in
 * the given source, and routes clicks on the clear button to the target's onClick through a
 * debouncing listener. bind returns a CanClearBindings that remembers the target and the
 * clear-button view. Calling unbind on it nulls the three fields and detaches the click listener.
 * A second unbind throws IllegalStateException, because the first one clears the stored target.
 */
package com.raldetix.skiassistant.vipski.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class CanClearEditText$$ViewBinder<T extends CanClearEditText> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        CanClearBindings<T> unbinder = this.createBinding(target);
        target.mIvIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'"), R.id.iv_icon, "field 'mIvIcon'");
        target.mEdMain = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_main, "field 'mEdMain'"), R.id.ed_main, "field 'mEdMain'");
        // The clear-button view is kept in a local so it can be both stored in the bindings and
        // given the click listener.
        View view = (View) finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
        target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
        // Kept here so releaseViews can detach the listener after target.mIvClose has been nulled.
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        return unbinder;
    }

    protected CanClearBindings<T> createBinding(T target) {
        return new CanClearBindings<>(target);
    }

    protected static class CanClearBindings<T extends CanClearEditText> implements Unbinder {
        private T target;
        View closeView;

        protected CanClearBindings(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran once.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(this.target);
                this.target = null;
            }
        }

        protected void releaseViews(T target) {
            target.mIvIcon = null;
            target.mEdMain = null;
            this.closeView.setOnClickListener(null);
            target.mIvClose = null;
        }
    }

}
