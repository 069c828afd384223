/*
 * Binds the coupon dialog's layout views into the dialog's fields and routes clicks on the confirm
 * and close views to its onClick. bind looks up each view by id with findRequiredView, which fails
 * if the view is missing, then casts it to the field's type. The two clickable views are kept on
 * the returned unbinder so their listeners can be removed later. unbind may run only once: it
 * clears every field and listener, then drops its target, so a second call throws.
 */
package com.raldetix.skiassistant.vipski.coupon.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class UserCouPonViewDialog$$ViewBinder<T extends UserCouPonViewDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // createUnbinder is protected, so a subclass can supply its own ViewUnbinder subclass
        // before any views are recorded.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The description string is only used in the error message when the view is absent or has
        // the wrong type.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.et_input, "field 'mEtInput'");
        target.mEtInput = finder.castView(view, R.id.et_input, "field 'mEtInput'");
        view = finder.findRequiredView(source, R.id.tbn_sure, "field 'mTbnSure' and method 'onClick'");
        target.mTbnSure = finder.castView(view, R.id.tbn_sure, "field 'mTbnSure'");
        // Kept so unbindViews can detach this listener, because the target's mTbnSure field is
        // nulled during unbind.
        unbinder.sureView = view;
        // The debouncing listener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both clickable views go to the same onClick, which tells them apart by view id.
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_info, "field 'mTvInfo'");
        target.mTvInfo = finder.castView(view, R.id.tv_info, "field 'mTvInfo'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
        target.mTvClose = finder.castView(view, R.id.tv_close, "field 'mTvClose'");
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_input, "field 'mLayoutInput'");
        target.mLayoutInput = finder.castView(view, R.id.layout_input, "field 'mLayoutInput'");
        view = finder.findRequiredView(source, R.id.tv_result, "field 'mTvResult'");
        target.mTvResult = finder.castView(view, R.id.tv_result, "field 'mTvResult'");
        view = finder.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
        target.mLayoutMain = finder.castView(view, R.id.layout_main, "field 'mLayoutMain'");

        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    /**
     * Holds the target only until unbind, along with the views whose click listeners must be
     * cleared.
     */
    protected static class ViewUnbinder<T extends UserCouPonViewDialog> implements Unbinder {
        protected ViewUnbinder(T target) {
            this.target = target;
        }

        View sureView;
        View closeView;

        private T target;

        @Override
        public final void unbind() {
            // Guards against a second unbind, which would otherwise fail on the nulled target.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            unbindViews(target);
            // Nulling the target releases the dialog and arms the guard above.
            target = null;
        }

        protected void unbindViews(T target) {
            target.mTvTitle = null;
            target.mEtInput = null;
            // The listener is removed from the stored view so it no longer calls into the released
            // dialog.
            sureView.setOnClickListener(null);
            target.mTbnSure = null;
            target.mTvInfo = null;
            target.mTvTime = null;
            closeView.setOnClickListener(null);
            target.mTvClose = null;
            target.mLayoutInput = null;
            target.mTvResult = null;
            target.mLayoutMain = null;
        }
    }
}
