/*
 * Shows one diary entry passed as a DiaryItem in the extra "data". initViews binds the views and
 * showData fills them, showing the image grid for datatype 1 or a video thumbnail for datatype 2.
 * Tapping an image opens a pager at that image, and tapping the video opens a full-screen player
 * with the video URL. For logged-in users the more button offers sharing, with the first image's
 * thumbnail or the video thumbnail as the picture, or deleting the story on the server, which sets
 * RESULT_OK and closes the page.
 */
package com.raldetix.skiassistant.vipski.skitrace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryItem;
import com.raldetix.skiassistant.vipski.storyuser.activity.ImagePagerActivity;
import com.raldetix.skiassistant.vipski.storyuser.api.StoryApi;
import com.raldetix.skiassistant.vipski.storyuser.entity.ThumbnailImage;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.storyuser.widget.ActionSheet;
import com.raldetix.skiassistant.vipski.storyuser.widget.MultilImageView;
import com.raldetix.skiassistant.vipski.util.video.player.FullScreenVideoPlayerActivity;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 滑雪日记 图片/视频详情
 */
public class SkiTraceDiaryImageDeatilActivity extends ShareDialogActivity implements View.OnClickListener,CommonTopView.OnRightClickListener {

    private CommonTopView topBar;
    private TextView timeView;
    private TextView locationView;
    private TextView contentView;
    private ImageView videoThumbView;
    private MultilImageView imageView;
    private View videoView;
    private TagCloudView tagCloudView;

    private DiaryItem diaryItem;  //数据
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initViews checks the extra, so a missing item still
        // inflates the layout before the page finishes.
        setContentView(R.layout.activity_ski_diary_image_deatil);

