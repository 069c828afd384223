/*
 * Binds the ten annotated views of a HeaderView to their layout ids and routes clicks on the share
 * and download areas into the view's single onClick(View). bind finds each required view in the
 * source, casts it when the field has a specific type and assigns it to the target. mEmptyView is
 * a plain View and is stored without a cast. The returned unbinder keeps the two clickable views
 * so unbind can remove their listeners before nulling every field; it works once only.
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

import me.next.tagview.TagCloudView;

public class HeaderView$$ViewBinder<T extends HeaderView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first because the share and download views are stored on it as they are found.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.tv_pv, "field 'mTvPv'");
        target.mTvPv = finder.castView(view, R.id.tv_pv, "field 'mTvPv'");
        view = finder.findRequiredView(source, R.id.view_share, "field 'mViewShare' and method 'onClick'");
        target.mViewShare = finder.castView(view, R.id.view_share, "field 'mViewShare'");
        // Held apart from the target's field so unbind can still reach the view and clear its
        // listener after that field is set to null.
        unbinder.shareView = view;
        // Both listeners pass the clicked view through, so HeaderView.onClick tells share from
        // download by the view's id. Debouncing keeps quick repeated taps from each firing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.view_download, "field 'mViewDownload' and method 'onClick'");
        target.mViewDownload = finder.castView(view, R.id.view_download, "field 'mViewDownload'");
        unbinder.downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.tv_author, "field 'mTvAuthor'");
        target.mTvAuthor = finder.castView(view, R.id.tv_author, "field 'mTvAuthor'");
        view = finder.findRequiredView(source, R.id.video_lables, "field 'mVideoLables'");
        target.mVideoLables = finder.castView(view, R.id.video_lables, "field 'mVideoLables'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
        view = finder.findRequiredView(source, R.id.pumpView, "field 'mPumpView'");
        target.mPumpView = finder.castView(view, R.id.pumpView, "field 'mPumpView'");
        view = finder.findRequiredView(source, R.id.message_center_header, "field 'mMessageCenterHeader'");
        target.mMessageCenterHeader = finder.castView(view, R.id.message_center_header, "field 'mMessageCenterHeader'");
        // No castView step is needed because the field's declared type is View itself.
        target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends HeaderView> implements Unbinder {
        View shareView;
        View downloadView;
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is nulled after the first unbind, so a second call throws instead of
            // touching fields that are already cleared.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(this.target);
            this.target = null;
        }

        protected void unbindViews(T target) {
            target.mTvPv = null;
            // Both listeners capture the target, so without clearing them a click after unbinding
            // would still call its onClick.
            this.shareView.setOnClickListener(null);
            target.mViewShare = null;
            this.downloadView.setOnClickListener(null);
            target.mViewDownload = null;
            target.mTvName = null;
            target.mTvAuthor = null;
            target.mVideoLables = null;
            target.mTvContent = null;
            target.mPumpView = null;
            target.mMessageCenterHeader = null;
            target.mEmptyView = null;
        }
    }
}
