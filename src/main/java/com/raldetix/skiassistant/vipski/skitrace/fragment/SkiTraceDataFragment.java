/*
 * Shows live ski data on the main screen. It implements SkiDataListener, so speed, top speed, run
 * count and distance go straight into its views. It also keeps its own elapsed-time counter,
 * advanced once a second by a self-repeating Handler message. That counter is seeded by
 * onTimeChanged, controlled by startTick, stopTick and resetTimer, and halted on pause. A ski type
 * selector shows the most recently used SkiTypes row; choosing another notifies the
 * TypeChangeListener and saves the choice with the current time, so it is picked first next time.
 */
package com.raldetix.skiassistant.vipski.skitrace.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTypes;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDataLayout;
import com.raldetix.skiassistant.vipski.skitrace.widget.SpeedProgressCircle;
import com.raldetix.skiassistant.vipski.widget.SelectDialog;

import java.util.List;

/**
 * 主界面的滑雪数据Fragment
 */
public class SkiTraceDataFragment extends BaseFragment implements View.OnClickListener, GpsLocationBaseFragment.SkiDataListener {
    private SpeedProgressCircle speedProgress;
    private SkiTraceDataLayout dataLayout;
    private LinearLayout typeLayout;
    private TextView typeText;
    private ImageView typeIcon;
    /**
     * Milliseconds shown by the next tick; each tick displays the value and then adds 1000.
     */
    private long elapsedMillis = 0;
    /**
     * Each TICK_WHAT message shows the time, advances it by one second and posts the next message
     * a second later, so the timer runs until its messages are removed.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TICK_WHAT) {
                dataLayout.setTime(XuejiUtils.formatTime(elapsedMillis));
                elapsedMillis += 1000;
                tickHandler.sendEmptyMessageDelayed(TICK_WHAT, 1000);
            }
        }
    };

    private SkiTypes currentType;
    private List<SkiTypes> types;

    private TypeChangeListener typeListener;

    public TypeChangeListener getTypeListener() {
        return typeListener;
    }

    public void setTypeListener(TypeChangeListener typeListener) {
        this.typeListener = typeListener;
    }

    public void resetDisplay() {
        dataLayout.resetValues();
        speedProgress.setSpeed(0);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_skitrace_data;
    }

    @Override
    protected void init(View rootView) {
        speedProgress = (SpeedProgressCircle) rootView.findViewById(R.id.speedCircle);
        dataLayout = (SkiTraceDataLayout) rootView.findViewById(R.id.skitrace_data_view);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.skitrace_type);
        typeText = (TextView) rootView.findViewById(R.id.skitrace_type_tv);
        typeIcon = (ImageView) rootView.findViewById(R.id.skitrace_type_iv);
        typeLayout.setOnClickListener(this);
        // Picks the type with the latest usedtime, so this relies on at least one SkiTypes row
        // existing.
        currentType = SkiTypes.limit(1).order("usedtime desc").find(SkiTypes.class).get(0);
        typeText.setText(currentType.toString());
        types = SkiTypes.findAll(SkiTypes.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The speed gauge starts at zero on every resume until a fresh update arrives.
        speedProgress.setSpeed(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick chain but keeps the counter value; after resuming, only onTimeChanged or
        // startTick restarts it.
        tickHandler.removeMessages(TICK_WHAT);
    }

    public void stopTick() {
        tickHandler.removeMessages(TICK_WHAT);
    }

    public void resetTimer() {
        elapsedMillis = 0;
        tickHandler.removeMessages(TICK_WHAT);
        dataLayout.setTime(XuejiUtils.formatTime(elapsedMillis));
    }

    public void startTick() {
        // Pending ticks are removed first so that repeated calls never run two chains, which would
        // advance the counter twice per second.
        tickHandler.removeMessages(TICK_WHAT);
        tickHandler.sendEmptyMessage(TICK_WHAT);
    }

    @Override
    public void onTopSpeedChanged(float topSpeed) {
        dataLayout.setTopSpeed(topSpeed);
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Incoming speed is multiplied by 3.6, the factor between metres per second and kilometres
        // per hour; for example, 10 becomes 36 on the gauge.
        speedProgress.setSpeed(speed * 3.6f);
    }

    @Override
    public void onSnowHillCountChanged(int count) {
        dataLayout.setSnowHillCount(count);
    }

    @Override
    public void onDistanceChanged(double distance) {
        dataLayout.setDistance(distance);
    }

    @Override
    public void onTimeChanged(long recordStartTime, long totalPausedTime) {
        //当数据为0时，不处理
        if (recordStartTime == 0) {
            return;
        }
        // Rebuilds elapsed time from the clock. For example, with now at 1,000,000, start at
        // 700,000 and 60,000 paused, the result is 240,000 ms, or four minutes, shown on the first
        // tick.
        elapsedMillis = System.currentTimeMillis() - recordStartTime - totalPausedTime;
        startTick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skitrace_type:
                // enabled is switched by setTypeEnabled; while it is false, the click is ignored.
                if (enabled) {
                    // Preselects the position of currentType within types.
                    SelectDialog picker = new SelectDialog<SkiTypes>(context).withTitle("选择运动类型").withSelection(types.indexOf(currentType)).withItems(types)
                            .withListener(new SelectDialog.OnSelectListener<SkiTypes>() {
                                @Override
                                public void onSelect(SelectDialog picker, int index, SkiTypes value) {
                                    if (typeListener != null) {
                                        // The listener hears about the new type before it is saved
                                        // and shown.
                                        typeListener.onTypeChanged(value);
                                    }
                                    // Stamping usedtime is what makes init choose this type next
                                    // time.
                                    value.setUsedTime(System.currentTimeMillis());
                                    value.save();
                                    currentType = value;
                                    typeText.setText(currentType.toString());
                                    picker.dismiss();
                                }
                            });
                    picker.setCancelable(true);
                    picker.show();
                }

                break;
            default:
                break;
        }
    }

    boolean enabled = true;

    /**
     * Only restyles the selector and toggles the flag; a picker that is already open is not
     * affected.
     */
    public void setTypeEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            typeLayout.setBackgroundResource(R.drawable.btn_blue_semicircle);
            typeText.setTextColor(getResources().getColor(R.color.blue_text));
            typeIcon.setImageResource(R.drawable.skidiary_icon_type_enter);
        } else {
            typeLayout.setBackgroundResource(R.drawable.btn_gray_semicircle);
            typeText.setTextColor(Color.parseColor("#b5b5b5"));
            typeIcon.setImageResource(R.drawable.skidiary_icon_type_gray);
        }
    }

    /**
     * Message code for the tick, used by every send and remove call here; it is public and not
     * final.
     */
    public static int TICK_WHAT = 0;

    public interface TypeChangeListener {
        void onTypeChanged(SkiTypes type);
    }
}
