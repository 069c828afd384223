/*
 * Wires a StudyTextActivity's views and click handlers, and returns an Unbinder that undoes that
 * wiring. bind looks up each view by id on the source and stores the field views on the target.
 * Clicks from the collection, back and share views are all routed to target.onClick. The unbinder
 * keeps those three click views so unbind can clear their listeners and null the target's fields,
 * and it may be called only once per bind.
 */
package com.raldetix.skiassistant.vipski.study.textdetail;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.study.view.CommentInputView;
import com.raldetix.skiassistant.vipski.webview.VipSkiWebView;

public class StudyTextActivity$$ViewBinder<T extends StudyTextActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so that each click view can be recorded on it as soon as
        // it is bound.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // source, so every listed id must exist in the layout.
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.commentView, "field 'mCommentView'");
        target.mCommentView = finder.castView(view, R.id.commentView, "field 'mCommentView'");
        view = finder.findRequiredView(source, R.id.view_top_collection, "field 'mViewTopCollection' and method 'onClick'");
        target.mViewTopCollection = finder.castView(view, R.id.view_top_collection, "field 'mViewTopCollection'");
        unbinder.collectionView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before they reach
        // target.onClick, and each of the three click views gets its own instance.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.view_top_back, "method 'onClick'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.view_top_share, "method 'onClick'");
        unbinder.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    /**
     * Overridable hook that lets a subclass binder supply its own ViewUnbinder with extra cleanup.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends StudyTextActivity> implements Unbinder {
        private T target;

        View collectionView;
        View backView;
        View shareView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is set to null after the first call, so a second unbind throws instead of
            // clearing fields on an already released activity.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.mWebView = null;
            target.mCommentView = null;
            collectionView.setOnClickListener(null);
            target.mViewTopCollection = null;
            backView.setOnClickListener(null);
            shareView.setOnClickListener(null);
        }
    }
}
