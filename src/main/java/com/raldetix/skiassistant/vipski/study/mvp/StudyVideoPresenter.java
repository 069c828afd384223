/*
 * start loads the detail once and, when the user is logged in, refreshes the favourite state on
 * every call; stop clears all pending requests. Download, share, comments and collecting depend on
 * the held detail, so they do nothing or report unavailable until it arrives. favourited and
 * favouriteId follow the server state and each add or cancel response. After a comment is sent or
 * deleted, the detail is fetched again and only its comment list is kept.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import android.content.Context;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.offine.service.OffineVideoService;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.SubscriberWrapper;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * 学习视频详情：加载详情与收藏状态，收藏/取消、评论/回复/删除后刷新评论，离线下载与分享。
 */
public class StudyVideoPresenter implements StudyVideoContract.Presenter {

    /** 分享由界面（分享面板）完成 */
    public interface ShareCallback {
        void share(String title, String content, String url, String text);
    }

    private final int studyItemId;
    private final StudyVideoModel model;
    private final StudyVideoContract.View2 view;
    private final ShareCallback shareCallback;
    private final Context context;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private StudyDetail detail;
    private boolean favourited;
    /** 收藏记录 id；-1 表示状态未能取得，不可收藏 */
    private int favouriteId;

    /**
     * The generic bound requires one object that is both a Context and a ShareCallback, so one
     * argument serves as the share target and as the context for downloads and error handling.
     */
    public <A extends Context & ShareCallback> StudyVideoPresenter(int studyItemId, StudyVideoModel model,
            StudyVideoContract.View2 view, A activity) {
        this.studyItemId = studyItemId;
        this.model = model;
        this.view = view;
        this.shareCallback = activity;
        this.context = activity;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The detail is fetched only once per presenter; later starts reuse it.
        if (detail == null) {
            view.showLoading();
            subscriptions.add(model.getDetail(studyItemId).subscribe(new SubscriberWrapper<StudyDetail>(result -> {
                view.hideLoading();
                detail = result;
                view.showDetail(detail);
            }, context) {
                @Override
                public void onError(Throwable e) {
                    view.hideLoading();
                    super.onError(e);
                }
            }));
        }
        // 每次回到界面都刷新收藏状态（可能刚登录）
        if (LoginChecker.isLoggedIn()) {
            // When not logged in, no request is sent, and favouriteId keeps its previous value (0
            // at first).
            subscriptions.add(model.getFavouriteState(studyItemId).subscribe(new Observer<JsonObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // -1 makes toggleCollection report unavailable until a later start succeeds.
                    favouriteId = -1;
                    view.showServerError();
                }

                @Override
                public void onNext(JsonObject state) {
                    // A missing favourite key counts as not collected; the record id is read only
                    // when collected and is 0 otherwise.
                    favourited = state.has("favourite") && state.get("favourite").getAsBoolean();
                    favouriteId = favourited ? state.get("studyfavouriteid").getAsInt() : 0;
                    if (favourited) {
                        view.showCollected();
                    } else {
                        view.showCollectNormal();
                    }
                }
            }));
        }
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void download() {
        if (detail != null) {
            // The download URL is set from the video address before the detail is handed to the
            // service.
            detail.setDownloadurl(detail.getVideoaddress());
            OffineVideoService.startDownload(context, detail.getDownloadurl(), detail);
        }
    }

    @Override
    public void share() {
        if (detail != null) {
            shareCallback.share(detail.getSharetitle(), detail.getName(), detail.getImageurl(), detail.getContenturl());
        }
    }

    @Override
    public void sendComment(String text, int replyId) {
        if (detail == null) {
            return;
        }
        view.showLoading();
        subscriptions.add(model.sendComment(studyItemId, detail.getStudyid(), text, replyId)
                .subscribe(new SubscriberWrapper<Object>(result -> {
                    view.hideLoading();
                    // After a successful send the input is hidden and shown again; a failure
                    // leaves it as it was.
                    view.hideCommentInput();
                    view.showCommentInput();
                    reloadComments();
                }, context) {
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void deleteComment(int studycommentid) {
        // On success the comment list is reloaded; errors get SubscriberWrapper's default
        // handling, and no loading indicator is shown.
        subscriptions.add(model.deleteComment(studycommentid)
                .subscribe(new SubscriberWrapper<Object>(result -> reloadComments(), context)));
    }

    private void reloadComments() {
        subscriptions.add(model.getDetail(studyItemId).subscribe(new SubscriberWrapper<StudyDetail>(result -> {
            // Only the comment list is copied into the held detail; every other field stays as
            // first loaded.
            detail.setList(result.getList());
            view.showComments(result.getList());
        }, context)));
    }

    @Override
    public void toggleCollection() {
        // Collecting is unavailable while the detail is missing or while the state request has
        // failed (-1).
        if (detail == null || favouriteId < 0) {
            view.showCollectUnavailable();
        } else if (favourited) {
            subscriptions.add(model.cancelFavourite(favouriteId).subscribe(new SubscriberWrapper<Object>(result -> {
                favourited = false;
                // 0 marks a not-collected state, the same value start uses.
                favouriteId = 0;
                view.showCollectNormal();
            }, context)));
        } else {
            subscriptions.add(model.addFavourite(studyItemId, detail.getStudyid()).subscribe(new SubscriberWrapper<JsonObject>(result -> {
                favourited = true;
                // The new record id from the add response is kept so a later toggle can cancel it.
                favouriteId = result.get("studyfavouriteid").getAsInt();
                view.showCollected();
            }, context)));
        }
    }
}
