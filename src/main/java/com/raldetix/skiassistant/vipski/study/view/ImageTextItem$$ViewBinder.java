/*
 * Binds an ImageTextItem's title, button text and bottom divider to their layout ids, and throws
 * if any of them is missing from the source. The returned unbinder holds the target until unbind
 * nulls the three fields; a second unbind throws.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class ImageTextItem$$ViewBinder<T extends ImageTextItem> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_btn_content, "field 'mTvBtnContent'");
        target.mTvBtnContent = finder.castView(view, R.id.tv_btn_content, "field 'mTvBtnContent'");
        // The divider field is a plain View, so the found view is assigned directly without
        // castView.
        target.mBottomLine = finder.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends ImageTextItem> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means the bindings were already cleared by an earlier unbind.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(this.target);
            this.target = null;
        }

        protected void unbindViews(T target) {
            target.mTvTitle = null;
            target.mTvBtnContent = null;
            target.mBottomLine = null;
        }
    }
}
