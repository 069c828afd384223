/*
 * Shows one story's detail: a header with the author, text, images, location, praise, comment and
 * share counts and the row of praising users, above a comment list and a comment input. onCreate
 * inflates the header, wires views and listeners, then loadDetail asks StoryApi for the story;
 * detailCallback keeps it in storyDetail and bindDetail fills every view from it. Comments,
 * replies, comment deletions, successful shares and a returning image pager all lead back to
 * loadDetail. Praise toggling updates the counter and attitudeList locally before the request. The
 * send button switches between comment and reply mode, and RESULT_OK tells the caller to refresh.
 */
package com.raldetix.skiassistant.vipski.storyuser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.storyuser.adapter.StoryCommentAdapter;
import com.raldetix.skiassistant.vipski.storyuser.api.StoryApi;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryDetail;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryDetailAttitudeItem;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryDetailCommentItem;
import com.raldetix.skiassistant.vipski.storyuser.entity.ThumbnailImage;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet.ActionSheetListener;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet.OtherBtnTitleStyle;
import com.raldetix.skiassistant.vipski.storyuser.widget.HorizontalListView;
import com.raldetix.skiassistant.vipski.storyuser.widget.MultilImageView;
import com.raldetix.skiassistant.vipski.util.NumberUtil;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog.ConfirmListener;
import com.raldetix.skiassistant.widget.CircleImageView;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 晒图、签到详情页<br>
 * 
 */
public class StoryDetailActivity extends ShareDialogActivity implements TextWatcher, OnClickListener, OnItemClickListener {

    /**
     * List position used by addSelfAttitude when it inserts the current user's own praise entry.
     */
    private static final int DEFAULT_INDEX = 0;

    /**
     * Read from the "story_storyid" extra in dismissShareDialog, where -1 means the extra was
     * absent; it keys every StoryApi call and every LocalData.isPraised lookup on this screen.
     */
    private int storyId;// 故事ID

    /**
     * Inflated from header_storydetail in initHeaderView and added as the ListView header, so it
     * scrolls with the comments; most view fields below live inside it.
     */
    private View headerView;
    private View emptyView;
    /**
     * Placeholder inside the header for a story with no comments, separate from emptyView, which
     * is set as the ListView's own empty view.
     */
    private View commentEmptyView;
    private CommonTopView topView;
    private StoryCommentAdapter commentAdapter;
    private AttitudeAdapter attitudeAdapter;

    // 头部 view
    private LinearLayout praiseArea;// 点赞区域
    private TextView praiseCountText; // 赞个数
    private ImageView praiseImage; // 赞标识

    private LinearLayout shareArea;// 分享区域
    private TextView shareCountText; // 分享个数

    private LinearLayout commentArea;// 评论区域
    private TextView commentCountText; // 评论个数

    private TextView locationText; // 地址
    private TextView contentText; // 签到的内容
    private MultilImageView imageGridView; // 存放 晒的图
    private TextView timeText; // 发图分享时间
    private CircleImageView headImageView; // 头像
    private TextView nameText; // 用户名称

    private TextView attitudeCountText; // 赞名单统计
    private TextView praiseHintText; // 如果没有赞用户则隐藏赞头像区域添加提示信息
    private HorizontalListView attitudeListView; // 赞头像列表
    /**
     * Backs attitudeAdapter. bindDetail replaces it with the server list on every load, and
     * addSelfAttitude and removeSelfAttitude edit it in place so a praise tap shows at once.
     */
    private List<StoryDetailAttitudeItem> attitudeList;

    private ListView commentListView; // 评论列表
    private EditText commentEditText; // 输入评论
    private Button sendButton; // 发送评论

    private TextView commentExceedText; // 输入评论字数超过限制提示

    /**
     * Comment limit in characters, checked while typing in afterTextChanged and again before
     * sending in checkCommentLength; the share text is also trimmed with it.
     */
    private static final int MAX_COMMENT_LENGTH = 140;

    /**
     * Null until the first successful detail response; the share handler checks it, and the image
     * pager receives it as an extra.
     */
    private StoryDetail storyDetail; // 该故事的详细信息

