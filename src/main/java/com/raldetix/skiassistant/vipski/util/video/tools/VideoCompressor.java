package com.raldetix.skiassistant.vipski.util.video.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.FileUtil;
import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoLoadError;
import com.raldetix.skiassistant.vipski.util.video.tools.listener.VideoCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's videos, and the upload copy of one. The app's video encoder is not in the tree: the
 * upload copy (fixedPath, in the temp folder) is the video as recorded, not re-encoded.
 */
public class VideoCompressor {

    public interface CompressCallback {
        void onCompressStart();

        void onCompressFinished(VideoInfo info);

        void onCompressFailed();
    }

    /** Lists the device's videos, newest first, each with a thumbnail file and its length as m:ss. */
    public static void loadVideos(final Context context, final VideoCompressListener listener) {
        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                        null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                if (cursor == null) {
                    listener.onError(new VideoLoadError());
                    return;
                }
                List<VideoInfo> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    VideoInfo info = new VideoInfo();
                    info.setPath(cursor.getString(0));
                    info.setDuration(cursor.getLong(1));
                    info.setTime(String.format(Locale.US, "%d:%02d", info.getDuration() / 60000, info.getDuration() / 1000 % 60));
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (thumb != null) {
                        String thumbPath = AppConfig.PathConfig.IMAGE_DIR + "video_" + new File(info.getPath()).getName() + ".jpg";
                        ImageUtils.saveBitmap(thumb, thumbPath);
                        info.setVideoPhotoPath("file://" + thumbPath);
                    }
                    list.add(info);
                }
                cursor.close();
                listener.onLoaded(list);
            }
        }.start();
    }

    /** Makes the upload copy of the video in the temp folder; the callback hears on the main thread. */
    public static void compress(Context context, final VideoInfo info, final CompressCallback callback) {
        callback.onCompressStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                new File(AppConfig.PathConfig.TEMP_DIR).mkdirs();
                final File copy = FileUtil.copyToDirectory(info.getPath(), AppConfig.PathConfig.TEMP_DIR);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (copy == null) {
                            callback.onCompressFailed();
                        } else {
                            info.setFixedPath(copy.getAbsolutePath());
                            callback.onCompressFinished(info);
                        }
                    }
                });
            }
        }.start();
    }
}
