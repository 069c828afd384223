/*
 * Shows one study item: a 16:9 video player, a header with the item's details and download and
 * share actions, and a comment list with an input bar. It is the view side of StudyVideoContract.
 * It calls the presenter on resume, on destroy and on each user action (download, share, comment,
 * delete, collect), and the presenter answers through the show and hide methods. setPresenter must
 * run before onResume. The nested CommentAdapter draws comment rows: it labels the first row,
 * makes the replied-to user's name a link and picks divider visibility from the row's position.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ConnectionUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.offine.db.DownloadDatabase;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;
import com.raldetix.skiassistant.vipski.study.view.CommentInputView;
import com.raldetix.skiassistant.vipski.study.view.HeaderView;
import com.raldetix.skiassistant.vipski.study.view.StudyVideoPlayer;
import com.raldetix.skiassistant.widget.ConfirmDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class StudyVideoFragment extends Fragment implements
        View.OnTouchListener, AdapterView.OnItemClickListener, StudyVideoContract.View2, CommentInputView.OnCommentListener, HeaderView.OnDownloadClickListener,
        HeaderView.OnShareClickListener {
    private StudyVideoContract.Presenter presenter;
    private CommentAdapter adapter;
    private HeaderView headerView;
    /**
     * Created in onCreateView; hideLoading only hides it so showLoading can reuse it, and it is
     * dismissed in onDestroy.
     */
    MyProgressDialog loadingDialog;

    @BindView(R.id.video_player)
    StudyVideoPlayer mVideoPlayer;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.commentView)
    CommentInputView mCommentView;
    @BindView(R.id.nodata_view)
    View mNodataView;
    @BindView(R.id.back_btn)
    LinearLayout mBackBtn;
    @BindView(R.id.toolbar)
    View mToolbar;
    @BindView(R.id.collection_btn)
    LinearLayout mCollectionBtn;
    @BindView(R.id.collection_icon)
    ImageView mCollectionIcon;

    /**
     * Puts the id in the arguments bundle, which the system keeps when it recreates the fragment.
     */
    public static StudyVideoFragment newInstance(int studyItemId) {
        Bundle args = new Bundle();
        args.putInt("study_item_id", studyItemId);

        StudyVideoFragment fragment = new StudyVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_video, container, false);
        // Must run before any bound field is touched; it fills mListView, mVideoPlayer and the
        // other @BindView fields.
        ButterKnife.bind(this, view);
        // 设置Header
        headerView = new HeaderView(getContext());
        // The header takes list position 0, so comment i sits at list position i+1;
        // scrollToFirstComment and onItemClick depend on this offset.
        mListView.addHeaderView(headerView);

        adapter = new CommentAdapter(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        // Because CommentAdapter.isEmpty always returns false, the list never reports empty and
        // keeps showing the header rather than this view.
        mListView.setEmptyView(mNodataView);

        // The player is sized to a 16:9 ratio, and the toolbar follows the player's show and hide
        // callbacks.
        mVideoPlayer.setProporttion(16, 9);
        mVideoPlayer.setOnShowViewListener(new StudyVideoPlayer.onShowViewListener() {
            @Override
            public void showView() {
                mToolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideView() {
                mToolbar.setVisibility(View.GONE);
            }
        });

        mCommentView.setOnCommentListener(this);

        loadingDialog = new MyProgressDialog(getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter reloads on every resume, not only the first; if setPresenter has not run,
        // this throws NullPointerException.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player of the video library so playback stops when the screen is paused.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        presenter.stop();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void showDetail(StudyDetail detail) {
        // 如已下载则使用本地视频观看
        DownLoadInfo info = DownloadDatabase.getInstance().findByUrl(detail.getVideoaddress());
        // The local file is used only when a download record for this exact remote URL exists and
        // is finished; a partial download falls back to streaming the remote address.
        if (info != null && info.isFinished()) {
            mVideoPlayer.setUp(info.getPath(), "");
        } else {
            mVideoPlayer.setUp(detail.getVideoaddress(), "");
        }
        VipImageLoader.getInstance().display(getContext(), detail.getThumbnail(), mVideoPlayer.thumbImageView);
        headerView.bindDetail(detail);
        headerView.setOnDownloadClickListener(this);
        headerView.setOnShareClickListener(this);
        // The comments carried inside the detail fill the adapter first; showComments later
        // replaces that list.
        adapter.setList(detail.getList());
    }

    @Override
    public void hideCommentInput() {
        mCommentView.hideInput();
    }

    @Override
    public void showCommentInput() {
        mCommentView.resetInput();
    }

    @Override
    public void scrollToFirstComment() {
        // 滚动到第一个评论
        if (adapter.getCount() > 0) {
            // Position 1 is chosen because position 0 is the header view; with no comments the
            // list does not move.
            mListView.setSelection(1);
        }
    }

    @Override
    public void showComments(List<StudyDetail.Comment> comments) {
        // Since the adapter never reports empty, the empty case is handled on the header: an empty
        // list calls bindViews and a non-empty one hides the header's empty view.
        if (!comments.isEmpty()) {
            headerView.hideEmptyView();
        } else {
            headerView.bindViews();
        }

        adapter.setList(comments);
        scrollToFirstComment();
    }

    @Override
    public void showCollectNormal() {
        mCollectionIcon.setImageResource(R.drawable.titlebar_btn_collection_white_normal);
    }

    @Override
    public void showCollected() {
        mCollectionIcon.setImageResource(R.drawable.titlebar_btn_collection_white_pressed);
        // The pulse plays only when an item becomes collected; showCollectNormal switches the icon
        // without animation.
        animateCollection();
    }

    @Override
    public void showCollectUnavailable() {
        ToastUtil.show(getContext(), "暂时无法收藏");
    }

    @Override
    public void showServerError() {
        ToastUtil.show(getContext(), "服务器开小差了");
    }

    public void animateCollection() {
        // Pulses the collection button for 600 ms with ease-in-out timing.
        YoYo.with(Techniques.Pulse).duration(600L).interpolate(new AccelerateDecelerateInterpolator())
                .playOn(mCollectionBtn);
    }

    @Override
    public void setPresenter(StudyVideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadClick() {
        // With no connection, only isConnection's toast is shown and nothing is queued.
        if (ConnectionUtil.getInstance().isConnection()) {
            // the carrier (mobile data) network asks for confirmation first
            if (ConnectionUtil.getInstance().getConnectionState() != ConnectionUtil.MOBILE) {
                presenter.download();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), "您正在使用运营商网络，继续离线可能会产生流量费用");
                dialog.setButton("取消", "继续");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onButtonClick(int which, ConfirmDialog dialog) {
                        // Only the right-hand continue button starts the download; a click on
                        // either button closes the dialog.
                        switch (which) {
                            case R.id.confirm_right_tv:
                                presenter.download();
                                break;
                        }
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onShareClick() {
        presenter.share();
    }

    @Override
    public void onComment(String text, int replyId) {
        // Passes the typed text and the reply target on; sending happens in the presenter.
        presenter.sendComment(text, replyId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getAdapter returns the list's header-wrapping adapter, so position counts the header;
        // the header row yields no Comment, and the null check ignores that click.
        final StudyDetail.Comment comment = (StudyDetail.Comment) mListView.getAdapter().getItem(position);
        if (comment != null) {
            int reguserId = comment.getReguserid();
            // Only the logged-in author of a comment gets the delete and copy sheet; everyone
            // else, logged-out users included, gets reply, copy and report.
            if (LoginChecker.isLoggedIn() && reguserId == LocalData.reguserid) {
                ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle(getContext().getString(R.string.cancel))
                        .setOtherButtonTitles(new ActionSheet.OtherBtnTitleStyle(getContext().getString(R.string.delete), 0xFFFF0000),
                                new ActionSheet.OtherBtnTitleStyle(getContext().getString(R.string.copy)))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Indices follow the setOtherButtonTitles order: 0 is delete, 1 is copy.
                                if (index == 0) {
                                    // Deletion is keyed by the comment's own id, not by its
                                    // author's id.
                                    presenter.deleteComment(comment.getStudycommentid());
                                } else {
                                    copyToClipboard(comment.getComment());
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                        }).show();
            } else {
                ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle(getContext().getString(R.string.cancel))
                        .setOtherButtonTitles(new ActionSheet.OtherBtnTitleStyle(getContext().getString(R.string.respond), 0xFFFF0000),
                                new ActionSheet.OtherBtnTitleStyle(getContext().getString(R.string.copy)),
                                new ActionSheet.OtherBtnTitleStyle(getContext().getString(R.string.report)))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Every button needs a login first. Indices follow the button
                                // order: 0 is reply, 1 is copy, 2 is report.
                                if (!LoginChecker.isLoggedIn()) {
                                    LoginNavigator.toLogin(getContext());
                                } else if (index == 0) {
                                    mCommentView.setReplay(comment.getUsername(), comment.getReguserid());
                                } else if (index == 1) {
                                    copyToClipboard(comment.getComment());
                                } else {
                                    ToastUtil.show(getContext(), R.string.report_success);
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the comment input; returning false leaves the event to the
        // list, so scrolling and item clicks still work.
        mCommentView.hideInput();
        return false;
    }

    @OnClick({R.id.back_btn, R.id.collection_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.collection_btn:
                // Collecting needs a login; logged-out users are sent to the login screen and the
                // presenter is not called.
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(getContext());
                } else {
                    presenter.toggleCollection();
                }
                break;
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip labelled "text"; setting it replaces whatever the clipboard held
        // before.
        ClipData clip = ClipData.newPlainText("text", text);
        manager.setPrimaryClip(clip);
    }

    /**
     * Adapter for comment rows; the list, inflater and context it uses come from MyBaseAdapter.
     */
    private static class CommentAdapter extends MyBaseAdapter<StudyDetail.Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so every field below is set
            // again for each position to clear the previous row's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_study_video_comment, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final StudyDetail.Comment comment = list.get(position);

            // Only the first comment shows the section label above it; every other row hides it,
            // which also clears the label on recycled rows.
            if (list.size() > 0 && position == 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("全部评论");
            } else {
                holder.countView.setVisibility(View.GONE);
            }

            // 处理回复的评论
            if (comment.getReplyuserid() > 0 && !TextUtils.isEmpty(comment.getReplyusername())) {
                // The reply form is used only when the comment has both a positive reply user id
                // and a non-empty reply name; otherwise the plain text is shown.
                StringBuilder sb = new StringBuilder();
                sb.append("回复 ");
                // Example: after the three-character prefix, a name "abcd" gives the range {3, 7},
                // which covers just the name, so only the name becomes clickable.
                int[] range = appendSegment(sb, comment.getReplyusername());
                sb.append("：" + comment.getComment());

                SpannableStringBuilder spanText = new SpannableStringBuilder(sb.toString());
                UserLinkSpan clickSpan = new UserLinkSpan(context, comment.getReplyuserid());
                spanText.setSpan(clickSpan, range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.contentView.setText(spanText);
                // LinkMovementMethod is what routes taps on the text to the span's onClick.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.contentView.setText(comment.getComment());
            }
            holder.updateDividers(list, position);
            holder.nameView.setText(comment.getUsername());
            holder.timeView.setText(TimeUtil.getFormatTime(comment.getCreatedate()));
            VipImageLoader.getInstance().load(context, comment.getHeadurl(), holder.headView, R.drawable.mine_img_head);
            // Tapping the avatar opens the comment author's user page; the listener is replaced on
            // every bind so a recycled row opens the right user.
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryUserActivity.launch(context, comment.getReguserid());
                }
            });
            return convertView;
        }

        public int[] appendSegment(StringBuilder sb, String username) {
            // Returns the half-open range [start, end) of the appended name in sb, which matches
            // the SPAN_EXCLUSIVE_EXCLUSIVE range that setSpan expects.
            int start = sb.length();
            sb.append(username);
            int end = sb.length();
            return new int[]{start, end};
        }

        /**
         * Clickable span on a reply target's name; tapping it opens that user's page.
         */
        private class UserLinkSpan extends ClickableSpan {

            private int userId;
            private Context context;

            public UserLinkSpan(Context context, int userId) {
                this.userId = userId;
                this.context = context;
            }

            @Override
            public void onClick(View widget) {
                StoryUserActivity.launch(context, userId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps link behaviour but removes the underline and uses a fixed blue.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#04ade5"));
            }
        }

        class CommentViewHolder {
            TextView timeView;
            TextView contentView;
            ImageView headView;
            TextView countView;
            TextView nameView;
            View dividerTop;
            View dividerCenter;
            View dividerBottom;

            /**
             * Example with three comments: position 0 shows top and center, position 1 shows only
             * center, position 2 shows only bottom. A single comment shows top and bottom, and an
             * empty list changes nothing.
             */
            void updateDividers(List<StudyDetail.Comment> list, int position) {
                int size = list.size();
                if (size == 1) {
                    dividerTop.setVisibility(View.VISIBLE);
                    dividerCenter.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.VISIBLE);
                }
                else if (size > 1) {
                    if (position == 0) {
                        dividerTop.setVisibility(View.VISIBLE);
                        dividerCenter.setVisibility(View.VISIBLE);
                        dividerBottom.setVisibility(View.GONE);
                    }
                    else if (position < --size) {
                        dividerTop.setVisibility(View.GONE);
                        dividerCenter.setVisibility(View.VISIBLE);
                        dividerBottom.setVisibility(View.GONE);
                    } else {
                        dividerTop.setVisibility(View.GONE);
                        dividerCenter.setVisibility(View.GONE);
                        dividerBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            /**
             * Looks up each row view once; getView stores the holder as the row's tag so recycled
             * rows skip these lookups.
             */
            public CommentViewHolder(View view) {
                timeView = (TextView) view.findViewById(R.id.item_story_comment_time);
                contentView = (TextView) view.findViewById(R.id.item_story_comment_content);
                headView = (ImageView) view.findViewById(R.id.item_story_comment_head);
                countView = (TextView) view.findViewById(R.id.item_story_comment_count);
                nameView = (TextView) view.findViewById(R.id.item_name);
                dividerTop = view.findViewById(R.id.divider_top);
                dividerCenter = view.findViewById(R.id.divider_center);
                dividerBottom = view.findViewById(R.id.divider_bottom);
            }
        }
    }
}