    /**
     * Set from the response in bindDetail and compared with LocalData.reguserid to choose the
     * delete or the report sheet; it holds 0 until the detail has loaded.
     */
    private int storyOwnerId; // 该故事晒图人的Id

    // 顶部更多按钮：自己的晒图可删除，别人的晒图可举报
    private CommonTopView.OnRightClickListener topViewListener = new CommonTopView.OnRightClickListener() {

        @Override
        public void onRightClick() {
            if (!LoginChecker.isLoggedIn()) {
                LoginNavigator.toLogin(context);
            } else if (storyOwnerId == LocalData.reguserid) {
                ActionSheet.createBuilder(StoryDetailActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(context.getString(R.string.cancel))
                        .setOtherButtonTitles(new OtherBtnTitleStyle[] {
                                new OtherBtnTitleStyle(context.getString(R.string.delete), Color.RED) })
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                                // Login is checked again at click time, not only when the sheet
                                // was opened.
                                if (!LoginChecker.isLoggedIn()) {
                                    LoginNavigator.toLogin(context);
                                } else {
                                    // On a successful delete the result carries the list position
                                    // this screen was opened with, so the caller can drop that row
                                    // before this screen finishes.
                                    StoryApi.getInstance().deleteStory(context, storyId, new ResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            if (JsonUtils.issuc(response)) {
                                                Intent intent = new Intent();
                                                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                                                setResult(Activity.RESULT_OK, intent);
                                                ToastUtil.show(context, "删除成功");
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            } else {
                ActionSheet.createBuilder(StoryDetailActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(context.getString(R.string.cancel))
                        .setOtherButtonTitles(new OtherBtnTitleStyle[] {
                                new OtherBtnTitleStyle(context.getString(R.string.report), Color.RED) })
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                                if (!LoginChecker.isLoggedIn()) {
                                    LoginNavigator.toLogin(context);
                                } else {
                                    // Reporting only shows the success toast; no request is sent
                                    // from here.
                                    ToastUtil.show(context, R.string.report_success);
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            }
        }
    };

    /**
     * Launch with no result expected; the id travels under "story_storyid", the key
     * dismissShareDialog reads.
     */
    public static void start(Context context, int storyId) {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        intent.putExtra("story_storyid", storyId);
        context.startActivity(intent);
    }

    /**
     * 可用于跳出作为resultCode返回的页面时要返回该页面时使用
     */
    public static void startForResult(Activity activity, int storyId, int resultCode) {
        // The value passed as resultCode goes to startActivityForResult as the request code, so
        // the caller's onActivityResult receives it as requestCode.
        Intent intent = new Intent(activity, StoryDetailActivity.class);
        intent.putExtra("story_storyid", storyId);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before dismissShareDialog looks views up in it, and loadDetail
        // runs last so the response finds every view already bound.
        setContentView(R.layout.activity_story_detail);
        dismissShareDialog();
        loadDetail();
    }

    private void dismissShareDialog() {
        // A missing id yields -1 and finish() is requested; finish only schedules the close, so
        // the setup below still runs for this instance.
        storyId = getIntent().getExtras().getInt("story_storyid", -1);
        if (storyId == -1) {
            finish();
        }
        // Order matters: the header must exist before onBackClick adds it to the list, and
        // bindListeners needs both the header views and the list and input views.
        initHeaderView();
        onBackClick();
        bindListeners();
        // Clears any initial focus and hides the soft keyboard so the screen opens without it.
        hideKeyboard();
    }

    // 初始化顶部栏、评论列表和输入框
    private void onBackClick() {
        topView = (CommonTopView) findViewById(R.id.story_detail_topview);
        topView.setRightImage(R.drawable.common_btn_more_blue, topViewListener);
        commentListView = (ListView) findViewById(R.id.story_detail_lv);
        // The header is added before setAdapter, which older platform versions require for
        // addHeaderView.
        commentListView.addHeaderView(headerView);
        commentAdapter = new StoryCommentAdapter(context);
        commentListView.setAdapter(commentAdapter);
        commentEditText = (EditText) findViewById(R.id.i_detail_comment_et_content);
        sendButton = (Button) findViewById(R.id.i_detail_comment_btn_send);
        commentExceedText = (TextView) findViewById(R.id.comment_exceed_count);
        emptyView = findViewById(R.id.empty_view);
        commentListView.setEmptyView(emptyView);
    }

    private void bindListeners() {
        // Touching the comment list hides the keyboard and leaves reply mode: the send button gets
        // a fresh CommentSendListener and the hint resets. Returning false lets the list still
        // scroll and deliver item clicks.
        commentListView.setOnTouchListener(new OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                commentEditText.clearFocus();
                InputHelper.hideKeyboard(context);
                sendButton.setOnClickListener(new CommentSendListener());
                commentEditText.setHint(R.string.input_comment);
                return false;
            }
        });
        commentEditText.addTextChangedListener(this);
        commentListView.setOnItemClickListener(this);
        sendButton.setOnClickListener(new CommentSendListener());
        // The header areas and the author avatar all route to this activity's onClick, which
        // dispatches on view id.
        commentArea.setOnClickListener(this);
        praiseArea.setOnClickListener(this);
        shareArea.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        attitudeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the profile of the user whose avatar was tapped in the praise row.
                StoryDetailAttitudeItem item = (StoryDetailAttitudeItem) parent.getAdapter().getItem(position);
                StoryUserActivity.launch(context, item.getReguserid());
            }
        });
    }

    // 头部各区域的点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.head_story_detail_head: // 晒图人的头像点击
            StoryUserActivity.launch(context, storyOwnerId);
            break;
        case R.id.head_story_detail_comment_area: // 评论按钮
            commentEditText.requestFocus();
            InputHelper.showKeyboard(context);
            break;
        case R.id.head_story_detail_praise_area: // 赞功能
            if (!LoginChecker.isLoggedIn()) {
                LoginNavigator.toLogin(context);
            } else {
                // The count is read back from the displayed text and adjusted locally so the
                // screen changes at once; for example, showing 7 while not yet praised gives 8 and
                // the pressed icon.
                int praiseCount = NumberUtil.parseInt(praiseCountText.getText().toString());
                // Praise state comes from LocalData keyed by storyId, not from the server
                // response.
                if (!LocalData.isPraised(storyId)) {
                    praiseImage.setImageResource(R.drawable.common_btn_praise_pressed);
                    praiseCountText.setText(("" + ++praiseCount));
                    // Sent without a callback; the local count, icon and avatar row are updated
                    // independently of the response.
                    StoryApi.getInstance().praise(context, storyId); // 访问网络将赞的消息发送给服务器
                    addSelfAttitude();
                } else {
                    praiseImage.setImageResource(R.drawable.common_btn_praise_normal);
                    praiseCountText.setText(("" + --praiseCount));
                    StoryApi.getInstance().cancelPraise(context, storyId); // 访问网络将取消赞的消息发送给服务器
                    removeSelfAttitude();
                }
            }
            // The result is marked OK on every tap of this area, logged in or not.
            setResult(Activity.RESULT_OK);
            break;
        case R.id.head_story_detail_share_area: // 在页面分享该照片信息
            if (!LoginChecker.isLoggedIn()) {
                LoginNavigator.toLogin(context);
            } else if (null != storyDetail) {
                // A null content is treated as empty text.
                String temp = null != storyDetail.getContent() ? storyDetail.getContent() : "";
                String typeStr = "晒图";
                // Type 1 is labelled as a check-in; any other value is labelled as a photo post.
                if (storyDetail.getType() == 1) {
                    typeStr = "签到";
                }

                // The description is the content plus a fixed five-character suffix. When that sum
                // reaches 152, the content is cut to 135 characters so the description totals 140.
                // Example: content of 150 gives len 155, then 15, so content keeps 135. Content of
                // 146 gives 151 and is left whole.
                int len = temp.length() + "@示例账号".length();
                if (len >= 152) {
                    len -= MAX_COMMENT_LENGTH;
                    temp = temp.substring(0, temp.length() - len);
                }
                String title = "分享" + nameText.getText().toString() + "的" + typeStr
                        + "，" + storyDetail.getPlacename();
                String desc = temp + "@示例账号";
                // Only the first image's thumbnail is shared; a story without images shares with
                // no image.
                String imgUrl = storyDetail.getImagelist().size() > 0 ? storyDetail.getImagelist().get(0)
                        .getThumbnail() : null;
                UMImage umImage = imgUrl != null ? new UMImage(context, imgUrl) : null;

                // The id from the loaded detail, not the intent extra, is sent with the share.
                share(3, storyDetail.getStoryid(), title, desc, umImage);
            }
            setResult(Activity.RESULT_OK);
            break;
        }
    }

    @Override
    protected void onShareSuccess() {
        super.onShareSuccess();
        // Reloads after a successful share so the share count shows the server's value.
        loadDetail();
    }

    private void loadDetail() {
        // Every refresh goes through here and lands in detailCallback, which rebinds the whole
        // header and comment list.
        StoryApi.getInstance().getStoryDetail(context, storyId, detailCallback);
    }

    private ResponseHandler detailCallback = new ResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            JsonData data = new JsonData(response);
            // A status above zero means the bean can be read; otherwise the server message is
            // shown and the current content stays.
            if (data.getStatus() > 0) {
                storyDetail = data.getBean(StoryDetail.class);
                if (storyDetail != null) {
                    // 晒图已不存在时，带回列表位置并关闭页面
                    if (storyDetail.getStoryid() == -1) {
                        Intent intent = new Intent();
                        // The "position" extra falls back to -1 when the launching intent carries
                        // none.
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        ToastUtil.show(context, storyDetail.getMsg());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                    bindDetail(storyDetail);
                }
            } else {
                ToastUtil.show(context, data.getMsg());
            }
        }
    };

    /**
     * 将晒图详细内容填充布局中<br>
     * 
     */
    private void bindDetail(final StoryDetail detail) {
        // Stored first so the overflow menu and the avatar click act on this story's author.
        storyOwnerId = detail.getReguserid();
        // 赞
        praiseCountText.setText("" + detail.getAttitudecount());
        // 评论
        commentCountText.setText("" + detail.getCommentcount());
        // 分享
        shareCountText.setText("" + detail.getSharecount());
        // 判断当前用户对这条晒图点赞了没有
        if (LocalData.isPraised(storyId)) {
            praiseImage.setImageResource(R.drawable.common_btn_praise_pressed);
        } else {
            praiseImage.setImageResource(R.drawable.common_btn_praise_normal);
        }
        ImageLoader.getInstance().displayImage(detail.getHeadurl(), headImageView, App.headoptions);
        nameText.setText(detail.getUsername()); // 晒照片人名字
        timeText.setText(TimeUtil.getFormatTime(detail.getCreatedate()));// 晒照片时间
        String content = detail.getContent();
        // Empty or null content hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content); // 晒图内容
        }
        // 填充 晒图人当前所处的地方
        locationText.setText(detail.getPlacename());
        // The listener is replaced on every bind and captures this detail. It passes the full-size
        // URLs of all images and the tapped index, and request code 0 lets onActivityResult reload
        // when the pager returns RESULT_OK.
        imageGridView.setOnItemClickListener(new MultilImageView.ImageClickListener() {

            @Override
            public void onImageClick(View view, int position, ThumbnailImage image) {
                List<ThumbnailImage> thumImageList = detail.getImagelist();
                ArrayList<String> urls = new ArrayList<String>();
                for (ThumbnailImage item : thumImageList) {
                    urls.add(item.getImagurl());
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                intent.putExtra("story_data", storyDetail);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.fade_in_300, R.anim.fade_out_300);
            }
        });
        // 设置图片输出界面的宽度：屏幕的宽度减去改界面左右的边距
        int width = ScreenUtil.getScreenWidth(context);
        // The cast requires the grid's parent to be a LinearLayout. Example: a 1080-pixel screen
        // with 20-pixel margins on each side gives the grid 1040 pixels.
        LayoutParams params = (LayoutParams) imageGridView.getLayoutParams();
        width = width - params.leftMargin - params.rightMargin;
        imageGridView.setImages(detail.getImagelist(), width);
        List<StoryDetailCommentItem> commentItems = detail.getCommentList();
        // A missing comment list becomes an empty one, so the adapter and the size check need no
        // null handling.
        if (null == commentItems) {
            commentItems = new ArrayList<StoryDetailCommentItem>();
        }
        commentAdapter.setComments(commentItems);
        if (commentItems.size() == 0) {
            commentEmptyView.setVisibility(View.VISIBLE);
        } else {
            commentListView.setVisibility(View.VISIBLE);
            commentEmptyView.setVisibility(View.GONE);
        }
        // The server list replaces any locally edited list, so local praise edits last only until
        // the next reload.
        attitudeList = detail.getAttitudelist();
        refreshAttitudes();
    }

    /**
     * 更新赞列表数据<br>
     * 
     */
    private void refreshAttitudes() {
        // The label counts entries in the list, not the server's praise count. A null or empty
        // list shows the hint and a zero count in place of the avatar row.
        if (null != attitudeList && attitudeList.size() > 0) {
            attitudeAdapter.setList(attitudeList);
            attitudeCountText.setText(attitudeList.size() + "个人觉得很赞");
            praiseHintText.setVisibility(View.GONE);
            attitudeListView.setVisibility(View.VISIBLE);
        } else {// 表示没有点赞的用户。。。
            attitudeCountText.setText("0个人觉得很赞");
            praiseHintText.setVisibility(View.VISIBLE);
            attitudeListView.setVisibility(View.GONE);
        }
    }

    private void addSelfAttitude() {
        StoryDetailAttitudeItem item = new StoryDetailAttitudeItem();
        UserDetail userDetail = LocalData.userDetail;
        if (null != userDetail) {
            item.setHeadurl(userDetail.getHeadurl());
            item.setReguserid(userDetail.getReguserid());
        }
        // Creates the list when the story had no praise yet, so the first praise can still be
        // added.
        if (null == attitudeList) {
            attitudeList = new ArrayList<StoryDetailAttitudeItem>();
        }
        // Inserted at index 0 so the user's own avatar appears first. If LocalData.userDetail is
        // null, the item keeps its default head url and user id.
        attitudeList.add(DEFAULT_INDEX, item);
        refreshAttitudes();
    }

    private void removeSelfAttitude() {
        // Removes only the first entry whose user id matches the logged-in user. With a null list
        // nothing is removed, and only the views are refreshed.
        for (int i = 0; null != attitudeList && i < attitudeList.size(); i++) {
            if (attitudeList.get(i).getReguserid() == LocalData.reguserid.intValue()) {
                attitudeList.remove(i);
                break;
            }
        }
        refreshAttitudes();
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // A null parent is used because the view is attached later through addHeaderView.
        headerView = getLayoutInflater().inflate(R.layout.header_storydetail, null);
        // 赞区域
        praiseArea = (LinearLayout) headerView.findViewById(R.id.head_story_detail_praise_area);
        praiseCountText = (TextView) headerView.findViewById(R.id.head_story_detail_tv_praise);
        praiseImage = (ImageView) headerView.findViewById(R.id.head_story_detail_praise_img);
        // 晒图分享区域
        shareArea = (LinearLayout) headerView.findViewById(R.id.head_story_detail_share_area);
        shareCountText = (TextView) headerView.findViewById(R.id.head_story_detail_tv_share);
        // 评论区域
        commentArea = (LinearLayout) headerView.findViewById(R.id.head_story_detail_comment_area);
        commentCountText = (TextView) headerView.findViewById(R.id.head_story_detail_tv_comment);
        // 晒图位置
        locationText = (TextView) headerView.findViewById(R.id.head_story_detail_location);
        contentText = (TextView) headerView.findViewById(R.id.head_story_detail_content);
        // 晒图时间
        timeText = (TextView) headerView.findViewById(R.id.head_story_detail_time);
        // 用户名称
        nameText = (TextView) headerView.findViewById(R.id.head_story_detail_name);
        // 用户头像
        headImageView = (CircleImageView) headerView.findViewById(R.id.head_story_detail_head);
        // 晒图展示的区域
        imageGridView = (MultilImageView) headerView.findViewById(R.id.item_story_detail_mutilimage);

        // 赞名单统计
        attitudeCountText = (TextView) headerView.findViewById(R.id.head_story_detail_tv_praise_count);
        praiseHintText = (TextView) headerView.findViewById(R.id.head_story_praise_user_hit);
        attitudeListView = (HorizontalListView) headerView.findViewById(R.id.head_story_praise_user_lv);
        attitudeAdapter = new AttitudeAdapter(context);
        // 评论初始化
        commentEmptyView = headerView.findViewById(R.id.item_story_comment_empty);
        // The adapter starts empty and gets its data through setList in refreshAttitudes.
        attitudeListView.setAdapter(attitudeAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The untrimmed text is measured, so spaces count toward the limit.
        String trim = commentEditText.getText().toString();
        if (trim.length() > MAX_COMMENT_LENGTH) {
            if (commentExceedText.getVisibility() == View.GONE)
                commentExceedText.setVisibility(View.VISIBLE);

            // Shows the overflow as a negative number: 145 characters displays -5.
            commentExceedText.setText(("" + (MAX_COMMENT_LENGTH - trim.length())));
        } else if (commentExceedText.getVisibility() == View.VISIBLE) {
            commentExceedText.setVisibility(View.GONE);
        }
    }

    /**
     * 发送评论按钮的点击事件<br>
     * 
     */
    private class CommentSendListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Empty text is ignored with no message; over-long text is stopped by
            // checkCommentLength, which shows a dialog.
            final String commentTxt = commentEditText.getText().toString();
            if (!TextUtils.isEmpty(commentTxt)) {
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(context);
                } else if (checkCommentLength()) {
                    StoryApi.getInstance().comment(context, storyId, commentTxt, commentCallback);
                }
            }
        }
    }

    private class ReplyClickListener implements OnClickListener {

        /**
         * Id of the comment author being replied to, captured when the reply option is chosen.
         */
        private int replyUserId;

        public ReplyClickListener(int replyUserId) {
            this.replyUserId = replyUserId;
        }

        @Override
        public void onClick(View v) {
            final String commentTxt = commentEditText.getText().toString();
            if (!TextUtils.isEmpty(commentTxt)) {
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(context);
                } else if (checkCommentLength()) {
                    StoryApi.getInstance().reply(context, storyId, commentTxt, replyUserId, commentCallback);
                }
            }
        }
    }

    /**
     * Shared by comment and reply. On success the list reloads, the input clears, reply mode ends
     * by restoring CommentSendListener and the hint, and the caller gets RESULT_OK.
     */
    private ResponseHandler commentCallback = new ResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (JsonUtils.issuc(response)) {
                loadDetail(); // 表示对当前晒图内容进行了评论,此时应该将所有的评论加载出来
                commentEditText.setText("");
                commentEditText.setHint(R.string.input_comment);
                InputHelper.hideKeyboard(context);
                ToastUtil.show(context, R.string.comment_success);
                sendButton.setOnClickListener(new CommentSendListener());
                setResult(Activity.RESULT_OK);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the image pager started from bindDetail; a RESULT_OK from it triggers
        // a reload.
        if (0 == requestCode && resultCode == RESULT_OK) {
            loadDetail();
        }
        // The praise icon is resynced from LocalData after any returning activity, whatever the
        // request code.
        if (LocalData.isPraised(storyId)) {
            praiseImage.setImageResource(R.drawable.common_btn_praise_pressed);
        } else {
            praiseImage.setImageResource(R.drawable.common_btn_praise_normal);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards against a resume before the views are wired; each resume redraws
        // the comments and resyncs the praise icon.
        if (null != commentAdapter) {
            commentAdapter.notifyDataSetChanged();
            if (LocalData.isPraised(storyId)) {
                praiseImage.setImageResource(R.drawable.common_btn_praise_pressed);
            } else {
                praiseImage.setImageResource(R.drawable.common_btn_praise_normal);
            }
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        // Hides the soft keyboard after focus is cleared.
        InputHelper.hideKeyboard(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // getAdapter() here returns the wrapping adapter that includes the header, so position
        // already counts the header row; tapping the header gives its null data and nothing
        // happens.
        final StoryDetailCommentItem comment = (StoryDetailCommentItem) commentListView.getAdapter().getItem(position);
        if (null != comment) {
            int reguserid = comment.getReguserid();
            // A logged-in user's own comment offers delete or copy; any other comment offers
            // reply, copy or report.
            if (LoginChecker.isLoggedIn() && reguserid == LocalData.reguserid) {
                // 自己的评论，可删除或复制
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(context.getString(R.string.cancel))
                        .setOtherButtonTitles(new OtherBtnTitleStyle(context.getString(R.string.delete), Color.RED),
                                new OtherBtnTitleStyle(context.getString(R.string.copy)))
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                                // Index 0 is delete and any other index is copy, following the
                                // button order above.
                                if (pos == 0) {
                                    // Deletes by the comment's own id and reloads on success to
                                    // redraw the list and counts.
                                    StoryApi.getInstance().deleteComment(context, comment.getUsercommentid(), new ResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            if (JsonUtils.issuc(response)) {
                                                loadDetail();
                                            }
                                        }
                                    });
                                } else {
                                    // onShare copies the comment text to the clipboard; it does
                                    // not open the share dialog.
                                    onShare(comment.getContent());
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            } else {
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(context.getString(R.string.cancel))
                        .setOtherButtonTitles(new OtherBtnTitleStyle(context.getString(R.string.respond), Color.RED),
                                new OtherBtnTitleStyle(context.getString(R.string.copy)), new OtherBtnTitleStyle(context.getString(R.string.report)))
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                                if (!LoginChecker.isLoggedIn()) {
                                    LoginNavigator.toLogin(context);
                                } else {
                                    // Indexes follow the button order: 0 reply, 1 copy, anything
                                    // else report.
                                    if (pos == 0) {
                                        commentEditText.setHint("回复" + comment.getUsername());
                                        commentEditText.requestFocus();
                                        InputHelper.showKeyboard(commentEditText);
                                        // Reply mode: the send button posts a reply to this author
                                        // until a touch on the list or a successful send restores
                                        // CommentSendListener.
                                        sendButton.setOnClickListener(new ReplyClickListener(comment.getReguserid()));
                                    } else if (pos == 1) {
                                        onShare(comment.getContent());
                                    } else {
                                        // As with story reports, only the toast is shown.
                                        ToastUtil.show(context, R.string.report_success);
                                    }
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            }
        }
    }

    /**
     * 检查评论长度是否满足输出要求<br>
     * 
     * @return 是否满足
     */
    private boolean checkCommentLength() {
        boolean isContentLegal = true;
        if (commentEditText.getText().toString().length() > MAX_COMMENT_LENGTH) {
            // Over the limit, a dialog replaces the keyboard; dismissing it refocuses the input
            // and reopens the keyboard so the user can shorten the text.
            ConfirmDialog dialog = new ConfirmDialog(this, "只能输入140字");
            dialog.setButton("知道了");
            dialog.setListener(new ConfirmListener() {
                @Override
                public void onButtonClick(int index, ConfirmDialog confirmDialog) {
                    confirmDialog.cancel();
                    commentEditText.requestFocus();
                    InputHelper.showKeyboard(StoryDetailActivity.this);
                }
            });
            dialog.show();
            InputHelper.hideKeyboard(this);
            isContentLegal = false;
        }
        return isContentLegal;
    }

    private void onShare(String content) {
        ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The content goes to the system clipboard as plain text with the label "text".
        ClipData clipData = ClipData.newPlainText("text", content);
        cManager.setPrimaryClip(clipData);
    }

    /**
     * Adapter for the horizontal praise avatar row; its list and inflater are inherited from
     * MyBaseAdapter.
     */
    private class AttitudeAdapter extends MyBaseAdapter<StoryDetailAttitudeItem> {

        public AttitudeAdapter(Context context) {
            super(context);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            StoryDetailAttitudeItem item = list.get(position);
            AttitudeViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the view tag, so findViewById runs once per
            // row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user_head, null);
                viewHolder = new AttitudeViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AttitudeViewHolder) convertView.getTag();
            }
            // Only the avatar is drawn; each row shows one praising user's head image.
            ImageLoader.getInstance().displayImage(item.getHeadurl(), viewHolder.avatarView, App.headoptions);
            return convertView;
        }

        class AttitudeViewHolder {

            CircleImageView avatarView;

            public AttitudeViewHolder(View view) {
                avatarView = (CircleImageView) view.findViewById(R.id.attitude_head);
            }
        }
    }
}
