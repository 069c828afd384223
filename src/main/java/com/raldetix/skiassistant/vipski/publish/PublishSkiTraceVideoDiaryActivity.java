/*
 * Publishes a ski-trace video diary. The PublishInfo passed in the "publish_info" extra is filled
 * in by the snow-pack picker, the date callback and the content editor. A video comes back from a
 * list or preview activity as a VideoInfo. The toolbar text runs publish, which checks the fields
 * and then uploads straight away when a compressed file already exists, or compresses first and
 * continues from the compressor callbacks into uploadVideo. progressHandler drives simulated
 * progress for both dialogs, and a message whose arg1 is 1 resets that dialog's counter.
 */
package com.raldetix.skiassistant.vipski.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.view.TopView;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.vipski.publish.api.PublishApi;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.publish.model.PublishOptions;
import com.raldetix.skiassistant.vipski.publish.view.EditLimitCountView;
import com.raldetix.skiassistant.vipski.publish.view.SkiTraceDiaryParameView;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;
import com.raldetix.skiassistant.vipski.util.video.activity.VideoListActivity;
import com.raldetix.skiassistant.vipski.util.video.tools.VideoCompressor;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.widget.CompressProgressDialog;
import com.raldetix.skiassistant.vipski.widget.SnowPackPicker;
import com.raldetix.skiassistant.vipski.widget.UploadProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 雪迹视频日记
 * 
 * 
 */
public class PublishSkiTraceVideoDiaryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        TopView.OnRightTextClickListener, SkiTraceDiaryParameView.OnParameViewListener, VideoCompressor.CompressCallback,
        SnowPackPicker.OnPickerClickListener {

    private TopView topView;

    private SnowPackPicker snowPackPicker;

    private SkiTraceDiaryParameView paramView;

    private EditLimitCountView contentView;

    private ImageView videoAddButton, videoPreview;

    /**
     * Request code shared by the video list and the preview screen, so onActivityResult handles a
     * result from either one the same way.
     */
    private static final int REQUEST_VIDEO = 0;

    /**
     * Shared state that the picker and date callbacks write and that publish and uploadVideo read;
     * it stays null when the intent has no "publish_info" extra.
     */
    private PublishInfo publishInfo;

    /**
     * Null until a video is picked; onCompressFinished replaces it with the compressor's result,
     * whose fixed path is the file that gets uploaded.
     */
    private VideoInfo videoInfo;

    /**
     * Values of Message.what for progressHandler; arg1 of 1 on the first message of a run resets
     * the counter.
     */
    private static final int MSG_COMPRESS = 1, MSG_UPLOAD = 3, MSG_DONE = 4;

    private CompressProgressDialog compressDialog;

    private UploadProgressDialog uploadDialog;

    private long compressStartTime;

    /**
     * Ski type names from the server; a type tag's click position indexes this list.
     */
    private List<String> skiTypes;


    public void initViews() {
        loadSkiTypes();
        topView = (TopView) findViewById(R.id.toolbar);
        topView.setRightText("发布", this);
        snowPackPicker = (SnowPackPicker) findViewById(R.id.snowpack_picker);
        snowPackPicker.setOnSnowPackPickerClickListener(this);
        paramView = (SkiTraceDiaryParameView) findViewById(R.id.ski_tarceParameView);
        paramView.setOnParameViewListener(this);
        contentView = (EditLimitCountView) findViewById(R.id.etlimit_content);
        videoAddButton = (ImageView) findViewById(R.id.ski_tarce_video_add);
        videoPreview = (ImageView) findViewById(R.id.ski_tarce_video);
        videoAddButton.setOnClickListener(this);
        videoPreview.setOnClickListener(this);
        // Touching the scroll view hides the soft keyboard through onTouch.
        findViewById(R.id.scrollview).setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Read after initViews; if the extra is missing, publish returns silently and the picker
        // and date callbacks would hit a null publishInfo.
        publishInfo = (PublishInfo) getIntent().getSerializableExtra("publish_info");
    }

    protected int getLayoutId() {
        return R.layout.activity_ski_diary_video_publish;
    }

    private void loadSkiTypes() {
        PublishApi.getInstance().getOptions(this, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                // Builds the option lists from the JSON result of the asynchronous options
                // request.
                final PublishOptions options = new JsonData(result).getBean(PublishOptions.class);
                paramView.setDayTags(options.getDaysStr());
                skiTypes = options.getSkitypesStr();
                paramView.setTypeTags(skiTypes);
                // The skill tags start with the subtypes of the first ski type; an empty type list
                // or null subtypes leaves them unset.
                if (skiTypes.size() > 0) {
                    List<String> tags = options.getSkiTypeSubs(skiTypes.get(0));
                    if (tags != null) {
                        paramView.setSkillTags(tags);
                    }
                }

                // Registered only after the options arrive. Tapping type tag 2, for example, shows
                // the subtypes of skiTypes.get(2).
                paramView.setonTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        paramView.setSkillTags(options.getSkiTypeSubs(skiTypes.get(position)));
                    }
                });
            }
        });
    }

    /***
     * 校验发布信息，必要时压缩视频后上传
     */
    private void publish(PublishInfo publishData) {
        // A missing PublishInfo aborts without any message.
        if (publishData == null)
            return;
        if (videoInfo == null) {
            ToastUtil.show(context, "请添加视频");
            return;
        }
        int reguserid = publishData.getReguserid();
        String content = contentView.getContent();
        // The limit is 140 characters: 140 passes, 141 shows a toast and stops.
        if (content.length() > 140) {
            ToastUtil.show(context, "超过字数限制");
            return;
        }
        // The content is stored before the remaining checks, so it stays in publishInfo even if a
        // later check fails.
        publishData.setContent(content);
        // 0 means no date was picked; onDatePicked sets a non-zero value.
        if (publishData.getPublishtime() == 0) {
            ToastUtil.show(context, "请选择发布时间");
            return;
        }
        int placeid = publishData.getPlaceid();
        String placeName = publishData.getPlacename();
        // A negative id or an empty name both count as no snow pack chosen.
        if (placeid < 0 || TextUtils.isEmpty(placeName)) {
            ToastUtil.show(context, "请选择雪场");
            return;
        }
        // If the video already has a fixed-path file on disk, compression is skipped. Otherwise
        // VideoCompressor reports back through onCompressStart, and then either
        // onCompressFinished, which calls uploadVideo, or onCompressFailed.
        if (!TextUtils.isEmpty(videoInfo.getFixedPath()) && new File(videoInfo.getFixedPath()).exists()) {
            uploadVideo();
        } else {
            VideoCompressor.compress(context, videoInfo, this);
        }
    }

    @Override
    public void onRightTextClick() {
        publish(publishInfo);
    }

    @Override
    public void onPicked(View v, Place place) {
        // The label and publishInfo are updated together; publish checks the id and name stored
        // here.
        paramView.setPackName(place.getName());
        publishInfo.setPlacename(place.getName());
        publishInfo.setPlaceid(place.getPlaceid());
    }

    @Override
    public void onDatePicked(Long dateInMills) {
        publishInfo.setPublishtime(dateInMills);
    }

    @Override
    public void onSnowPackClick() {
        // Each tap toggles the picker between visible and gone.
        if (snowPackPicker.getVisibility() == View.VISIBLE) {
            snowPackPicker.setVisibility(View.GONE);
        } else {
            snowPackPicker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ski_tarce_video_add:
            // The chosen VideoInfo arrives in onActivityResult under the "data" extra.
            startActivityForResult(new Intent(context, VideoListActivity.class), REQUEST_VIDEO);
            break;
        case R.id.ski_tarce_video:
            // The preview is visible only once videoInfo is non-null, so getPath() has a video
            // here. Its result replaces videoInfo just as a new pick does.
            Intent i = new Intent(context, VideoPreviewActivity.class);
            i.putExtra("EXTRA_INDEX", videoInfo.getPath());
            startActivityForResult(i, REQUEST_VIDEO);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_VIDEO:
            // A result other than RESULT_OK keeps the current video; an OK result with no "data"
            // extra clears the thumbnail and brings back the add button.
            if (resultCode == Activity.RESULT_OK) {
                videoInfo = (VideoInfo) data.getSerializableExtra("data");
                if (videoInfo != null) {
                    videoPreview.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(videoInfo.getVideoPhotoPath(), videoPreview, App.bigoptions);
                    videoAddButton.setVisibility(View.GONE);
                } else {
                    videoAddButton.setVisibility(View.VISIBLE);
                    videoPreview.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCompressStart() {
        compressDialog = new CompressProgressDialog(context);
        // 显示进度，此处可使用模拟进度，
        // 如果使用实际进度，请注意MessageHandler进度匹配问题
        compressDialog.show();
        compressDialog.setCancelable(false);
        // arg1 of 1 makes the handler restart the compress percentage from 0.
        progressHandler.sendMessage(progressHandler.obtainMessage(MSG_COMPRESS, 1, 0));
        compressStartTime = System.currentTimeMillis();
    }

    @Override
    public void onCompressFinished(VideoInfo info) {
        videoInfo = info;
        // Dismissing the dialog also stops the ticks, since the handler only reschedules while the
        // dialog is showing; removeMessages drops a tick that is already queued.
        compressDialog.dismiss();
        progressHandler.removeMessages(MSG_COMPRESS);
        uploadVideo();
    }

    private void uploadVideo() {
        uploadDialog = new UploadProgressDialog(context);
        uploadDialog.show();
        uploadDialog.setCancelable(false);
        uploadDialog.setMessage("正在上传");
        // 4000 matches the handler's 100 steps of 40 units.
        uploadDialog.getProgressBar().setMax(4000);
        progressHandler.sendMessage(progressHandler.obtainMessage(MSG_UPLOAD, 1, 0));
        try {
            // Sends the publishInfo fields, the selected day, type and skill tags, and the current
            // time; a missing video file lands in the catch below.
            PublishApi.getInstance().publishVideoDiary(publishInfo.getReguserid(), publishInfo.getType(), publishInfo.getContent(), new File(videoInfo.getFixedPath()), publishInfo.getPlaceid(), publishInfo.getPlacename(),
                    publishInfo.getPublishtime(), paramView.getDaySelectedTag(), paramView.getTypeSelectedTag(), getSkillTagsString(), publishInfo.getSource(),
                    System.currentTimeMillis(), context, new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Only a successful response deletes the uploaded file and closes the
                            // screen. Any other response shows a failure message and lets onFinish
                            // close the dialog.
                            if (JsonUtils.issuc(response)) {
                                // Removing the uploaded file means a later publish has no
                                // fixed-path file to reuse and compresses again.
                                new File(videoInfo.getFixedPath()).delete();
                                setResult(Activity.RESULT_OK);
                                ToastUtil.show(context, R.string.publish_success);
                                finish();
                            } else {
                                ToastUtil.show(context, "发布失败，请重试");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
                            ToastUtil.show(context, "发布失败，请重试");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish stops the progress ticks and closes the dialog on success,
                            // on a rejected response and on a network failure.
                            progressHandler.removeMessages(MSG_UPLOAD);
                            uploadDialog.dismiss();
                        }
                    });
        } catch (FileNotFoundException e) {
            // The file vanished before the request was sent, so the progress is torn down here
            // because no onFinish will come.
            progressHandler.removeMessages(MSG_UPLOAD);
            uploadDialog.dismiss();
            ToastUtil.show(context, "请重新选择视频");
        }
    }

    /**
     * Joins the selected skill tags with commas without a trailing one: ["a","b","c"] gives
     * "a,b,c", and no selection gives "".
     */
    private String getSkillTagsString() {
        List<String> tags = paramView.getSkillSelectedTags();
        String result = "";
        if (tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (i != 0) {
                    result += ",";
                }
                result += tags.get(i);
            }
        }
        return result;
    }

    @Override
    public void onCompressFailed() {
        // videoInfo is left as it was, so the next publish goes back through the fixed-path check.
        compressDialog.dismiss();
        progressHandler.removeMessages(MSG_COMPRESS);
        ToastUtil.show(context, "视频压缩失败");
    }

    private Handler progressHandler = new Handler() {
        // Counters kept between ticks in the handler itself; the first message of each run resets
        // them.
        private int compressValue, uploadValue;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_COMPRESS:
                if (msg.arg1 == 1) {
                    compressValue = 0;
                }
                // Each tick adds 900 and shows value/900 as a percent every 900 ms: 1%, 2% … 98%,
                // about 88 s. The tick after reaching 98*900 shows the preparing text and
                // schedules no more.
                if (compressValue < 98 * 900) {
                    if (compressDialog != null && compressDialog.isShowing()) {
                        compressValue += 900;
                        compressDialog.setMessage("正在压缩 " + (compressValue / 900) + "%");
                        sendEmptyMessageDelayed(MSG_COMPRESS, 900);
                    }
                } else {
                    compressDialog.setMessage("上传准备中...");
                }
                break;
            case MSG_UPLOAD:
                if (msg.arg1 == 1) {
                    uploadValue = 0;
                }
                // Simulated upload bar against setMax(4000). It takes 40 units every 40 ms, so it
                // fills in 100 ticks, about 4 s, then stays full until onFinish dismisses the
                // dialog. Both counters live in the handler and are reset when a run starts.
                if (uploadValue < 100 * 40) {
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadValue += 40;
                        PublishSkiTraceVideoDiaryActivity.this.uploadDialog.getProgressBar().setProgress(uploadValue);
                        PublishSkiTraceVideoDiaryActivity.this.uploadDialog.setMessage("正在上传");
                        sendEmptyMessageDelayed(MSG_UPLOAD, 40);
                    }
                }
                break;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard and moves focus to the touched view; returning false leaves the touch
        // to the scroll view so scrolling still works.
        InputHelper.hideKeyboard(context);
        v.requestFocusFromTouch();
        return false;
    }
}
