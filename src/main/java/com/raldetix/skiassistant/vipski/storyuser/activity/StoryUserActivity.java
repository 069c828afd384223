/*
 * A profile screen for one user, with a header holding the avatar, a blurred background, sex,
 * name, remark and a message button above a list of that user's stories. onCreate reads reguserid,
 * builds the header and list in unregisterMessageReceiver, which inflates the header through
 * unbindMessageService, and then loadUserData fetches the profile through StoryApi for bindUser to
 * display. Scrolling fades the top bar in and swaps icons between white and blue sets. Returning
 * RESULT_OK from a story detail reloads the profile, and the base class's tip hooks toggle a tip
 * view.
 */
package com.raldetix.skiassistant.vipski.storyuser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.messagecenter.MessageCenterActivity;
import com.raldetix.skiassistant.vipski.storyuser.adapter.StoryListAdapter;
import com.raldetix.skiassistant.vipski.storyuser.api.StoryApi;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryListIem;
import com.raldetix.skiassistant.vipski.storyuser.entity.UserProfile;
import com.raldetix.skiassistant.vipski.storyuser.util.BitmapBlurUtil;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.usermsg.activity.BaseMessageCenterActivity;
import com.raldetix.skiassistant.vipski.usermsg.activity.ChatActivity;
import com.raldetix.skiassistant.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class StoryUserActivity extends BaseMessageCenterActivity {

    private RelativeLayout topBar;
    private View topLine;
    private LinearLayout backButton;
    private ImageView backIcon;
    private TextView backTitle;
    private TextView topTitle;
    private ImageView moreButton;
    private View msgButton;
    private ListView storyListView;

    private int userId;

    private View headerView;
    private ImageView headerBg;
    private TextView headerRemark;
    private ImageView headerSex;
    private TextView headerName;
    private CircleImageView headerHead;
    private Button headerMsgButton;

    private StoryListAdapter adapter;
    private List<StoryListIem> stories;

    private static final int REQUEST_CODE_STORY = 0;
    private View emptyTip;
    /**
     * The list's adapter wraps the header, so position 0 is the header; its data is null, which
     * the null check turns into no action.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StoryListIem item = (StoryListIem) storyListView.getAdapter().getItem(position);
            if (item != null) {
                // The result comes back to onActivityResult under REQUEST_CODE_STORY.
                StoryDetailActivity.startForResult(StoryUserActivity.this, item.getStoryid(),
                        REQUEST_CODE_STORY);
            }
        }
    };

    /**
     * The user id travels under the reguserid extra that unregisterMessageReceiver reads.
     */
    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, StoryUserActivity.class);
        intent.putExtra("reguserid", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_user);
        // Views and the story list must exist before loadUserData, whose response handler fills
        // them through bindUser.
        unregisterMessageReceiver();
        loadUserData();

    }

    private void unregisterMessageReceiver() {
        userId = getIntent().getIntExtra("reguserid", -1);
        // -1 marks a missing extra, and the activity is then finished.
        if (userId == -1) {
            finish();
        }
        // The header must be inflated before addHeaderView below, and after userId is read,
        // because it decides the header message button's visibility.
        unbindMessageService();
        topBar = (RelativeLayout) findViewById(R.id.story_user_top);
        topLine = findViewById(R.id.story_user_topline);
        backButton = (LinearLayout) findViewById(R.id.story_user_back);
        backTitle = (TextView) findViewById(R.id.story_user_back_tit);
        topTitle = (TextView) findViewById(R.id.story_user_top_title);
        backIcon = (ImageView) findViewById(R.id.story_user_back_icon);
        moreButton = (ImageView) findViewById(R.id.story_user_more);
        msgButton = findViewById(R.id.story_user_msg);
        emptyTip = findViewById(R.id.story_user_tip);
        storyListView = (ListView) findViewById(R.id.story_user_lv);
        storyListView.setOnScrollListener(scrollListener);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        storyListView.addHeaderView(headerView);
        adapter = new StoryListAdapter(context);
        storyListView.setAdapter(adapter);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        msgButton.setOnClickListener(clickListener);
        storyListView.setOnItemClickListener(itemClickListener);

        // The bar and its divider start transparent with the title hidden, matching the
        // scrolled-to-top state that onScroll restores.
        topBar.getBackground().setAlpha(0);
        topLine.getBackground().setAlpha(0);
        topTitle.setVisibility(View.GONE);
        // bindUser later clears and refills this same list and then notifies the adapter.
        stories = new ArrayList<>();
        adapter.setData(stories);
    }

    @SuppressLint("InflateParams")
    private void unbindMessageService() {
        // Inflating with a null parent leaves layout to the ListView that hosts the header, hence
        // the lint suppression.
        headerView = getLayoutInflater().inflate(R.layout.header_storyuser, null);
        headerBg = (ImageView) headerView.findViewById(R.id.user_detail_header_bg);
        headerRemark = (TextView) headerView.findViewById(R.id.user_detail_header_remark);
        headerSex = (ImageView) headerView.findViewById(R.id.user_detail_header_sex_iv);
        headerName = (TextView) headerView.findViewById(R.id.user_detail_header_name);
        headerHead = (CircleImageView) headerView.findViewById(R.id.user_detail_header_head);
        headerMsgButton = (Button) headerView.findViewById(R.id.user_detail_header_btn_msg);
        // The message button is hidden on the logged-in user's own profile.
        if (LoginChecker.isCurrentUser(userId)) {
            headerMsgButton.setVisibility(View.GONE);
        } else {
            headerMsgButton.setVisibility(View.VISIBLE);
        }
        headerMsgButton.setOnClickListener(clickListener);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The header is list item 0; its top becomes negative as it scrolls up, and scrollY
            // and topHeight stay 0 once the header is off screen.
            View firstView = null;
            int scrollY = 0;
            int topHeight = 0;
            if (firstVisibleItem == 0) {
                firstView = view.getChildAt(0);
                if (firstView != null) {
                    scrollY = firstView.getTop();
                    topHeight = firstView.getHeight();
                }
            }
            // A header resting at the top, or no first child, means a transparent bar with white
            // icons; any other scroll state switches to blue icons.
            if (firstVisibleItem == 0 && scrollY == 0) {
                backIcon.setImageResource(R.drawable.btn_back_white);
                backTitle.setTextColor(0xffffffff);
                registerMessageReceiver();
                topBar.getBackground().setAlpha(0);
                topLine.getBackground().setAlpha(0);
            } else {
                backIcon.setImageResource(R.drawable.btn_back_blue);
                backTitle.setTextColor(0xff04ade5);
                bindMessageService();
            }

            if (firstVisibleItem == 0 && scrollY != 0) {
                // topHeight + scrollY is the header's visible height; under 200 pixels the bar
                // becomes opaque and shows the title.
                if ((topHeight + scrollY) < 200) {
                    topBar.getBackground().setAlpha(255);
                    topLine.getBackground().setAlpha(255);
                    topTitle.setVisibility(View.VISIBLE);
                } else {
                    // Alpha grows with the scrolled fraction, for example a 600-pixel header
                    // scrolled to top -300 gives 300*255/600 = 127 by integer division.
                    int alpha = (-scrollY) * 255 / topHeight;
                    topBar.getBackground().setAlpha(alpha);
                    topLine.getBackground().setAlpha(alpha);
                    topTitle.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sets the white icon variants used while the bar is transparent.
     */
    protected void registerMessageReceiver() {
        moreButton.setImageResource(R.drawable.common_btn_more_white);
        msgButton.setBackgroundResource(R.drawable.mine_btn_inform_white_01);
    }

    /**
     * Sets the blue icon variants used once the list has scrolled.
     */
    protected void bindMessageService() {
        moreButton.setImageResource(R.drawable.common_btn_more_blue);
        msgButton.setBackgroundResource(R.drawable.mine_btn_inform_blue_01);
    }

    private void loadUserData() {
        // Only success is handled; a failed request or a profile that cannot be parsed leaves the
        // screen as it was.
        StoryApi.getInstance().getUserInfo(context, userId, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
                JsonData data = new JsonData(response);
                UserProfile profile = data.getBean(UserProfile.class);
                if (profile != null) {
                    bindUser(profile);
                }
            }
        });
    }

    /**
     * The avatar loads asynchronously and the listener fills headerBg twice, first when loading
     * starts and again when it completes. When it starts, the current drawing cache or the default
     * portrait is used. When it completes, a snapshot of the loaded avatar is used. Each source is
     * blurred twice with BitmapBlurUtil using the argument 25.
     */
    private void bindUser(UserProfile profile) {
        ImageLoader.getInstance().displayImage(profile.getHeadurl(), headerHead, App.headoptions,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(uri, view, bitmap);
                        if (bitmap != null) {
                            // The drawing cache is enabled only around the snapshot and disabled
                            // again afterwards.
                            headerHead.setDrawingCacheEnabled(true);
                            Bitmap sinaBitmap = Bitmap.createBitmap(headerHead
                                    .getDrawingCache());
                            Bitmap blurSinaBitmap = BitmapBlurUtil.blur(sinaBitmap,
                                    context, 25);
                            Bitmap twiceBlurSinaBitmap = BitmapBlurUtil.blur(Bitmap
                                    .createBitmap(blurSinaBitmap), context, 25);
                            // The first blur result is recycled once the second pass has been
                            // produced from it; only the twice-blurred bitmap stays on screen.
                            blurSinaBitmap.recycle();
                            headerBg.setImageBitmap(twiceBlurSinaBitmap);
                            headerHead.setDrawingCacheEnabled(false);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        super.onLoadingStarted(uri, view);
                        headerHead.setDrawingCacheEnabled(true);
                        Bitmap bitmap = headerHead.getDrawingCache();
                        // Before any image is drawn the cache can be null, so the default portrait
                        // resource serves as the blur source.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.mine_img_headportrait);
                        }
                        Bitmap sinaBitmap = Bitmap.createBitmap(bitmap);
                        Bitmap blurSinaBitmap = BitmapBlurUtil.blur(sinaBitmap,
                                context, 25);
                        Bitmap twiceBlurSinaBitmap = BitmapBlurUtil.blur(Bitmap
                                .createBitmap(blurSinaBitmap), context, 25);
                        blurSinaBitmap.recycle();
                        headerBg.setImageBitmap(twiceBlurSinaBitmap);
                        headerHead.setDrawingCacheEnabled(false);
                    }
                });
        // A true sex flag selects the woman icon and false selects the man icon.
        if (profile.getSex()) {
            headerSex.setImageResource(R.drawable.woman_icon);
        } else {
            headerSex.setImageResource(R.drawable.man_icon);
        }
        headerName.setText(profile.getUsername());
        String remark = profile.getRemark();
        // A null remark shows a default signature text.
        headerRemark.setText(remark == null ? "我的签名" : remark);
        List<StoryListIem> profileStories = profile.getStorylist();
        // A non-empty story list replaces the current stories and hides the empty view; otherwise
        // the list is cleared and the empty view shows a message chosen by whether the profile is
        // the logged-in user's.
        if (profileStories != null && profileStories.size() > 0) {
            stories.clear();
            stories.addAll(profileStories);
            adapter.notifyDataSetChanged();
            findViewById(R.id.story_user_empty_view).setVisibility(View.GONE);
        } else {
            stories.clear();
            adapter.notifyDataSetChanged();
            findViewById(R.id.story_user_empty_view).setVisibility(View.VISIBLE);
            if (LoginChecker.isCurrentUser(profile.getReguserid())) {
                ((TextView) findViewById(R.id.story_user_tv_empty)).setText("快去雪场签到晒图吧~");
            } else {
                ((TextView) findViewById(R.id.story_user_tv_empty)).setText("ta很懒，什么也没发~");
            }
        }

        // The title is set here but is shown only while onScroll keeps the bar opaque.
        topTitle.setText(profile.getUsername());

    }

    /**
     * One listener serves the back, more and message buttons in the bar and the message button in
     * the header.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.story_user_back:
                    finish();
                    break;
                case R.id.story_user_msg:
                    startActivity(new Intent(context, MessageCenterActivity.class));
                    break;
                case R.id.story_user_more:
                    // The more button needs a login, then opens an action sheet with a cancel
                    // entry and a red report entry.
                    if (!LoginChecker.isLoggedIn()) {
                        LoginNavigator.toLogin(context);
                        return;
                    }
                    ActionSheet
                            .createBuilder(StoryUserActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle(context.getString(R.string.cancel))
                            .setOtherButtonTitles(
                                    new ActionSheet.OtherBtnTitleStyle[]{new ActionSheet.OtherBtnTitleStyle(
                                            context.getString(R.string.report),
                                            0xffff0000)}).setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                                    // Report checks the login again, and its handler only shows a
                                    // success toast.
                                    if (!LoginChecker.isLoggedIn()) {
                                        LoginNavigator.toLogin(context);
                                        return;
                                    }
                                    ToastUtil.show(context, R.string.report_success);
                                }
                            }).show();
                    break;
                case R.id.user_detail_header_btn_msg:
                    if (LoginChecker.isLoggedIn()) {
                        // The chat opens with the viewed user's id and the name currently shown in
                        // the header.
                        ChatActivity.start(context, userId,
                                headerName.getText().toString());
                    } else {
                        LoginNavigator.toLogin(context);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume so that a login made in another screen takes
        // effect.
        updateActionVisibility();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMessageUpdated() {

    }

    @Override
    protected void onTipShown() {
        emptyTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTipHidden() {
        emptyTip.setVisibility(View.GONE);
    }

    @Override
    protected int getMessageCenterType() {
        return userId;
    }

    private void updateActionVisibility() {
        // LocalData.reguserid is unboxed only after isLoggedIn returns true, because the && stops
        // evaluation otherwise; the own profile shows the message button instead of more.
        if (LoginChecker.isLoggedIn() && LocalData.reguserid.intValue() == userId) {
            moreButton.setVisibility(View.GONE);
            msgButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            msgButton.setVisibility(View.GONE);
        }
        // Applies the same own-profile rule for the header message button as unbindMessageService.
        if (!LoginChecker.isCurrentUser(userId)) {
            headerMsgButton.setVisibility(View.VISIBLE);
        } else {
            headerMsgButton.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the view with unspecified specs to its natural size, lays it out at the origin and
     * returns its drawing cache as the bitmap.
     */
    public static Bitmap captureViewBitmap(View view) {
        // 测量使得view指定大小
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // 调用layout方法布局后，可以得到view的尺寸大小（left，top，right。bottom）
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile and stories are fetched again only when the story detail reports RESULT_OK.
        if (requestCode == REQUEST_CODE_STORY && resultCode == Activity.RESULT_OK) {
            loadUserData();
        }
    }
}
