/*
 * Butter Knife binder for DownLoadStateImage. bind looks up four child views by id in the source
 * view and assigns them to the target's package-visible fields. It returns an ImageUnbinder that
 * later nulls the same four fields. createUnbinder is the hook a subclass can override to supply
 * its own unbinder, and it runs before any field is set.
 */
package com.raldetix.skiassistant.vipski.offine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class DownLoadStateImage$$ViewBinder<T extends DownLoadStateImage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        DownLoadStateImage$$ViewBinder.ImageUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView rejects an id missing from the layout, and the quoted field description
        // goes into its message; castView then checks that the found view really is an ImageView.
        target.mIvThumb = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_thumb, "field 'mIvThumb'"), R.id.iv_thumb, "field 'mIvThumb'");
        target.mIvState = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_state, "field 'mIvState'"), R.id.iv_state, "field 'mIvState'");
        target.mTvState = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'"), R.id.tv_state, "field 'mTvState'");
        // mVMask is declared as a plain View, so it needs no castView step.
        target.mVMask = (View) finder.findRequiredView(source, R.id.v_mask, "field 'mVMask'");
        return unbinder;
    }

    protected DownLoadStateImage$$ViewBinder.ImageUnbinder<T> createUnbinder(T target) {
        return new DownLoadStateImage$$ViewBinder.ImageUnbinder<>(target);
    }

    protected static class ImageUnbinder<T extends DownLoadStateImage> implements Unbinder {
        private T target;

        protected ImageUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws, because the target reference is dropped after the first
            // call; dropping it also stops this unbinder from holding the view alive.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearViews(this.target);
                this.target = null;
            }
        }

        protected void clearViews(T target) {
            target.mIvThumb = null;
            target.mIvState = null;
            target.mTvState = null;
            target.mVMask = null;
        }
    }
}
