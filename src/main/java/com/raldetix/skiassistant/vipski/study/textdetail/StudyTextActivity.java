/*
 * Shows a study article in a WebView and bridges the page's JavaScript to native commenting,
 * replying, deleting, sharing, profile and video navigation, and favouriting. onCreate binds the
 * views, loads the url passed to start, and registers the touch listener, the JS listeners and the
 * _VipskiStudy bridge object. When a page finishes loading, injected script reports the study ids
 * into CommentParams. Those ids gate comment submission and the favourite requests. Every network
 * call runs through VipSkiService with RxSchedulers and is kept in the CompositeSubscription s;
 * onDestroy releases it together with any pending handler callbacks.
 */
package com.raldetix.skiassistant.vipski.study.textdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.study.StudyWebHelper;
import com.raldetix.skiassistant.vipski.study.mvp.StudyVideoActivity;
import com.raldetix.skiassistant.vipski.study.view.CommentInputView;
import com.raldetix.skiassistant.vipski.webview.VipSkiWebView;
import com.raldetix.skiassistant.vipski.webview.listener.JsCommonListener;
import com.raldetix.skiassistant.vipski.webview.listener.JsLibStudyListener;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own touch listener, web helper callback, comment listener and JS listener, so the
 * page and the input view call back into this instance.
 */
public class StudyTextActivity extends ShareDialogActivity implements View.OnTouchListener, StudyWebHelper.StudyWebCallback, CommentInputView.OnCommentListener, JsCommonListener, JsLibStudyListener {

    @BindView(R.id.commentView)
    CommentInputView mCommentView;

    @BindView(R.id.webView)
    VipSkiWebView mWebView;

    @BindView(R.id.view_top_collection)
    ImageView mViewTopCollection;

    /**
     * Filled from page JavaScript through the _VipskiStudy bridge, and read by comment, favourite
     * and state requests.
     */
    private CommentParams commentParams;

    /**
     * Toggled only after a request returns status 1, so it follows the server's state and not the
     * click.
     */
    private boolean favourited = false;
    /**
     * Starts at 0. It is set from server responses, and to -1 when the favourite state cannot be
     * parsed, which blocks the collection button.
     */
    private int favouriteId;
    private MyProgressDialog loadingDialog;
    /**
     * Runs the delayed favourite-state poll; onDestroy clears it so no poll fires after the
     * activity is gone.
     */
    private final Handler mHandler = new Handler();

    /**
     * Holds every request subscription so that all of them can be cancelled together in onDestroy.
     */
    protected CompositeSubscription s;

    /**
     * The url extra is read back by loadUrlFromIntent; an empty or absent url makes the new
     * activity finish at once.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, StudyTextActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Creates the composite lazily, so adding works even before onCreate has assigned s.
     */
    private void addSubscription(Subscription subscription) {
        if (s == null) {
            s = new CompositeSubscription();
        }
        s.add(subscription);
    }

    private void unsubscribeAll() {
        if (s != null) {
            s.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_text);
        ButterKnife.bind(this);
        final StudyWebHelper studyWebHelper = new StudyWebHelper(mWebView);
        studyWebHelper.setCallback(this);
        loadUrlFromIntent();
        initWebView();
        loadingDialog = new MyProgressDialog(context);
        s = new CompositeSubscription();
    }

    private void initWebView() {
        // Any touch on the page hides the comment keyboard (see onTouch).
        mWebView.setOnTouchListener(this);
        mWebView.setJsLibStudy(this);
        mWebView.setJsCommonListener(this);
        mCommentView.setOnCommentListener(this);
        commentParams = new CommentParams();
        // The bridge name must match the object that the injectCommentParams script calls.
        mWebView.addJavascriptInterface(commentParams, "_VipskiStudy");
    }

    private void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            LogUtil.e("study text url = " + url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        mCommentView.hideInput();
        return false;
    }

    /**
     * Restores the normal collection icon; it is called after a favourite has been cancelled
     * successfully.
     */
    public void dismissShareDialog() {
        mViewTopCollection.setImageResource(R.drawable.titlebar_btn_collection_blue_normal);
    }

    /**
     * Shows the pressed collection icon with a pulse; it is called whenever the article becomes
     * favourited.
     */
    public void onBackClick() {
        mViewTopCollection.setImageResource(R.drawable.titlebar_btn_collection_blue_pressed);
        animateCollection();
    }

