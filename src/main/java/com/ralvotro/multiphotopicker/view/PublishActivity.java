/*
 * Base screen for composing a post with a grid of photos. Subclasses supply the layout, the
 * camera's image folder, the maximum photo count and whether a gallery choice is offered. Chosen
 * images live in the static selectedImages list, which is restored from SharedPreferences and
 * intent extras in onCreate and saved back on pause and on state save. The list is dropped when
 * the screen finishes for good. Tapping the cell just past the images opens the album chooser, or
 * a popup offering camera or gallery after a permission check. A camera shot is compressed in
 * place and appended in onActivityResult, and the grid is refreshed in onResume.
 */
package com.ralvotro.multiphotopicker.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.ralvotro.multiphotopicker.adapter.ImagePublishAdapter;
import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.ralvotro.multiphotopicker.imageloader.PickerConfig;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout (which must contain R.id.gridview for the grid to work), the folder
 * for camera shots, the photo limit and whether the gallery option shows.
 */
public abstract class PublishActivity extends Activity {

    /**
     * Shared across every instance and filled from prefs or the intent. It lives beyond one screen
     * until a finishing screen's onDestroy clears it, so any other screen reading it sees the same
     * list.
     */
    public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();//存放选中图片
    /**
     * Bundle key under which pendingImagePath survives recreation while the camera is open.
     */
    public static final String PHOTO_PATH_KEY = "photoPath";
    protected TextView titleText;

    private GridView gridView;// 九宫格
    private ImagePublishAdapter adapter; // 九宫格利用的adapter
    /**
     * Used both as a permission request code and as the activity request code for the camera;
     * Android keeps these two numbering spaces apart.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 0;
    private static final int PERMISSION_REQUEST_CAMERA = 1;


    /**
     * Path the camera was told to write to; empty when no shot is pending.
     */
    private String pendingImagePath = "";//相机返回图片地址

    public static final int MODE_CHOOSE = 0;

    protected abstract String getImageDirectory();

    protected abstract boolean isGalleryEnabled();

    protected abstract int getLayoutId();

    protected abstract int getMaxImageCount();

