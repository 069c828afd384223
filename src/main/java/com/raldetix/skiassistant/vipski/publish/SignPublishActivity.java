/*
 * Publishes one photo with a typed note for the place and user given in the launching intent's
 * PublishInfo, built on PublishActivity's image grid. onCreate reads the PublishInfo, fills the
 * place and title views, and empties TEMP_DIR, which onDestroy empties again. A publish tap
 * disables the button, checks that an image is chosen, writes an upload copy into TEMP_DIR and
 * hands it to PublishApi. A success reply sets RESULT_OK, attaching the parsed SignResult when it
 * has an event message, and finishes. A network failure offers a resend dialog, and the other
 * failure paths re-enable the button.
 */
package com.raldetix.skiassistant.vipski.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.config.AppConfig.PathConfig;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.publish.api.PublishApi;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.publish.model.SignResult;
import com.raldetix.skiassistant.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignPublishActivity extends PublishActivity implements View.OnClickListener {

    /**
     * Created in initGridView and shown or dismissed around each upload by doPublish and its
     * callbacks.
     */
    private MyProgressDialog progressDialog;
    /**
     * Read once in onCreate from the "publish_info" extra. It is needed by saveImagesToPrefs and
     * is the source of user id, type and place for publish.
     */
    private PublishInfo publishInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before saveImagesToPrefs, which reads place name and title from this object.
        publishInfo = (PublishInfo) getIntent().getSerializableExtra("publish_info");
        saveImagesToPrefs();
        // Starts the session with an empty TEMP_DIR, the folder compressAndSave writes the upload
        // copy into.
        clearDirectory(PathConfig.TEMP_DIR);
    }

    @Override
    protected void onDestroy() {
        // Removes the upload copies made during this screen's life before the base class tears
        // down.
        clearDirectory(PathConfig.TEMP_DIR);
        super.onDestroy();
    }

    @Override
    public void initGridView() {
        // Base grid setup runs first, then both click targets are wired. progressDialog only
        // exists after this, and doPublish depends on it.
        super.initGridView();
        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.action).setOnClickListener(this);
        progressDialog = new MyProgressDialog(this);
    }

    @Override
    protected boolean isGalleryEnabled() {
        return false;
    }

    /**
     * Despite the name, nothing is stored. It only puts the place name into tv_snowpack and, when
     * non-null, the title into the title view.
     */
    public void saveImagesToPrefs() {
        TextView snpackTextView = (TextView) findViewById(R.id.tv_snowpack);
        snpackTextView.setText(publishInfo.getPlacename());
        //title
        String title = publishInfo.getTitle();
        if (title != null)
            ((TextView) findViewById(R.id.title)).setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_publish;
    }

    @Override
    protected int getMaxImageCount() {
        // One image at most, which is why publish only reads selectedImages.get(0).
        return 1;
    }

    @Override
    protected String getImageDirectory() {
        return PathConfig.IMAGE_DIR;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // Disabled before the upload starts so repeated taps cannot send twice; publish
                // and doPublish's callbacks re-enable it.
                v.setEnabled(false);
                publish(publishInfo);
                break;
            case R.id.action:
                // Cancel path: drops the selection and the base class's saved images, then
                // finishes without setResult, so the caller gets the default RESULT_CANCELED.
                selectedImages.clear();
                clearSavedImages();
                finish();
                break;
            default:
                break;
        }
    }

    private void publish(final PublishInfo publishInfo) {
        // Each early return re-enables the button that onClick disabled.
        if (publishInfo == null) {
            findViewById(R.id.btn_publish).setEnabled(true);
            return;
        }

        if (selectedImages.size() == 0) {
            ToastUtil.show(this, R.string.add_img_plz);
            findViewById(R.id.btn_publish).setEnabled(true);
            return;
        }

        final int userId = publishInfo.getReguserid();
        // The note comes from the on-screen text view at tap time, not from
        // publishInfo.getContent().
        final String content = ((TextView) findViewById(R.id.tv_publishContent)).getText().toString();
        String sourcePath = selectedImages.get(0).sourcePath;
        // The upload always reads this file in TEMP_DIR, never the original at sourcePath.
        final File imageFile = compressAndSave(sourcePath);

        final int type = publishInfo.getType();

        final int placeId = publishInfo.getPlaceid();
        final String placeName = publishInfo.getPlacename();
        doPublish(userId, type, content, imageFile, placeId, placeName);
    }

    /**
     * Makes the upload copy in TEMP_DIR. When ImageUtils.readPictureDegree gives a positive value,
     * the bitmap is reloaded and saved as "<currentTimeMillis>.jpg". Otherwise the source is
     * copied unchanged.
     */
    public File compressAndSave(String sourcePath) {

        // theLarge holds the value returned by readPictureDegree; only its sign is checked.
        int theLarge = ImageUtils.readPictureDegree(sourcePath);
        // The name is the current time in milliseconds, and the plain concatenation relies on
        // TEMP_DIR ending in a separator. On the copy branch this File is replaced by whatever
        // copyToDirectory returns. For example, a degree value of 90 takes the decode-and-save
        // branch, and 0 takes the copy branch.
        File file = new File(PathConfig.TEMP_DIR + System.currentTimeMillis() + ".jpg");
        if (theLarge > 0) {
            Bitmap bitmap = ImageUtils.decodeBitmap(sourcePath, true);
            ImageUtils.saveBitmap(bitmap, file.getAbsolutePath());
        } else {
            file = FileUtil.copyToDirectory(sourcePath, PathConfig.TEMP_DIR);
        }

        return file;
    }

    /**
     * Parameters are final so the anonymous handler can resend the same values and the same
     * TEMP_DIR file on retry. The progress dialog is closed in onFinish or in the catch block.
     */
    private void doPublish(final int userId, final int type, final String content, final File file, final int placeId, final String placeName) {
        try {
            progressDialog.show();
            PublishApi.getInstance().sendPublish(userId, type, content, file, placeId, placeName, this, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a reply that JsonUtils.issuc accepts counts as success. Anything else
                    // goes to JsonUtils.onfailure and the user may tap publish again.
                    if (JsonUtils.issuc(response)) {
                        SignResult signResult = new JsonData(response).getBean(SignResult.class);
                        // An event message decides whether the caller receives the result object
                        // under "publish_sign_result" or just the result code.
                        if (signResult.getEventmsg() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("publish_sign_result", signResult);
                            setResult(Activity.RESULT_OK, intent);

                        } else {
                            setResult(Activity.RESULT_OK);
                        }

                        finish();
                    } else {
                        JsonUtils.onfailure(SignPublishActivity.this, response);
                        findViewById(R.id.btn_publish).setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // The question asks whether to resend. Both buttons share one listener, so
                    // which tells them apart. Only the positive button calls doPublish again, but
                    // the button is re-enabled either way.
                    showConfirmDialog("发布失败是否重发?", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doPublish(userId, type, content, file, placeId, placeName);
                            }
                            findViewById(R.id.btn_publish).setEnabled(true);
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or failure, so the progress dialog shown at the start of
                    // doPublish is always closed here.
                    progressDialog.dismiss();
                }
            });
        } catch (FileNotFoundException e) {
            // Reached when sendPublish cannot open the file. This undoes the show() above and
            // re-enables the button, because no handler callback will run.
            e.printStackTrace();
            ToastUtil.show(this, "ADD IMAGE FILE NOT FOUND");
            progressDialog.dismiss();
            findViewById(R.id.btn_publish).setEnabled(true);
        }
    }

    /**
     * Uses the same listener for positive and negative buttons. Window size is set to 270 by 105
     * dp via ScreenUtil.dip2px, after create and before show.
     */
    private void showConfirmDialog(String title, String positive, String negative, final DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(positive, listener);
        builder.setNegativeButton(negative, listener);
        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = ScreenUtil.dip2px(this, 270);
        lp.height = ScreenUtil.dip2px(this, 105);
        window.setAttributes(lp);

        dialog.show();
    }

}