    public void animateCollection() {
        YoYo.with(Techniques.Pulse).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(mViewTopCollection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        unsubscribeAll();
        mHandler.removeCallbacksAndMessages(null);
        mWebView.destroy();
    }

    @Override
    public void onVideo(String studyfavouriteid) {
        try {
            // A non-numeric id from the page is ignored, and no screen opens.
            int favouriteId = Integer.parseInt(studyfavouriteid);
            StudyVideoActivity.start(context, favouriteId);
        } catch (NumberFormatException e) {
            // invalid id, nothing to open
        }

    }

    @Override
    public void onText(String studyinfourl) {
        // Opens a linked article in a new instance of this activity.
        StudyTextActivity.start(context, studyinfourl);
    }

    @Override
    public void onReply(String userId, String userToken, String commentId, String topicType, String nickname) {
        int uid;
        int cid;
        try {
            uid = Integer.parseInt(userId);
            cid = Integer.parseInt(commentId);
        } catch (NumberFormatException e) {
            return;
        }
        final int commentId1 = cid;
        final int userId1 = uid;
        if (LoginChecker.isLoggedIn() && uid == LocalData.reguserid) {
            ActionSheet.createBuilder(context, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel))
                    .setOtherButtonTitles(new ActionSheet.OtherBtnTitleStyle(getString(R.string.delete), Color.RED))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean cancle) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Index 0 is the only extra button, delete. On success the page's
                            // getcomments() is run to reload the comment list, and the dialog
                            // hides on completion or error.
                            if (index == 0) {
                                loadingDialog.show();
                                Subscription subscription = VipSkiService.createStudyAPI().deleteComment(commentId1)
                                        .compose(RxSchedulers.applySchedulers())
                                        .subscribe(new Observer<BaseResult<Object>>() {
                                            @Override
                                            public void onCompleted() {
                                                loadingDialog.hide();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                loadingDialog.hide();
                                            }

                                            @Override
                                            public void onNext(BaseResult<Object> result) {
                                                mWebView.loadUrl("javascript:getcomments();");
                                            }
                                        });
                                addSubscription(subscription);
                            }
                        }
                    })
                    .show();
        } else {
            ActionSheet.createBuilder(context, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel))
                    .setOtherButtonTitles(new ActionSheet.OtherBtnTitleStyle(getString(R.string.respond), Color.RED), new ActionSheet.OtherBtnTitleStyle(getString(R.string.report)))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean cancle) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Login is checked when a button is tapped, not when the sheet opens,
                            // so a logged-out user is sent to login for either choice.
                            if (!LoginChecker.isLoggedIn()) {
                                LoginNavigator.toLogin(context);
                            } else {
                                // Index 0 is reply. Index 1, report, only shows a success toast
                                // here.
                                if (index == 0) {
                                    // Passes the commenter's name and user id, so the next submit
                                    // is sent as a reply.
                                    mCommentView.setReplay(nickname, userId1);
                                } else {
                                    ToastUtil.show(context, R.string.report_success);
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    public void onCommentAction(String s, String s1) {

    }

    public void onCommentCancel() {

    }

    @Override
    public void onShare(String title, String descUrl, String from, String imgUrl) {
        shareWithImage(title, descUrl, new UMImage(context, imgUrl), from);
    }

    @Override
    public void onMe(String uesrId) {
        try {
            // A non-numeric user id is ignored, and no profile opens.
            int id = Integer.valueOf(uesrId);
            StoryUserActivity.launch(context, id);
        } catch (NumberFormatException e) {
            // invalid id, nothing to open
        }
    }

    @Override
    public void onPay(String money, String orderId) {
    }

    @Override
    public void onLogin() {
        LoginNavigator.toLogin(context);
    }

    @OnClick({R.id.view_top_back, R.id.view_top_collection, R.id.view_top_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_back:
                finish();
                break;
            case R.id.view_top_share:
                // The page title comes from JavaScript, where an unset value can arrive as the
                // literal text "undefined", so sharing is skipped for that and for an empty title.
                if (!TextUtils.isEmpty(mWebView.getVipskiJs().pageTitle) && !mWebView.getVipskiJs().pageTitle.equals("undefined")) {
                    shareWithImage(mWebView.getVipskiJs().pageTitle, "", new UMImage(context, mWebView.getVipskiJs().imageUrl), mWebView.getUrl());
                }
                break;
            case R.id.view_top_collection:
                // Collection has three outcomes. Login is required first. A negative favouriteId
                // shows a toast. Otherwise the click cancels or adds a favourite, depending on
                // favourited.
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(context);
                } else {
                    if (favouriteId < 0) {
                        ToastUtil.show(context, "暂时无法收藏");
                    } else if (favourited) {
                        Subscription subscription = VipSkiService.createStudyAPI().cancelFavourite(String.valueOf(favouriteId))
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new Observer<BaseResult<Object>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(BaseResult<Object> result) {
                                        // The flag and icon change only when the status is 1;
                                        // errors leave both unchanged.
                                        if (result.getStatus() == 1) {
                                            favourited = !favourited;
                                            dismissShareDialog();
                                        }
                                    }
                                });
                        s.add(subscription);
                    } else {
                        // Uses the ids reported by the page bridge. Before they arrive these are
                        // 0.
                        Subscription subscription = VipSkiService.createStudyAPI().addFavourite(commentParams.studyItemId, commentParams.studyId)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new Observer<BaseResult<JsonObject>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(BaseResult<JsonObject> result) {
                                        if (result.getStatus() == 1) {
                                            // The new studyfavouriteid is kept because a later
                                            // cancel sends it back.
                                            favouriteId = result.getResult().get("studyfavouriteid").getAsInt();
                                            onBackClick();
                                            favourited = !favourited;
                                        }
                                    }
                                });
                        s.add(subscription);
                    }
                }
                break;
        }
    }

    @Override
    public void onComment(String commentInput, int receiveUesrId) {
        if (commentParams.studyId > 0 && commentParams.studyItemId > 0) {
            Observable<BaseResult<Object>> observable = null;
            if (receiveUesrId > 0) {
                observable = VipSkiService.createStudyAPI().replyComment(commentParams.studyItemId, commentParams.studyId, commentInput, receiveUesrId);
            } else {
                observable = VipSkiService.createStudyAPI().addComment(commentParams.studyItemId, commentParams.studyId, commentInput);
            }
            loadingDialog.show();
            addSubscription(observable.compose(RxSchedulers.applySchedulers())
                    .subscribe(new Observer<BaseResult<Object>>() {
                        @Override
                        public void onCompleted() {
                            loadingDialog.hide();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.hide();
                        }

                        @Override
                        public void onNext(BaseResult<Object> result) {
                            mWebView.loadUrl("javascript:getcomments();");
                        }
                    }));
        }
        // The input is hidden and cleared even when no request was sent.
        mCommentView.hideInput();
        mCommentView.resetInput();
    }


    public class CommentParams {

        public int studyId, studyItemId;

        @JavascriptInterface
        public void getCommentParams(String studyid, String studyitemid) {
            LogUtil.e(" alden " + studyid + "   studyitemid = " + studyitemid);
            try {
                studyItemId = Integer.parseInt(studyitemid);
                studyId = Integer.parseInt(studyid);
            } catch (NumberFormatException e) {
                // -1 fails the positivity check in onComment, so no comment is sent.
                studyItemId = studyId = -1;
            }
        }
    }

    /**
     * Runs a javascript: URL that defines and calls a function. The function reads the page's
     * getparams() and passes params[1] as studyid and params[0] as studyitemid to the _VipskiStudy
     * bridge.
     */
    protected void injectCommentParams() {
        String _VipSkiGetStudyInfoParams = "function _VipSkiGetCommentParams() {";
        _VipSkiGetStudyInfoParams += "var params = getparams();";
        _VipSkiGetStudyInfoParams += "_VipskiStudy.getCommentParams(params[1],params[0]);";
        _VipSkiGetStudyInfoParams += "};";
        _VipSkiGetStudyInfoParams += "_VipSkiGetCommentParams();";

        String _VipSkiStudy = "javascript:";
        _VipSkiStudy += _VipSkiGetStudyInfoParams;

        mWebView.loadUrl(_VipSkiStudy);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingDialog.hide();
        injectCommentParams();
        mWebView.getShreParams();
        if (LoginChecker.isLoggedIn()) {
            // The query waits in 1000 ms steps until the bridge has reported studyItemId before
            // the favourite state is queried. The query is made only for logged-in users.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries every 1000 ms while studyItemId is still 0. Any nonzero value ends
                    // the wait.
                    if (commentParams.studyItemId == 0) {
                        mHandler.postDelayed(this, 1000);
                        return;
                    }
                    Subscription subscription = VipSkiService.createStudyAPI().getFavouriteState(commentParams.studyItemId)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe(new Observer<BaseResult<JsonObject>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(BaseResult<JsonObject> result) {
                                    if (result.getStatus() == 1) {
                                        // The Gson result is converted to text and parsed again
                                        // with org.json. A missing "favourite" flag counts as
                                        // false, and a missing studyfavouriteid becomes 0 through
                                        // optInt.
                                        String favoriteStr = result.getResult().toString();
                                        try {
                                            JSONObject favoriteJson = new JSONObject(favoriteStr);
                                            if (favoriteJson.optBoolean("favourite")) {
                                                favouriteId = favoriteJson.optInt("studyfavouriteid");
                                                onBackClick();
                                                favourited = true;
                                            }
                                        } catch (JSONException e) {
                                            // Unparseable state sets -1, which shows a toast below
                                            // and later blocks collection clicks.
                                            favouriteId = -1;
                                        }
                                        if (favouriteId < 0) {
                                            ToastUtil.show(context, "服务器开小差了");
                                        }
                                    }
                                }
                            });
                    s.add(subscription);
                }
            }, 1000);
        }
    }
}
