package com.ralvotro.multiphotopicker.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows local photos in ImageViews, decoded off the main thread. */
public class ImageLoader {

    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows the thumbnail file when there is one, else the photo itself; thumbnail decodes it small
     * (grid cells), else at screen size. A view reused for another path meanwhile is left alone.
     */
    public void displayImage(final ImageView imageView, String thumbPath, String sourcePath, final boolean thumbnail) {
        final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        imageView.setTag(path);
        imageView.setImageBitmap(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageUtils.decodeBitmap(path, thumbnail ? 256 : 1280, true);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
