/*
 * Binds and clears the two view fields of a ListViewEmptyView. bind looks up each id in the
 * source, casts the found view into its field, and returns an unbinder that later nulls both
 * fields.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raldetix.skiassistant.R;

public class ListViewEmptyView$$ViewBinder<T extends ListViewEmptyView>
        implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(Finder resources, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The quoted field name labels the error raised when a required id is not found in the
        // source.
        view = resources.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = resources.castView(view, R.id.icon, "field 'mIcon'");
        view = resources.findRequiredView(source, R.id.hit, "field 'mHit'");
        target.mHit = resources.castView(view, R.id.hit, "field 'mHit'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends ListViewEmptyView> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws here, because the first one set target to null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearViews(target);
            target = null;
        }

        /**
         * Protected so a subclass binder can override it to clear more fields.
         */
        protected void clearViews(T target) {
            target.mIcon = null;
            target.mHit = null;
        }
    }
}
