/*
 * A comment entry bar made of an edit box, a send button and a counter that appears once the text
 * passes 140 characters. Typing runs through afterTextChanged, which shows how far the text is
 * over the limit as a negative number. Both the send button and the keyboard's send action call
 * bindViews, which checks for empty text, login and length before passing the text and the current
 * replyId to the registered OnCommentListener. setReplay and resetInput switch the bar between
 * replying to a given id and writing a plain comment, which uses replyId -1.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;
import com.raldetix.skiassistant.vipski.widget.AbsBaseCustomFramelayout;
import com.raldetix.skiassistant.widget.ConfirmDialog;

public class CommentInputView extends AbsBaseCustomFramelayout implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * Receives each accepted comment; when it is null, a comment that passes every check is
     * dropped without effect.
     */
    private OnCommentListener commentListener;
    /**
     * Measured with String.length, so it counts Java chars; text longer than this shows the
     * counter and blocks sending.
     */
    private static final int MAX_COMMENT_LENGTH = 140;
    @BindView(R.id.comment_exceed_count)
    TextView mCommentExceedCount;
    @BindView(R.id.i_detail_comment_btn_send)
    Button mIDetailCommentBtnSend;
    @BindView(R.id.send_layout)
    FrameLayout mSendLayout;
    @BindView(R.id.i_detail_comment_et_content)
    EditText mIDetailCommentEtContent;
    @BindView(R.id.aio_input_send_container)
    RelativeLayout mAioInputSendContainer;
    @BindView(R.id.inputArea)
    FrameLayout mInputArea;
    @BindView(R.id.inputBar)
    RelativeLayout mInputBar;
    /**
     * Holds -1 for a plain comment; setReplay stores the id being replied to and resetInput
     * restores -1. It is passed unchanged to onComment.
     */
    private int replyId = -1;

    public OnCommentListener getOnCommentListener() {
        return commentListener;
    }

    public void setOnCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean handled = false;
        if (id == EditorInfo.IME_ACTION_SEND) {
            handled = true;
            bindViews();
        }
        return handled;
    }

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayoutLoaded() {
        // Registers this view as both text watcher and editor action listener, so typing reaches
        // afterTextChanged and the send key reaches onEditorAction. It requires
        // mIDetailCommentEtContent to be bound by the time this runs.
        super.onLayoutLoaded();
        mIDetailCommentEtContent.addTextChangedListener(this);
        mIDetailCommentEtContent.setOnEditorActionListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_story_detail_comment_input;
    }

    @OnClick(R.id.i_detail_comment_btn_send)
    public void onClick() {
        bindViews();
    }

    /**
     * Submits the current text. Empty text does nothing, a logged-out user is sent to login with
     * the text kept, and text over 140 chars opens a dialog instead. onComment runs only when all
     * checks pass and a listener is set. Text and replyId are left as they are afterwards, so a
     * caller that wants an empty bar calls resetInput.
     */
    public void bindViews() {
        String comment = mIDetailCommentEtContent.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            if (!LoginChecker.isLoggedIn()) {
                LoginNavigator.toLogin(getContext());
            } else {
                if (checkCommentLength() && commentListener != null) {
                    commentListener.onComment(comment, replyId);
                }
            }
        }
    }

    public void hideInput() {
        mIDetailCommentEtContent.clearFocus();
        InputHelper.hideKeyboard(getContext());
    }

    /**
     * Returns the bar to plain-comment mode by emptying the text, restoring the default hint and
     * setting replyId back to -1.
     */
    public void resetInput() {
        mIDetailCommentEtContent.setText("");
        mIDetailCommentEtContent.setHint(R.string.input_comment);
        replyId = -1;
    }

    /**
     * Switches to reply mode: the tag goes into the hint, and the edit box gets focus and the
     * keyboard. Every later submit carries this replyId until resetInput runs.
     */
    public void setReplay(String tag, int replyId) {
        mIDetailCommentEtContent.setHint("回复" + tag);
        mIDetailCommentEtContent.requestFocus();
        InputHelper.showKeyboard(mIDetailCommentEtContent);
        this.replyId = replyId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputStr = mIDetailCommentEtContent.getText().toString();
        // Example: 145 characters show the counter with -5, and deleting back to 140 hides it
        // again. The visibility checks only change the state when it differs.
        if (inputStr.length() > MAX_COMMENT_LENGTH) {
            if (mCommentExceedCount.getVisibility() == View.GONE) {
                mCommentExceedCount.setVisibility(View.VISIBLE);
            }
            mCommentExceedCount.setText((MAX_COMMENT_LENGTH - inputStr.length()) + "");
        } else {
            if (mCommentExceedCount.getVisibility() == View.VISIBLE) {
                mCommentExceedCount.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkCommentLength() {
        // Example: a 141-char comment opens the dialog and returns false, so bindViews sends
        // nothing and the user can shorten the text after closing it.
        String comment = mIDetailCommentEtContent.getText().toString();
        if (comment.length() > MAX_COMMENT_LENGTH) {
            ConfirmDialog dlg3 = new ConfirmDialog(getContext(), "只能输入140字");
            dlg3.setButton("知道了");
            dlg3.setListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onButtonClick(int which, ConfirmDialog dialog) {
                    // Closing the dialog returns focus and the keyboard to the edit box so editing
                    // can continue.
                    dialog.cancel();
                    mIDetailCommentEtContent.requestFocus();
                    InputHelper.showKeyboard(getContext());
                }
            });
            dlg3.show();
            // The keyboard is closed while the dialog shows and reopened by the dialog's button.
            InputHelper.hideKeyboard(this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Callback for submitted text; replayId is -1 for a plain comment or the id last given to
     * setReplay.
     */
    public interface OnCommentListener {
        void onComment(String comment, int replayId);
    }
}