        initViews();
    }

    /**
     * Started from a Fragment so the result goes to that fragment's onActivityResult; the key
     * "data" matches the one initViews reads.
     */
    public static void startForResult(DiaryItem item,Fragment fragment,int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SkiTraceDiaryImageDeatilActivity.class);
        intent.putExtra("data",item);
        fragment.startActivityForResult(intent,requestCode);
    }


    private void initViews() {
        diaryItem = (DiaryItem) getIntent().getSerializableExtra("data");

        // Without an item, finish is called and no view is bound; onCreate then returns normally
        // with the view fields still null.
        if (diaryItem == null) finish();
        else {
            topBar = (CommonTopView) findViewById(R.id.toolbar);
            topBar.setTitleImage(R.drawable.ski);
            topBar.setRightImage(R.drawable.common_btn_more_blue,this);

            timeView = (TextView) findViewById(R.id.image_detail_time);
            contentView = (TextView) findViewById(R.id.image_detail_content);
            locationView = (TextView) findViewById(R.id.image_detail_location);
            imageView = (MultilImageView) findViewById(R.id.diary_image_mutilimage);
            //播放视频
            videoView = findViewById(R.id.diary_image_video);
            videoThumbView = (ImageView) findViewById(R.id.diary_video_image);

            tagCloudView = (TagCloudView) findViewById(R.id.diary_image_lables);

            videoView.setOnClickListener(this);

            showData();
        }
    }

    private void showData() {

        tagCloudView.setTags(diaryItem.getLabels());
        // The format keeps only month and day, so the year of the entry is not shown.
        timeView.setText(TimeUtil.getFormatTime(diaryItem.getStarttime(),"MM月dd日"));
        locationView.setText(diaryItem.getLocation());
        // Null or empty content hides the text view completely instead of leaving an empty gap.
        if (TextUtils.isEmpty(diaryItem.getContent())) contentView.setVisibility(View.GONE);
        else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(diaryItem.getContent());
        }
        // Datatypes other than 1 or 2 change neither view, so both keep the visibility set in the
        // layout.
        switch (diaryItem.getDatatype()){
            case 1:   //图片
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                //计算最大宽度
                int maxWidth = ScreenUtil.getScreenWidth(context) - layoutParams.leftMargin - layoutParams.rightMargin;
                imageView.setImages(diaryItem.getImagelist(),maxWidth);
                //设置点击图片事件
                imageView.setOnItemClickListener(new MultilImageView.ImageClickListener() {
                    @Override
                    public void onImageClick(View view, int position, ThumbnailImage thumbnail) {
                        // The URLs of all images are collected so the pager can swipe through the
                        // whole set, starting at the tapped position.
                        List<ThumbnailImage> data = diaryItem.getImagelist();
                        ArrayList<String> imageUrls = new ArrayList<>();

                        for (ThumbnailImage thumbnailImage : data) {
                            imageUrls.add(thumbnailImage.getImagurl());
                        }

                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        intent.putExtra("image_index",position);
                        context.startActivity(intent);

                        // The fade transition is applied only when context is an Activity, because
                        // overridePendingTransition exists only there.
                        if (context instanceof Activity){
                            ((Activity) context).overridePendingTransition(R.anim.fade_in_300,R.anim.fade_out_300);
                        }
                    }
                });
                break;
            case 2:    //视频

                //显示视频，隐藏图片
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                // The video thumbnail is loaded asynchronously with the app's shared
                // App.bigoptions display options.
                ImageLoader.getInstance().displayImage(diaryItem.getThumbnail()
                        ,videoThumbView
                        ,App.bigoptions
                );
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.diary_image_video: //点击视频
                Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
                // The video URL is passed under the key "EXTRA_INDEX", which the player activity
                // has to read back.
                intent.putExtra("EXTRA_INDEX",diaryItem.getVideourl());
                context.startActivity(intent);
                break;
        }
    }


    @Override
    public void onRightClick() {
        if (!LoginChecker.isLoggedIn()) {
            LoginNavigator.toLogin(context);
            return;
        }


        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(context.getString(R.string.cancel))
                .setOtherButtonTitles(
                        new ActionSheet.OtherBtnTitleStyle(context.getString(R.string.share)),
                        new ActionSheet.OtherBtnTitleStyle(context.getString(R.string.delete))
                )
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is share; any other index is delete.
                        if (index == 0) {
                            if (diaryItem != null){
                                final String userName = LocalData.userDetail.getUsername();
                                String title = userName +"的滑雪日记";
                                String lookInfo = "来自有用的滑雪助手";
                                // Non-empty diary content replaces the default share text.
                                if(!TextUtils.isEmpty(diaryItem.getContent())) {
                                    lookInfo = diaryItem.getContent();
                                }

                                String url = null;
                                switch (diaryItem.getDatatype()) {
                                    case 1: {   //图片
                                        // The first image's thumbnail URL is used as the share
                                        // picture; an empty list leaves url null, so share
                                        // receives a null image.
                                        if(diaryItem.getImagelist().size() > 0) {
                                            url = ((ThumbnailImage) diaryItem.getImagelist().get(0)).getThumbnail();
                                        }
                                    }
                                    break;
                                    case 2:  //视频
                                        url = diaryItem.getThumbnail();
                                        break;
                                }
                                UMImage image = url == null ? null : new UMImage(context, url);
                                // The story id is passed along with the title, text and optional
                                // image.
                                share(5,diaryItem.getStoryid(),title,lookInfo,image);
                            }
                        } else {
                            // 删除服务器上的日记
                            StoryApi.getInstance().deleteStory(
                                    context,
                                    diaryItem.getStoryid(),
                                    new ResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            // The return keeps JsonUtils.onfailure from running
                                            // after a successful delete.
                                            if (JsonUtils.issuc(response)) {
                                                ToastUtil.show(context,"删除成功");
                                                setResult(RESULT_OK);
                                                finish();
                                                return;
                                            }

                                            JsonUtils.onfailure(context, response);
                                        }
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                            // On transport failure the base handler runs first,
                                            // then a failure toast appears and the page stays
                                            // open.
                                            ToastUtil.show(context,"删除失败");
                                        }
                                    }
                            );
                        }
                    }
                })
                .show();
    }
}
