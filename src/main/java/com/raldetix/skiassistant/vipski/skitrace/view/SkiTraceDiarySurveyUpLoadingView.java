/*
 * Shows a progress bar and percent label that climb by one every 100 ms until they reach 100, then
 * notify a listener; the progress is driven only by a timer. start posts the first delayed tick.
 * Each tick increments the shared progress counter and sends message 0, whose handler updates the
 * UI and either schedules the next tick or sends message 1. Message 1 pins progress at 100 and
 * calls the finish listener if one is set.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;

public class SkiTraceDiarySurveyUpLoadingView extends FrameLayout {

    /**
     * Shared by the tick Runnable and the handler. Both run on the handler's thread, so they never
     * touch it at the same time.
     */
    private int progress = 0;

    /**
     * A Handler built without a looper uses the looper of the thread that constructs this view, so
     * the UI updates run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    progressBar.setProgress(progress);
                    // Only case 0 updates the label; by the time case 1 runs, the last tick has
                    // already shown "100%".
                    percentText.setText(progress+"%");
                    // Ticks go on up to 100, which finishes the survey.
                    if (progress < 100) {
                        scheduleNextTick();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    // Starting from 0, reaching 100 takes 100 ticks of 100 ms, about ten seconds.
                    progress = 100;
                    progressBar.setProgress(progress);
                    // A null listener is allowed; the bar still completes and nothing is notified.
                    if (finishListener != null) {
                        finishListener.onSurveyFinish();
                    }
                    break;
            }
        }
    };

    private OnSurveyFinishListener finishListener;

    public void setOnSurveyFinishListener(OnSurveyFinishListener listener){
        this.finishListener = listener;
    }

    public SkiTraceDiarySurveyUpLoadingView(Context context) {
        this(context,null);
    }

    public SkiTraceDiarySurveyUpLoadingView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SkiTraceDiarySurveyUpLoadingView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SkiTraceDiarySurveyUpLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private ProgressBar progressBar;
    private TextView percentText;


    private void init(){
        inflate(getContext(), R.layout.view_skitrace_diary_survey_upload, this);
        progressBar = (ProgressBar) findViewById(R.id.pargress_bar);
        progressBar.setMax(100);
        percentText = (TextView) findViewById(R.id.progress_percent);
    }

    /**
     * Each call starts its own chain of ticks on the same counter; progress is not reset here.
     */
    public void start(){
        scheduleNextTick();
        App application = (App) getContext().getApplicationContext();
    }

    /**
     * Each tick runs 100 ms after it is scheduled, and the next one is scheduled only after
     * message 0 has been handled.
     */
    private void scheduleNextTick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress++;
                handler.sendEmptyMessage(0);
            }
        }, 100);
    }

    public static interface OnSurveyFinishListener {
        void onSurveyFinish();
    }
}
