/*
 * Shows one image full screen, loaded from a URL. newInstance stores the URL in the fragment
 * arguments and onCreate reads it back. onCreateView inflates the layout, finds the views and
 * attaches a PhotoViewAttacher to the image view, then onActivityCreated starts the load through
 * Universal Image Loader. A progress bar is visible while the load runs and hidden on success or
 * failure; a failure also shows a short toast naming the cause. Tapping the photo or the def_image
 * view finishes the hosting activity.
 */
package com.raldetix.skiassistant.vipski.storyuser.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldetix.skiassistant.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment implements View.OnClickListener {
    private String imageUrl;
    private ProgressBar progressBar;
    private ImageView imageView;
    private ImageView bgImageView;

    private PhotoViewAttacher photoViewAttacher;

    /**
     * The URL goes through the arguments Bundle under the key "url" so it survives when the system
     * re-creates the fragment with its no-argument constructor.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment was built without arguments, for example by calling the
        // constructor directly instead of newInstance.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        bgImageView = (ImageView) v.findViewById(R.id.bg);
        v.findViewById(R.id.def_image).setOnClickListener(this);
        // The attacher adds zoom and pan to imageView and must be told when the drawable changes;
        // onLoadingComplete calls update() for that.
        photoViewAttacher = new PhotoViewAttacher(imageView);
        // A single tap closes the screen; the null check covers a tap that arrives after the
        // fragment has detached from its activity.
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These decode options go to the loader. An inSampleSize of 4 asks for a quarter of each
        // dimension, so a 4000x3000 source becomes 1000x750, one sixteenth of the pixels. RGB_565
        // stores 2 bytes per pixel with no alpha, so that bitmap takes about 1.5 MB.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 不显示透明
        // The image is cached in memory and on disk and faded in over 1000 ms; the builder's
        // bitmapConfig repeats RGB_565 for the loader's own decoding.
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                        new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .displayer(new FadeInBitmapDisplayer(1000)).decodingOptions(options).build(),
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                String message = null;
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "下载错误";
                                        break;
                                    case DECODING_ERROR:
                                        message = "图片无法显示";
                                        break;
                                    case NETWORK_DENIED:
                                        message = "网络有问题，无法下载";
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "图片太大无法显示";
                                        break;
                                    case UNKNOWN:
                                        message = "未知的错误";
                                        break;
                                }
                                // The callback can arrive after the fragment has left its
                                // activity, so the toast is shown only while an activity is
                                // attached.
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }

                                progressBar.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                                // After setting the bitmap, update() makes the attacher recompute
                                // its matrix for the new drawable so that zoom and pan fit the
                                // loaded image.
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(result);
                                photoViewAttacher.update();
                            }
                        });

    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;

            bgImageView.setImageBitmap(bitmap);
        }
    };
}
