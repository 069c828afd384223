/*
 * Splash screen that shows a cached advertisement image from the app directory with a seconds
 * countdown, then opens MainActivity. A missing image starts AdLoader and leaves at once, and a
 * decode failure also leaves at once. The countdown runs through delayed messages on
 * countdownHandler. The skip button and the final tick both go to MainActivity, and finish clears
 * any pending tick.
 */
package com.raldetix.skiassistant.vipski.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.config.AppConfig;

import java.io.File;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    private int countdown = 3;
    boolean skipped = false;
    private TextView updateTimeView;
    ImageView adImage;

    /**
     * Each message carries the number to display in arg1; with countdown 3 the screen reads 3, 2,
     * 1 one second apart and opens MainActivity on the message holding 0, about four seconds in.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.arg1 == 0) {
                openActivity(MainActivity.class);
                finish();
            } else {
                updateTimeView.setText(message.arg1 + "");
                startCountdown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        initViews();
        loadAd();
        // loadAd may already have moved on to MainActivity
        if (!isFinishing()) {
            startCountdown();
        }
    }

    private void initViews() {
        updateTimeView = (TextView) findViewById(R.id.update_time);
        findViewById(R.id.lvSkip).setOnClickListener(this);
    }

    private void loadAd() {
        adImage = (ImageView) findViewById(R.id.ivAd);
        File adFile = new File(AppConfig.PathConfig.APP_DIR, "ad.jpg");
        if (adFile.exists()) {
            try {
                Bitmap adBitmap = BitmapFactory.decodeFile(AppConfig.PathConfig.APP_DIR + "ad.jpg");
                adImage.setImageBitmap(adBitmap);
            } catch (Exception e) {
                openActivity(MainActivity.class);
                finish();
            }
        }else {
            AdLoader.getInstance().load();
            openActivity(MainActivity.class);
            finish();
        }
        updateTimeView.setText(countdown + "");
    }

    private void startCountdown() {
        Message msg = countdownHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = countdown;
        countdownHandler.sendMessageDelayed(msg, 1000);
        // Decremented after scheduling, so the message holds the value from before the decrement.
        countdown--;
    }

    @Override
    public void onClick(View view) {
        countdownHandler.removeMessages(1);
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Removing what-1 messages stops a queued tick from opening MainActivity again after the
        // activity has already left.
        countdownHandler.removeMessages(1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