    protected void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Subclasses return true to skip the camera/gallery popup and go straight to the album
     * chooser.
     */
    protected boolean isGalleryOnly() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Global limit read by getRemainingImageSize and onActivityResult; each new screen
        // overwrites it with its own limit.
        PickerConfig.maxImageCount = getMaxImageCount();
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString(PHOTO_PATH_KEY, "");
        }
        // Must come before initGridView, because restoring may swap selectedImages for a new list
        // and the adapter keeps whichever list object it was given.
        loadInitialImages(savedInstanceState);
        initGridView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the list on disk in case the process is killed while another
        // screen is on top.
        saveImagesToPrefs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may still be writing the photo that onActivityResult adds.
        outState.putString(PHOTO_PATH_KEY, pendingImagePath);
        // Saved here too, so state is on disk before a possible process kill.
        saveImagesToPrefs();
    }

    private void saveImagesToPrefs() {
        SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String json = JSON.toJSONString(selectedImages);
        // commit writes synchronously, so the list is on disk when this returns.
        preferences.edit().putString("pref_temp_images", json).commit(); //同步存储
    }

    private void restoreImagesFromPrefs() {
        SharedPreferences preferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String jsonString = preferences.getString("pref_temp_images", null);
        // A missing or empty pref keeps the current static list. Otherwise the list object is
        // replaced, not refilled.
        if (!TextUtils.isEmpty(jsonString)) {
            selectedImages = JSON.parseArray(jsonString, ImageItem.class);
        }
    }

    /** Empties the folder (made if missing) that a publish screen keeps its upload copies in. */
    protected void clearDirectory(String path) {
        // Creates the folder if missing, then deletes each entry; File.delete fails on subfolders
        // that still hold files.
        File dir = new File(path);
        dir.mkdirs();
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    protected void clearSavedImages() {
        getSharedPreferences("myApp", Context.MODE_PRIVATE).edit().remove("pref_temp_images").commit();
    }

    private void loadInitialImages(Bundle savedInstanceState) {
        //恢复已保存的图片
        restoreImagesFromPrefs();

        // Intent images are appended after the restored ones, so restored items come first. A
        // recreated screen restores them with the rest, so they are added on the first start only.
        List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (list != null && savedInstanceState == null) {
            selectedImages.addAll(list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新gridview
        refreshGrid();
    }

    @Override
    protected void onDestroy() {
        // onPause has already saved the list by now; removing the pref here means a finished
        // screen leaves nothing behind to restore next time. A screen destroyed to be recreated
        // (rotation) keeps both, and its next instance restores them.
        if (isFinishing()) {
            clearSavedImages();
            selectedImages.clear();
        }
        super.onDestroy();
    }

    /**
     * 初始化GridView
     * 设置Adapter和点击事件
     */
    public void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        if (gridView != null) {
            // A transparent selector hides the grid's default press highlight.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new ImagePublishAdapter(this, selectedImages);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // 设置GridView的点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position equal to the image count is the cell just past the last image,
                    // which acts as the add button.
                    if (position == getImageCount()) {
                        try {
                            // Closes the keyboard before the popup or chooser covers the screen;
                            // failures are only logged.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 只能从相册选择时直接进入相册，否则弹出选择框
                        if (isGalleryOnly()) {
                            Intent intent = new Intent(PublishActivity.this, ImageBucketChooseActivity.class);
                            // Tells the chooser how many more images fit under the limit.
                            intent.putExtra("can_add_image_size", getRemainingImageSize());
                            startActivity(intent);
                        } else {
                            new PhotoSourcePopup(PublishActivity.this, gridView);
                        }

                    } else { // 浏览大图
                        Intent intent = new Intent(PublishActivity.this, ImageZoomActivity.class);
                        // Hands the whole list and the tapped index to the full-size viewer.
                        intent.putExtra("image_list", (Serializable) selectedImages);
                        intent.putExtra("current_img_position", position);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    private int getImageCount() {
        return selectedImages == null ? 0 : selectedImages.size();
    }

    /**
     * Clamped at 0. Example: a limit of 9 with 10 images gives 0, not -1.
     */
    private int getRemainingImageSize() {
        int count = PickerConfig.maxImageCount - selectedImages.size();
        return count < 0 ? 0 : count;
    }

    /**
     * 为 null 时返回空字符串，否则返回 null
     *
     * @param str String
     * @return String
     */
    public String emptyIfNull(String str) {
        if (str == null) {
            return "";
        }

        for (int i = str.length() - 1; i > 0; i--) {
            str.charAt(i);
        }
        return null;
    }

    /**
     * 进入选择界面
     */
    private void openBucketChooser() {
        Intent intent = new Intent(PublishActivity.this, ImageBucketChooseActivity.class);
        intent.putExtra("can_add_image_size", getRemainingImageSize());
        startActivity(intent);
    }

    /**
     * Names the file after the current millisecond, creates its folder if needed, remembers the
     * path and asks the system camera to write there.
     */
    public void openCamera() {
        //调用系统相机拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(getImageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!photoFile.exists()) {
            File parentPath = photoFile.getParentFile();
            if (!parentPath.exists()) {
                parentPath.mkdirs();
            }
        } else {
            if (photoFile.exists()) {
                photoFile.delete();
            }
        }
        // Stored before launching, so onActivityResult can find the photo even after the screen
        // was recreated (the path is restored in onCreate).
        pendingImagePath = photoFile.getPath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // Request code 0 routes the result to the case in onActivityResult.
        startActivityForResult(openCameraIntent, PERMISSION_REQUEST_STORAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // Adds a photo only for a successful shot while the list is below the limit.
                if (selectedImages.size() < PickerConfig.maxImageCount && resultCode == RESULT_OK) {

                    // When no path was recorded, falls back to a path the returning activity puts
                    // under "RESULT_KEY_PATH".
                    if (TextUtils.isEmpty(pendingImagePath) && data != null) {
                        pendingImagePath = data.getStringExtra("RESULT_KEY_PATH");
                    }
                    if (!TextUtils.isEmpty(pendingImagePath)) {
                        // The file is re-encoded in place before it is added, so the list points
                        // at the compressed copy.
                        compressAndSave(pendingImagePath);

                        ImageItem imageItem = new ImageItem();
                        imageItem.sourcePath = pendingImagePath;
                        selectedImages.add(imageItem);
                    }
                }
                break;
            }
        }
    }

    private void compressAndSave(String originPath) {
        // Compresses the image through ImageUtils, overwrites the original path with it, then
        // frees the bitmap's pixel memory.
        Bitmap bmp = ImageUtils.compressImage(originPath);
        ImageUtils.saveBitmap(bmp, originPath);
        bmp.recycle();
    }

    private void refreshGrid() {
        // Redraws the grid from the shared list, picking up images added by the camera or other
        // screens.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * Continues the action the user picked once the single requested permission is granted; a
     * denial does nothing.
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openBucketChooser();
        }
        if (requestCode == PERMISSION_REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Full-screen popup anchored to the bottom of the grid, with fade and slide-in animations. It
     * offers camera, an optional gallery button and cancel. Each action button checks its
     * permission, requests it when missing (handlePermissionResult continues after a grant) or
     * starts the action directly, and then dismisses.
     */
    public class PhotoSourcePopup extends PopupWindow {

        public PhotoSourcePopup(Context context, View parent) {
            View root = View.inflate(context, R.layout.item_popupwindow, null);
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
            root.startAnimation(rotate);
            ((LinearLayout) root.findViewById(R.id.ll_popup))
                    .startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(root);
            // Shown from the constructor, so creating the popup is enough to display it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) root
                    .findViewById(R.id.item_popupwindows_camera);
            View gallery = root.findViewById(R.id.item_gallery);
            // The gallery row is removed from the layout when the subclass disables the gallery.
            if (!isGalleryEnabled()) {
                gallery.setVisibility(View.GONE);
            } else {
                gallery.setVisibility(View.VISIBLE);
                Button bt3 = (Button) gallery
                        .findViewById(R.id.item_popupwindows_Photo);
                bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 检查存储权限
                        if (ContextCompat.checkSelfPermission(PublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PublishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_STORAGE);
                        } else {
                            openBucketChooser();
                        }
                        dismiss();
                    }
                });
            }

            Button bt4 = (Button) root
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查相机权限
                    if (ContextCompat.checkSelfPermission(PublishActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PublishActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
                    } else {
                        openCamera();
                    }
                    dismiss();
                }
            });

            bt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

}
