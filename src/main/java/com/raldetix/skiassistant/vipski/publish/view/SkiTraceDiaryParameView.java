/*
 * Diary parameter panel: a date field, a snowpack field and three tag groups. Days and type are
 * single-select and skills is multi-select. Tapping the date row or field opens a DatePicker
 * dialog with clicks after today turned off. The picked date is reported to OnParameViewListener
 * as epoch milliseconds and shown as month and day text. Snowpack taps are only forwarded to the
 * listener, and setPackName writes a chosen name back. Callers fill each tag group with the
 * setters and read selections through the getters.
 */
package com.raldetix.skiassistant.vipski.publish.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.next.tagview.TagCloudView;

/**
 * 游记主界面的参数选择框
 */

public class SkiTraceDiaryParameView extends FrameLayout implements View.OnClickListener {

    private TagsSelectView dayTags;
    private TagsSelectView typeTags;
    private TagsSelectView skillTags;

    /**
     * May stay null. Both callbacks check it before use, so the panel works without a listener.
     */
    private OnParameViewListener listener;
    public void setOnParameViewListener(OnParameViewListener listener){
        this.listener=listener;
    }

    /**
     * Lets the owner show the snowpack name chosen after onSnowPackClick.
     */
    public void setPackName(String packName){
        TextView snowpackContent = getEtSnowpackContent();
        snowpackContent.setText(packName);
    }
    public SkiTraceDiaryParameView(Context context) {
        super(context);
        initView();
    }

    public SkiTraceDiaryParameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkiTraceDiaryParameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkiTraceDiaryParameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_ski_trace_main_parame, this);
        // Both the row and the text field inside it open the picker.
        findViewById(R.id.llayout_date).setOnClickListener(this);
        findViewById(R.id.et_date_content).setOnClickListener(this);
        // Tapping the snowpack field only calls listener.onSnowPackClick; anything further is up
        // to the listener.
        findViewById(R.id.et_snowpack_content).setOnClickListener(this);

        dayTags = (TagsSelectView) findViewById(R.id.tagView_days);
        dayTags.setTitle("天数 （单选）");

        typeTags = (TagsSelectView) findViewById(R.id.tagView_type);
        typeTags.setTitle("类型  （单选）");

        skillTags = (TagsSelectView) findViewById(R.id.tagView_skill);
        // Only the skill group is made multi-select. The other two keep TagCloudView's default
        // mode, and their values are read with getSelectedTag.
        skillTags.setMulitSelectable(true);
        skillTags.setTitle("技巧  （可多选）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_date:
            case R.id.et_date_content:
                showDatePicker();
                break;
            case R.id.et_snowpack_content:
                if (listener!=null){
                    listener.onSnowPackClick();
                }
                break;
            default:
                break;
        }
    }

    private TextView getEtDateContent() {
        return (TextView) findViewById(R.id.et_date_content);
    }

    private TextView getEtSnowpackContent() {
        return (TextView) findViewById(R.id.et_snowpack_content);
    }



    private void showDatePicker() {
        // Shown before its content is set, so the window already exists and setContentView below
        // replaces the dialog's default content with the picker.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        DatePicker view = new DatePicker(getContext());
        view.setTodayDisplay(true);
        // Opens on the current year and month as given by TimeUtil.
        view.setDate(TimeUtil.getYear(), TimeUtil.getMonth());
        view.setMode(DPMode.SINGLE);
        view.setClickAfterToday(false);
        view.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Expects the picker's string in yyyy-MM-dd form, parsed in the default time zone,
                // so the millis are that day's local midnight. On ParseException neither the
                // listener nor the field is updated, but the dialog is still dismissed.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date createTime = simpleDateFormat.parse(date);
                    if (listener!=null){
                        listener.onDatePicked(createTime.getTime());
                    }
                    // The field shows only month and day, for example the 5th of March appears as
                    // 03月05日.
                    getEtDateContent().setText(TimeUtil.getFormatTime(createTime, "MM月dd日"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(view, param);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Preselects the first tag, so the list must be non-empty; get(0) throws on an empty list.
     */
    public void setDayTags(List<String> tags) {
        dayTags.setTags(tags);
        dayTags.setTagSelect(tags.get(0));
    }

    public String getDaySelectedTag(){
        return dayTags.getSelectedTag();
    }

    /**
     * Same rule as setDayTags: the first entry becomes the default and an empty list throws.
     */
    public void setTypeTags(List<String> tags) {
        typeTags.setTags(tags);
        typeTags.setTagSelect(tags.get(0));
    }

    public String getTypeSelectedTag() {
        return typeTags.getSelectedTag();
    }

    /**
     * No preselection here, so getSkillSelectedTags can return nothing until the user taps.
     */
    public void setSkillTags(List<String> tags) {
        skillTags.setTags(tags);
    }

    /**
     * Attached to the type group only; day and skill taps reach no listener through this view.
     */
    public void setonTagClickListener(TagCloudView.OnTagClickListener listener) {
        typeTags.setonTagClickListener(listener);
    }

    public List<String> getSkillSelectedTags() {
        return skillTags.getSelectedTagList();
    }

    public interface OnParameViewListener{
        void onSnowPackClick();
        /**
         * Receives the picked date as epoch milliseconds, boxed as Long.
         */
        void onDatePicked(Long createTime);
    }

}
