/*
 * A three-step survey (type, level, time) followed by an upload-progress view, all in one inflated
 * layout. The view listens to its three step views; next and previous callbacks swap which step is
 * visible and change the title background image. On the final next, it reads the three answers and
 * submits them through SkiTraceApi. On success, it stores them in LocalData.userDetail, saves that
 * object to a file and starts the upload view's progress, whose finish reaches the listener passed
 * to setOnSurveyFinishListener.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.vipski.skitrace.api.SkiTraceApi;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class SkiTraceDiarySurveyView extends FrameLayout implements SkiTraceSurveyLevelView.OnLevelBtnClickListener,
    SkiTraceSurveyTimeView.OnTimeBtnClickListener,
    SkiTraceSurveyTypeView.OnTypeNextBtnClickListener {

    private LinearLayout titleLayout;
    private SkiTraceSurveyTypeView typeView;
    private SkiTraceSurveyLevelView levelView;
    private SkiTraceSurveyTimeView timeView;
    private View surveyLayout;
    private SkiTraceDiarySurveyUpLoadingView uploadLayout;

    /**
     * Forwards to the upload view; safe to call any time after construction because init has
     * already found uploadLayout.
     */
    public void setOnSurveyFinishListener(SkiTraceDiarySurveyUpLoadingView.OnSurveyFinishListener listener){
        uploadLayout.setOnSurveyFinishListener(listener);
    }


    public SkiTraceDiarySurveyView(Context context) {
        this(context,null);
    }

    public SkiTraceDiarySurveyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkiTraceDiarySurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(21)
    public SkiTraceDiarySurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Listeners are registered only after all views are found, so no callback can reach a null
     * field.
     */
    private void init(){
        inflate(getContext(), R.layout.activity_ski_trace_survey, this);
        titleLayout = (LinearLayout) findViewById(R.id.survey_title);
        typeView = (SkiTraceSurveyTypeView) findViewById(R.id.survey_type);
        levelView = (SkiTraceSurveyLevelView) findViewById(R.id.survey_level);
        timeView = (SkiTraceSurveyTimeView) findViewById(R.id.survey_time);
        surveyLayout = findViewById(R.id.survey_layout);
        uploadLayout = (SkiTraceDiarySurveyUpLoadingView) findViewById(R.id.upload_layout);
        typeView.setOnTypeNextBtnClickListneer(this);
        levelView.setOnSurveyLevelBtnClickListener(this);
        timeView.setOnSurveyTimeBtnClickListener(this);

    }


    /**
     * Steps run type, level, time, and the title background follows them with images 01, 02 and
     * 03.
     */
    @Override
    public void onTypeNextClick() {
        typeView.setVisibility(GONE);
        levelView.setVisibility(VISIBLE);
        titleLayout.setBackgroundResource(R.drawable.diary_img_02);
    }

    @Override
    public void onLevelPrevClick() {
        typeView.setVisibility(VISIBLE);
        levelView.setVisibility(GONE);
        titleLayout.setBackgroundResource(R.drawable.diary_img_01);
    }

    /**
     * Going forward from level always hides level and shows time; only one step is visible at a
     * time.
     */
    @Override
    public void onLevelNextClick() {
        levelView.setVisibility(GONE);
        timeView.setVisibility(VISIBLE);
        titleLayout.setBackgroundResource(R.drawable.diary_img_03);
    }

    /**
     * The keyboard is hidden before the time step is removed from view.
     */
    @Override
    public void onTimePrevClick() {
        InputHelper.hideKeyboard(this);
        levelView.setVisibility(VISIBLE);
        timeView.setVisibility(GONE);
        titleLayout.setBackgroundResource(R.drawable.diary_img_02);
    }

    @Override
    public void onTimeNextClick() {
        InputHelper.hideKeyboard(this);
        // Captured as final locals so the asynchronous callback stores exactly the answers that
        // were sent.
        final String type = typeView.getType();
        final String level = levelView.getLevel();
        final String time = timeView.getTime();
        SkiTraceApi.getInstance().submitSurvey(getContext(), type, level, time, new ResponseHandler(){
            @Override
            public void onSuccess(int requestId, Header[] headers, JSONObject response) {
                // If JsonUtils.issuc reports failure, nothing changes: the survey stays visible
                // and no data is stored.
                boolean success = JsonUtils.issuc(response);
                if (success) {
                    LocalData.userDetail.setSkitype(type);
                    LocalData.userDetail.setSkiday(time);
                    LocalData.userDetail.setSkilevel(level);
                    // All three fields are set before saving, so the file named "user" plus the
                    // user id holds the full survey.
                    FileUtil.saveObject(SkiTraceDiarySurveyView.this.getContext(), "user" + LocalData.reguserid, LocalData.userDetail);
                }

                // Switching to the upload view happens only when the check above passed.
                if (!success) {
                    return;
                }
                // The survey is hidden before the upload view is shown and started, so only one of
                // them is visible.
                surveyLayout.setVisibility(GONE);
                uploadLayout.setVisibility(VISIBLE);
                uploadLayout.start();
            }
        });
    }

}
