/*
 * Binds LoginSwitchView's two triangle images and two tab layouts to the views found by id in the
 * given source. Both tab layouts get a debouncing click listener that passes the clicked view to
 * target.onClick, so one handler serves both tabs and tells them apart by id. bind returns a
 * LoginSwitchBindings that holds the target and the two clickable views. Its unbind nulls the four
 * fields, removes both listeners, and throws IllegalStateException if it is called again after the
 * target has been cleared.
 */
package com.raldetix.skiassistant.vipski.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class LoginSwitchView$$ViewBinder<T extends LoginSwitchView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        LoginSwitchView$$ViewBinder.LoginSwitchBindings<T> unbinder = this.createBinding(target);
        target.mTriangleLeft = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.triangle_left, "field 'mTriangleLeft'"), R.id.triangle_left, "field 'mTriangleLeft'");
        // The left layout is kept as a plain View so the same reference can be stored for
        // unbinding and given the listener.
        View view1 = (View) finder.findRequiredView(source, R.id.layout_left, "field 'mLayoutLeft' and method 'onClick'");
        target.mLayoutLeft = (LinearLayout) finder.castView(view1, R.id.layout_left, "field 'mLayoutLeft'");
        // Stored so releaseViews can remove the listener after the target field is nulled.
        unbinder.leftLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view on, so onClick can branch on its id.
                target.onClick(v);
            }
        });
        target.mTriangleRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.triangle_right, "field 'mTriangleRight'"), R.id.triangle_right, "field 'mTriangleRight'");
        View view = (View) finder.findRequiredView(source, R.id.layout_right, "field 'mLayoutRight' and method 'onClick'");
        target.mLayoutRight = (LinearLayout) finder.castView(view, R.id.layout_right, "field 'mLayoutRight'");
        // Same pattern as the left tab, for the right layout.
        unbinder.rightLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        return unbinder;
    }

    protected LoginSwitchBindings<T> createBinding(T target) {
        return new LoginSwitchBindings<>(target);
    }

    protected static class LoginSwitchBindings<T extends LoginSwitchView> implements Unbinder {
        private T target;
        View leftLayoutView;
        View rightLayoutView;

        protected LoginSwitchBindings(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(this.target);
                this.target = null;
            }
        }

        /**
         * Listeners are removed through the stored views, not the target fields, which are nulled
         * in the same pass.
         */
        protected void releaseViews(T target) {
            target.mTriangleLeft = null;
            this.leftLayoutView.setOnClickListener(null);
            target.mLayoutLeft = null;
            target.mTriangleRight = null;
            this.rightLayoutView.setOnClickListener(null);
            target.mLayoutRight = null;
        }
    }

}
