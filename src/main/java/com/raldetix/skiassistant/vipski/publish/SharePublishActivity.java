/*
 * Shares a story with up to six picked images on top of a multi-image picker screen. publish
 * checks the selection, picks a story type and builds a stack of the images in left-to-right order
 * with 1-based imageIds. The first image is sent with the story request; for the single and pair
 * types that response closes the screen. For type 3 the returned storyid drives a chain of
 * uploadImage calls, each popping the next image from the shared pendingImages stack and flagging
 * the last. Each image is rotated or copied into TEMP_DIR, which is cleared on create and destroy,
 * and network failures offer a retry dialog.
 */
package com.raldetix.skiassistant.vipski.publish;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.vipski.publish.api.PublishApi;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Stack;

import org.apache.http.Header;
import org.json.JSONObject;

public class SharePublishActivity extends PublishActivity implements View.OnClickListener {

    private PublishInfo publishInfo;

    /**
     * Images still waiting to be sent, shared by the story and image callbacks; the top is always
     * the leftmost image left.
     */
    private Stack<ImageItem> pendingImages;

    /**
     * Shown around the story request only; the image uploads that follow run without it.
     */
    private MyProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishInfo = (PublishInfo) getIntent().getSerializableExtra("publish_info");
        showPublishInfo();
        // Temp copies left from an earlier run are removed before new ones are made.
        clearDirectory(AppConfig.PathConfig.TEMP_DIR);
    }

    @Override
    protected void onDestroy() {
        clearDirectory(AppConfig.PathConfig.TEMP_DIR);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_publish;
    }

    @Override
    public void initGridView() {
        super.initGridView();
        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.action).setOnClickListener(this);
        loadingDialog = new MyProgressDialog(this);
    }

    public void showPublishInfo() {
        ((TextView) findViewById(R.id.tv_snowpack)).setText(publishInfo.getPlacename());
        String title = publishInfo.getTitle();
        // A null title leaves the layout's own text in place.
        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_publish:
            // The button is disabled against double submits. It is re-enabled on an empty
            // selection, a failed story or image request, a story retry, or a declined image retry.
            v.setEnabled(false);
            publish(publishInfo);
            break;
        case R.id.action:
            // Discards the picked images and their saved copies before closing, with no result
            // set.
            selectedImages.clear();
            clearSavedImages();
            finish();
            break;
        }
    }

    // 从最左侧开始上传
    private Stack<ImageItem> buildUploadStack() {
        Stack<ImageItem> images = new Stack<ImageItem>();
        // Pushing from the end makes the first image come off first. With three images, ids "3",
        // "2", "1" are pushed and popped as "1", "2", "3".
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            selectedImages.get(i).imageId = "" + (i + 1);
            images.push(selectedImages.get(i));
        }
        return images;
    }

    private ImageItem popNextImage(Stack<ImageItem> pendingImages) {
        // Returns null on an empty stack where pop would throw EmptyStackException.
        return (!pendingImages.isEmpty() ? pendingImages.pop() : null);
    }

    public File compressAndSave(String imagePath) {
        // A positive value from readPictureDegree means the image is decoded with rotation applied
        // and saved as a timestamped JPEG; otherwise the file is copied into TEMP_DIR as it is.
        final int compressType = ImageUtils.readPictureDegree(imagePath);
        File outputFile = new File(AppConfig.PathConfig.TEMP_DIR + System.currentTimeMillis() + ".jpg");
        if (compressType > 0) {
            Bitmap bitmap = ImageUtils.decodeBitmap(imagePath, true);
            ImageUtils.saveBitmap(bitmap, outputFile.getAbsolutePath());
        } else {
            outputFile = FileUtil.copyToDirectory(imagePath, AppConfig.PathConfig.TEMP_DIR);
        }
        return outputFile;
    }

    private void publish(final PublishInfo publishData) {
        if (publishData == null) {
            return;
        }
        if (selectedImages.size() == 0) {
            ToastUtil.show(this, R.string.add_img_plz);
            findViewById(R.id.btn_publish).setEnabled(true);
            return;
        }
        final int reguserid = publishData.getReguserid();
        // The text is read from the view at publish time.
        final String content = ((TextView) findViewById(R.id.tv_publishContent)).getText().toString();
        final int placeId = publishData.getPlaceid();
        final String placeName = publishData.getPlacename();

        final int type;
        final int previewType = publishData.getType();
        // For a non-single preview type, one image gives type 2 (TYPE_PAIR), which ends after the
        // story request, and two or more give type 3, which goes on to uploadImage.
        if (previewType == PublishType.TYPE_SINGLE) {
            type = previewType;
        } else {
            type = selectedImages.size() > 1 ? 3 : 2;
        }
        pendingImages = buildUploadStack();
        // The selection is non-empty here, so the first pop always returns an image.
        ImageItem image = popNextImage(pendingImages);
        uploadStory(reguserid, type, content, compressAndSave(image.sourcePath), placeId, placeName);
    }

    private void uploadStory(final int reguserid, final int type, final String content, final File file, final int placeId,
            final String placeName) {
        try {
            // Shown on each attempt, including retries, and dismissed in onFinish.
            loadingDialog.show();
            PublishApi.getInstance().publishStory(reguserid, type, content, file, placeId, placeName, this, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (JsonUtils.issuc(response)) {
                        // Falls back to -1 when the result has no storyid.
                        int storyid = new JsonData(response).getResult().optInt("storyid", -1);
                        if (type == PublishType.TYPE_PAIR || type == PublishType.TYPE_SINGLE) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Type 3 only: the next image goes up with isFinished true when it was
                            // the last one. With three images, "2" is sent with false and "3" with
                            // true.
                            ImageItem image = popNextImage(pendingImages);
                            if (image != null) {
                                uploadImage(storyid, image, pendingImages.isEmpty());
                            }
                        }
                    } else {
                        JsonUtils.onfailure(SharePublishActivity.this, response);
                        findViewById(R.id.btn_publish).setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showConfirmDialog("发布失败是否重发?", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                // The retry reuses the same temp file and arguments.
                                uploadStory(reguserid, type, content, file, placeId, placeName);
                            }
                            findViewById(R.id.btn_publish).setEnabled(true);
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingDialog.dismiss();
                }
            });
        } catch (FileNotFoundException e) {
            // The file could not be opened, so no callback will dismiss the dialog and it is
            // closed here.
            e.printStackTrace();
            loadingDialog.dismiss();
            findViewById(R.id.btn_publish).setEnabled(true);
        }
    }

    private void uploadImage(final int storyid, final ImageItem image, final boolean isFinished) {
        try {
            // Called again on a retry, so each attempt makes a new temp copy from the source path.
            File file = compressAndSave(image.sourcePath);
            // 图片
            PublishApi.getInstance().uploadStoryImage(storyid, PublishType.TYPE_SINGLE, file, isFinished, image.imageId, this, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (!JsonUtils.issuc(response)) {
                        JsonUtils.onfailure(SharePublishActivity.this, response);
                        findViewById(R.id.btn_publish).setEnabled(true);
                        return;
                    }
                    // An empty stack means the image just sent was the last.
                    if (pendingImages.isEmpty()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        uploadImage(storyid, popNextImage(pendingImages), pendingImages.isEmpty());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showConfirmDialog("发布失败是否重发?", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                // The image was already popped, so the stack is unchanged and the
                                // same isFinished value is sent again.
                                uploadImage(storyid, image, pendingImages.isEmpty());
                            } else {
                                findViewById(R.id.btn_publish).setEnabled(true);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            findViewById(R.id.btn_publish).setEnabled(true);
        }
    }

    @Override
    protected boolean isGalleryEnabled() {
        return true;
    }

    @Override
    protected int getMaxImageCount() {
        // The picker caps the selection at 6 images.
        return 6;
    }

    /**
     * Story type codes; the multi-image type 3 in publish is written as a literal.
     */
    public interface PublishType {
        public static final int TYPE_SINGLE = 1;

        public static final int TYPE_PAIR = 2;

    }

    /**
     * Both buttons share one listener, which tells them apart by which. The window is centered at
     * 270 by 105 dp.
     */
    private void showConfirmDialog(String message, String positiveText, String negativeText, android.content.DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        // 设置按钮
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        Dialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ScreenUtil.dip2px(this, 270); // 宽度
        lp.height = ScreenUtil.dip2px(this, 105); // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected String getImageDirectory() {
        return AppConfig.PathConfig.IMAGE_DIR;
    }

}
