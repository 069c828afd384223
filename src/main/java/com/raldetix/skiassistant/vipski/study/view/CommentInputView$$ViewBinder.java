/*
 * Wires the seven annotated views of a CommentInputView to their layout ids and hooks the send
 * button's clicks to the view's onClick. bind looks up each id in the source, casts the view to
 * the field's type and stores it on the target. It then returns an unbinder that holds the target
 * and the send button. Calling unbind later nulls every bound field and removes the click
 * listener; it works once, and a second call throws.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class CommentInputView$$ViewBinder<T extends CommentInputView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so the send button can be stored on it as soon
        // as it is found.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws, with the quoted description in its message, if the id is absent
        // from the source, so binding stops at the first missing view.
        view = finder.findRequiredView(source, R.id.comment_exceed_count, "field 'mCommentExceedCount'");
        target.mCommentExceedCount = finder.castView(view, R.id.comment_exceed_count, "field 'mCommentExceedCount'");
        view = finder.findRequiredView(source, R.id.i_detail_comment_btn_send, "field 'mIDetailCommentBtnSend' and method 'onClick'");
        target.mIDetailCommentBtnSend = finder.castView(view, R.id.i_detail_comment_btn_send, "field 'mIDetailCommentBtnSend'");
        // Kept so unbind can still reach the button to clear its listener, because the target's
        // field for it is nulled during unbinding.
        unbinder.sendView = view;
        // Debouncing ignores taps that arrive in quick succession, so a rapid double tap does not
        // call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.send_layout, "field 'mSendLayout'");
        target.mSendLayout = finder.castView(view, R.id.send_layout, "field 'mSendLayout'");
        view = finder.findRequiredView(source, R.id.i_detail_comment_et_content, "field 'mIDetailCommentEtContent'");
        target.mIDetailCommentEtContent = finder.castView(view, R.id.i_detail_comment_et_content, "field 'mIDetailCommentEtContent'");
        view = finder.findRequiredView(source, R.id.aio_input_send_container, "field 'mAioInputSendContainer'");
        target.mAioInputSendContainer = finder.castView(view, R.id.aio_input_send_container, "field 'mAioInputSendContainer'");
        view = finder.findRequiredView(source, R.id.inputArea, "field 'mInputArea'");
        target.mInputArea = finder.castView(view, R.id.inputArea, "field 'mInputArea'");
        view = finder.findRequiredView(source, R.id.inputBar, "field 'mInputBar'");
        target.mInputBar = finder.castView(view, R.id.inputBar, "field 'mInputBar'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends CommentInputView> implements Unbinder {
        View sendView;
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks an unbinder that has already run; throwing makes a second unbind
            // an error rather than a silent no-op.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(this.target);
            this.target = null;
        }

        protected void unbindViews(T target) {
            target.mCommentExceedCount = null;
            // Without this the listener would still capture the target and call its onClick after
            // the fields were cleared.
            this.sendView.setOnClickListener(null);
            target.mIDetailCommentBtnSend = null;
            target.mSendLayout = null;
            target.mIDetailCommentEtContent = null;
            target.mAioInputSendContainer = null;
            target.mInputArea = null;
            target.mInputBar = null;
        }
    }
}
