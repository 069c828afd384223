/*
 * Recording screen for a skiing session: it shows the live values the service publishes, the
 * start, pause, resume and stop buttons, a picker for the activity type and a warning when GPS is
 * off. init binds the views, wires the stop and map buttons and lays out the buttons for the
 * service's current state. onResume reads the stored values again because broadcasts are not
 * received while paused. When a state broadcast arrives, updateButtons swaps the visible buttons
 * and rebinds their click actions. The type chosen in the picker is what startSkiingService sends
 * with the user id, and the picker is usable only in state 0.
 */
package com.raldetix.skiassistant.vipski.skiing.skiing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skiing.skiing.activity.SkiingMapActivity;
import com.raldetix.skiassistant.vipski.skitrace.util.GpsUtils;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDataLayout;
import com.raldetix.skiassistant.vipski.skitrace.widget.GPSStateView;
import com.raldetix.skiassistant.vipski.skitrace.widget.SpeedProgressCircle;
import com.raldetix.skiassistant.vipski.skitrace.widget.TraceConfirmDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.vipski.widget.SelectDialog;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.pelvalio.running.service.SkiingService;
import com.pelvalio.running.util.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SkiFragment extends GpsLocationBaseFragment implements View.OnClickListener {

    @BindView(R.id.view_gps_view)
    GPSStateView mViewGpsView;
    @BindView(R.id.speedCircle)
    SpeedProgressCircle mSpeedCircle;
    @BindView(R.id.skitrace_btn_map)
    ImageView mSkitraceBtnMap;
    @BindView(R.id.skitrace_data_view)
    SkiTraceDataLayout mSkitraceDataView;
    @BindView(R.id.start_record)
    Button startBtn;
    @BindView(R.id.stop_record)
    Button stopBtn;
    @BindView(R.id.state_record)
    Button stateBtn;
    @BindView(R.id.skitrace_stop_tip)
    TextView mSkitraceStopTip;
    @BindView(R.id.skitrace_type)
    LinearLayout mSkitraceType;
    @BindView(R.id.fragment_main_skitrace_recordbutton_layout)
    LinearLayout mFragmentMainSkitraceRecordbuttonLayout;
    @BindView(R.id.skitrace_type_tv)
    TextView mSkitraceTypeTv;
    @BindView(R.id.skitrace_type_iv)
    ImageView mSkitraceTypeIv;

    /**
     * skiType starts on the first entry of skiTypes, so the picker's initial selection index is 0.
     * It only ever changes to a value taken from that list.
     */
    private String skiType = "双板";
    private ArrayList<String> skiTypes = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_skiing_data;
    }

    @Override
    protected void init(View view) {
        // This must run before anything below touches a bound view, since the fields are null
        // until then.
        ButterKnife.bind(this,view);
        // throttleFirst passes the first tap and drops further taps for two seconds, so a double
        // tap cannot stop the service twice or open two dialogs.
        RxView.clicks(stopBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // If the distance check fails, the dialog says the run is too short to
                        // save. Only confirming it stops the service anyway.
                        if(SkiingService.checkDistance()){
                            stopSkiingService();
                        }else{
                            final TraceConfirmDialog dialog = new TraceConfirmDialog(context);
                            dialog.setTitleText("无法保存");
                            dialog.setMessageText("滑行距离太短，无法保存，是否结束本次运动？");
                            dialog.setConfirmListener(new TraceConfirmDialog.TraceConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    stopSkiingService();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
        mSkitraceBtnMap.setOnClickListener(this);
        mSkitraceType.setOnClickListener(this);
        // This shows the buttons that match the service's state when the view is created; later
        // changes arrive through updateState.
        updateButtons(SkiingService.SKISTATE);
        addSkiTypes();
        checkGpsEnabled();
        // The service names the ski area of a new recording from these areas.
        AreaProvider.load();
    }

    private void addSkiTypes(){
        skiTypes.add("双板");
        skiTypes.add("单板");
        skiTypes.add("MONOSKI");
        skiTypes.add("TELEMARK");
        skiTypes.add("跑步");
        skiTypes.add("骑车");
        skiTypes.add("划艇");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is hidden first; updateStopTime below shows it again when a countdown is
        // running.
        mSkitraceStopTip.setVisibility(View.GONE);
        // Speed is not read here, so the speed circle changes only on speed or general update
        // broadcasts.
        updateDistance(SkiingService.SHOW_DISTANCE);
        updateTime(SkiingService.SHOW_TIME);
        updateTopSpeed(SkiingService.SHOW_MAXSPEED);
        updateSkiCount(SkiingService.SHOW_SkiCount);
        updateAltitude(SkiingService.SHOW_ALITUDE);
        updateMaxDegree(SkiingService.SHOW_MAXDEGREE);
        updateState(SkiingService.SKISTATE);
        updateStopTime(SkiingService.SHOW_STOP_TIME);
    }

    @Override
    protected void updateStopTime(int stopSec) {
        // Zero means no automatic-stop countdown. Any other value is shown as a countdown,
        // formatted by TimeUtil.
        if (stopSec==0){
            mSkitraceStopTip.setVisibility(View.GONE);
        }else{
            mSkitraceStopTip.setVisibility(View.VISIBLE);
            mSkitraceStopTip.setText("倒计时 "+ TimeUtil.secToTimeMS(stopSec) +"后将自动结束本次记录");
        }
    }


    @Override
    protected void updateAltitude(double altitude) {
        mSkitraceDataView.setCurrentAtitude(altitude);
    }

    @Override
    protected void updateState(int state) {
        updateButtons(state);
    }

    @Override
    protected void updateSkiCount(int count) {
        mSkitraceDataView.setSnowHillCount(count);
    }

    @Override
    protected void updateTopSpeed(double topSpeed) {
        mSkitraceDataView.setTopSpeed(topSpeed);
    }

    @Override
    protected void updateTime(long time) {
        mSkitraceDataView.setTime(TimeUtil.millisecondToTime(time));
    }

    @Override
    protected void updateMaxDegree(double maxDegree) {
        mSkitraceDataView.setMaxDegree(maxDegree);
    }

    @Override
    protected void updateDistance(double distance) {
        mSkitraceDataView.setDistance(distance);
    }

    @Override
    protected void updateSpeed(double speed) {
        // The raw speed goes through SkiUnitConverter and is narrowed to float for the circle.
        mSpeedCircle.setSpeed((float) SkiUnitConverter.convertSpeed(speed));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skitrace_btn_map:
                Intent intent = new Intent(context, SkiingMapActivity.class);
                startActivity(intent);
                break;
            case R.id.skitrace_type:
                // The current type's index preselects its row. Choosing a row stores the type,
                // shows it on the label and closes the dialog; cancelling leaves skiType
                // unchanged.
                SelectDialog pickerDialog = new SelectDialog<String>(context)
                        .withTitle("选择运动类型")
                        .withSelection(skiTypes.indexOf(skiType))
                        .withItems(skiTypes)
                .withListener(new SelectDialog.OnSelectListener<String>() {
                @Override
                public void onSelect(SelectDialog dialog, int position, String s) {
                    skiType = s;
                    mSkitraceTypeTv.setText(skiType);
                    dialog.dismiss();
                }
            });
                pickerDialog.setCancelable(true);
                pickerDialog.show();
                break;
        }
    }

    /**
     * State 0 shows one button that starts a recording, 1 turns that same button into pause, and 2
     * hides it and shows resume and stop. Any other value leaves the buttons as they are. Each
     * case subscribes a fresh throttled click stream to the button it shows.
     */
    private void updateButtons(int state){
        switch (state) {
            case 0:
                startBtn.setText("开始记录");
                startBtn.setVisibility(View.VISIBLE);
                stateBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.GONE);
                // A new click stream on startBtn replaces the action it had in state 1, so the
                // same button starts a recording here and pauses one in the next state.
                RxView.clicks(startBtn)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Starting a recording requires a logged-in user, whose id is
                                // sent to the service.
                                if (LoginChecker.isLoggedIn()){
                                    // The service receives whatever skiType holds at this moment.
                                    // The picker is disabled in states 1 and 2, so the type cannot
                                    // change once recording has started.
                                    startSkiingService(LocalData.reguserid,skiType);
                                }else{
                                    LoginNavigator.toLogin(context);
                                }
                            }
                        });
                // Only state 0 enables the type picker; the other two cases disable it.
                setTypeEnabled(true);
                break;
            case 1:
                setTypeEnabled(false);
                startBtn.setVisibility(View.VISIBLE);
                stateBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.GONE);
                startBtn.setText("暂停");
                RxView.clicks(startBtn)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                pauseSkiingService();
                            }
                        });
                break;
            case 2:
                setTypeEnabled(false);
                startBtn.setVisibility(View.GONE);
                stateBtn.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.VISIBLE);
                stateBtn.setText("继续");
                // stopBtn keeps the throttled action set up in init, so only stateBtn needs a
                // resume action here.
                RxView.clicks(stateBtn)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                resumeSkiingService();
                            }
                        });
                break;
        }
    }

    /**
     * 检查GPS是否开启
     */
    private void checkGpsEnabled() {
        // When GPS is off, the dialog cannot be cancelled, so the user must press one of its
        // buttons. The right button opens the GPS settings, and both buttons close the dialog.
        boolean gpsEnable = GpsUtils.isGpsEnabled(context);
        if (!gpsEnable) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "雪记需要使用定位服务，请到设置-隐私-定位服务中打开");
            dialog.setCancelable(false);
            dialog.setTitle("GPS未开启");
            dialog.setButton("取消", "设置");
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onButtonClick(int id, ConfirmDialog dialog) {
                    if (id == R.id.confirm_right_tv)
                        GpsUtils.openGpsSettings(context);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Disabling removes the click listener rather than only greying the row, so taps on the type
     * row do nothing until it is enabled again. Enabling restores this fragment as the listener
     * along with the blue styling.
     */
    public void setTypeEnabled(boolean enabled){
        if (enabled) {
            mSkitraceType.setOnClickListener(this);
            mSkitraceType.setBackgroundResource(R.drawable.btn_blue_semicircle);
            mSkitraceTypeTv.setTextColor(getResources().getColor(R.color.blue_text));
            mSkitraceTypeIv.setImageResource(R.drawable.skidiary_icon_type_enter);
        }else{
            mSkitraceType.setOnClickListener(null);
            mSkitraceType.setBackgroundResource(R.drawable.btn_gray_semicircle);
            mSkitraceTypeTv.setTextColor(Color.parseColor("#b5b5b5"));
            mSkitraceTypeIv.setImageResource(R.drawable.skidiary_icon_type_gray);
        }
    }

}
