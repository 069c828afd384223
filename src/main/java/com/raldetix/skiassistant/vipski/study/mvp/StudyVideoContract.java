/*
 * Pairs the video detail screen with its presenter. The view shows the detail, comments, the
 * comment input, three collect states and a server error. The presenter starts and stops loading,
 * downloads, shares, sends or deletes comments and toggles the collection.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import com.raldetix.skiassistant.vipski.MVP.LoadingView;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;

import java.util.List;

/**
 * 学习视频详情：界面与逻辑的约定。
 */
public interface StudyVideoContract {

    interface View2 extends LoadingView {
        void showDetail(StudyDetail detail);

        void hideCommentInput();

        void showCommentInput();

        void scrollToFirstComment();

        void showComments(List<StudyDetail.Comment> comments);

        void showCollectNormal();

        void showCollected();

        void showCollectUnavailable();

        void showServerError();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();

        void stop();

        void download();

        void share();

        void sendComment(String text, int replyId);

        void deleteComment(int studycommentid);

        void toggleCollection();
    }
}
