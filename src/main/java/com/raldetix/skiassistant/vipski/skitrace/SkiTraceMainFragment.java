/*
 * Hosts the ski-trace screen: three tabs in a ViewPager (diary, data and map) with a sliding
 * underline, record buttons for the data and map tabs, and a diary menu for the diary tab. Start,
 * pause, resume and stop clicks move recordState between 0 (idle), 1 (recording) and 2 (paused),
 * call the record service and base-fragment methods, and redraw the buttons through
 * updateRecordButtons. The base fragment's GPS status callback can set the same state. init must
 * run first, because it finds every view, builds the page fragments and picks the most recently
 * used ski type. Diary publishing requires a login and reloads the diary when the publish screen
 * returns.
 */
package com.raldetix.skiassistant.vipski.skitrace;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.adapter.DynamicViewPagerAdapter;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.publish.PublishSkiTraceDiaryActivity;
import com.raldetix.skiassistant.vipski.publish.PublishSkiTraceVideoDiaryActivity;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTypes;
import com.raldetix.skiassistant.vipski.skitrace.fragment.GpsLocationBaseFragment;
import com.raldetix.skiassistant.vipski.skitrace.fragment.SkiTraceDataFragment;
import com.raldetix.skiassistant.vipski.skitrace.fragment.SkiTraceDiaryFragment;
import com.raldetix.skiassistant.vipski.skitrace.fragment.SkiTraceMapFragment;
import com.raldetix.skiassistant.vipski.skitrace.service.binder.RecordServiceBinder;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;
import com.raldetix.skiassistant.vipski.skitrace.util.GpsUtils;
import com.raldetix.skiassistant.vipski.skitrace.widget.GPSStateView;
import com.raldetix.skiassistant.vipski.skitrace.widget.SkiTraceDiaryMenu;
import com.raldetix.skiassistant.vipski.skitrace.widget.TraceConfirmDialog;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the signal and status listener in init, as the type listener of
 * dataFragment, and as the diary menu's listener.
 */
public class SkiTraceMainFragment
        extends GpsLocationBaseFragment
        implements View.OnClickListener,
        GpsLocationBaseFragment.GpsSignalListener,
        GpsLocationBaseFragment.GpsStatusListener,
        SkiTraceDataFragment.TypeChangeListener, SkiTraceDiaryMenu.OnMenuClickListener {

    /**
     * Tab indices follow the order of pageFragments: 0 is the diary page and 1 is the data page.
     */
    private static final int INDEX_FIRST = 0;

    private static final int INDEX_SECOND = 1;

    private TextView menuText1, menuText2, menuText3;

    private ViewPager viewPager;

    /**
     * Three slots, one per page, filled in init; selectTab walks them to recolor the labels.
     */
    private TextView[] menuTexts = new TextView[3];

    private ScrollLineView scrollLine;

    /**
     * The last selected tab, reapplied to the underline without animation in onResume.
     */
    private int currentTab;

    private Button startButton;
    private Button stopButton;
    private Button stateButton;
    private View recordLayout;

    private GPSStateView gpsStateView;

    private SkiTraceDiaryMenu diaryMenu;

    private SkiTraceDataFragment dataFragment;

    private SkiTraceMapFragment mapFragment;

    private SkiTraceDiaryFragment diaryFragment;

    /**
     * Stays null if no SkiTypes row is found; onTypeChanged replaces it whenever the user picks
     * another type.
     */
    private SkiTypes skiType;

    // 0 idle, 1 recording, 2 paused
    private int recordState = 0;

    private DynamicViewPagerAdapter pagerAdapter;

    private List<Fragment> pageFragments;

    /**
     * Each label's tag was set to its index in init, so a tab click moves the pager and recolors
     * the labels for the same page.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds a boxed Integer, which the cast unboxes.
            int index = (int) v.getTag();
            viewPager.setCurrentItem(index);
            selectTab(index);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_skitrace;
    }

    @Override
    protected void init(View contentView) {

        menuText1 = (TextView) contentView.findViewById(R.id.fragment_trace_menu1);
        menuText2 = (TextView) contentView.findViewById(R.id.fragment_trace_menu2);
        menuText3 = (TextView) contentView.findViewById(R.id.fragment_trace_menu3);

        startButton = (Button) contentView.findViewById(R.id.start_record);
        stopButton = (Button) contentView.findViewById(R.id.stop_record);
        stateButton = (Button) contentView.findViewById(R.id.state_record);
        recordLayout = contentView.findViewById(R.id.fragment_main_skitrace_recordbutton_layout);
        gpsStateView = (GPSStateView) contentView.findViewById(R.id.view_gps_view);
        diaryMenu = (SkiTraceDiaryMenu) contentView.findViewById(R.id.skitrace_diary_menu);
        diaryMenu.setMenuListener(this);

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);


        menuTexts[0] = menuText1;
        menuTexts[1] = menuText2;
        menuTexts[2] = menuText3;

        // Tag i ties label i to page i of the pager.
        for (int i = 0; i < menuTexts.length; i++) {
            menuTexts[i].setTag(i);
            menuTexts[i].setOnClickListener(tabClickListener);
        }
        scrollLine = (ScrollLineView) contentView.findViewById(R.id.fragment_dynamic_line);
        // The underline is split into three slots, one per tab.
        scrollLine.setSize(3);

        viewPager = (ViewPager) contentView.findViewById(R.id.fragment_dynamic_viewpager);
        // With three pages, a limit of 2 keeps every page alive from any position, so the map and
        // data pages keep their state while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // Must run after viewPager is found, and before selectTab, which uses the menu texts,
        // recordLayout, diaryMenu and scrollLine.
        initFragments();
        selectTab(INDEX_FIRST);
        setSignalListener(this);

        SkiTypes.saveDefaults();
        // Takes the single SkiTypes row with the largest usedtime, which is the most recently used
        // type.
        List<SkiTypes> types = SkiTypes.limit(1).order("usedtime desc").find(SkiTypes.class);
        if (types.size() > 0) {
            skiType = types.get(0);
        }
        setStatusListener(this);
        checkGps();
        // The diary publish screens pick their resort from these.
        AreaProvider.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Duration 0 places the underline on the saved tab without animating it.
        scrollLine.setSelect(currentTab, 0);
    }

    @Override
    protected void onServiceBound(RecordServiceBinder serviceBinder) {
        // UI updates start when the binder arrives and stop again in onPause; the map page gets
        // the same binder.
        serviceBinder.startUiUpdates();
        mapFragment.setServiceBinder(serviceBinder);
    }

    private void initFragments() {
        dataFragment = new SkiTraceDataFragment();
        mapFragment = new SkiTraceMapFragment();
        diaryFragment = new SkiTraceDiaryFragment();

        // dataFragment becomes the base fragment's data listener and receives the live values from
        // there.
        setDataListener(dataFragment);
        dataFragment.setTypeListener(this);
        pageFragments = new ArrayList<>();
        // This order (diary, data, map) must match the tab labels and the INDEX constants.
        pageFragments.add(diaryFragment);
        pageFragments.add(dataFragment);
        pageFragments.add(mapFragment);

        pagerAdapter = new DynamicViewPagerAdapter(getFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Colors the chosen label, stores it as currentTab, swaps the record buttons and the diary
     * menu, and animates the underline.
     */
    private void selectTab(int no) {
        for (int i = 0; i < menuTexts.length; i++) {
            if (no == i) {
                menuTexts[i].setTextColor(getResources().getColor(R.color.selecttextcolor));
            } else {
                menuTexts[i].setTextColor(getResources().getColor(R.color.defaultexttcolor));
            }
        }
        currentTab = no;

        if (no == 0) {
            recordLayout.setVisibility(View.GONE);
            diaryMenu.setVisibility(View.VISIBLE);
        } else {
            // data and map pages show the record buttons
            recordLayout.setVisibility(View.VISIBLE);
            diaryMenu.setVisibility(View.GONE);
        }
        // Animated move, unlike the zero-duration move in onResume.
        scrollLine.setSelect(no, 300l);
    }

    @Override
    public void onPause() {
        // The service may not be bound yet, in which case there are no updates to stop.
        if (null != recordService) {
            recordService.stopUiUpdates();
        }
        super.onPause();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // getView() is null before the view is created, so the visibility change is skipped until
        // then.
        if (null != getView()) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_record: {
                // Idle starts a recording (clearing the display and map and passing the chosen ski
                // type), and recording pauses it. In state 2 the start button is hidden, so a
                // click there only redraws the buttons.
                if (recordState == 0) {
                    recordState = 1;
                    dataFragment.resetDisplay();
                    mapFragment.resetTrace();
                    setSkiType(skiType);
                    dataFragment.startTick();
                } else if (recordState == 1) {
                    recordState = 2;
                    recordService.pauseRecording();
                    dataFragment.stopTick();
                    // Forces the speed shown to 0 while paused.
                    dataFragment.onSpeedChanged(0.0F);
                }
                updateRecordButtons(recordState);
            }
            break;
            case R.id.state_record: {
                // The state button is shown only in state 2, where it resumes the recording.
                if (recordState == 2) {
                    recordState = 1;
                    recordService.resumeRecording();
                    dataFragment.startTick();
                }
                updateRecordButtons(recordState);
            }
            break;

            case R.id.stop_record: {
                // a run shorter than 500 is not saved
                if (recordService.getTotalDistance() < 500.0) {
                    TraceConfirmDialog deleteDialog = new TraceConfirmDialog(context);
                    deleteDialog.setTitleText("无法保存");
                    deleteDialog.setMessageText("滑行距离太短，无法保存，是否结束本次运动？");
                    deleteDialog.setConfirmListener(new TraceConfirmDialog.TraceConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The start time that keys the stored record is read before
                            // resetRecording calls stopRecording.
                            RecordStore.deleteRecord(recordService.getRecordStartTime());
                            resetRecording();
                        }
                    });
                    deleteDialog.show();
                } else {
                    resetRecording();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * State 0 shows only the start button and unlocks the type choice. State 1 turns the start
     * button into pause and locks the type. State 2 shows resume and stop. Any other value leaves
     * the buttons unchanged.
     */
    public void updateRecordButtons(int state) {
        switch (state) {
            case 0: {
                startButton.setText("开始记录");
                startButton.setVisibility(View.VISIBLE);
                stateButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                dataFragment.setTypeEnabled(true);
            }
            break;
            case 1: {
                startButton.setVisibility(View.VISIBLE);
                stateButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                startButton.setText("暂停");
                dataFragment.setTypeEnabled(false);
            }
            break;
            case 2: {
                startButton.setVisibility(View.GONE);
                stateButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                stateButton.setText("开始");
                dataFragment.setTypeEnabled(false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Clears both pages, returns to state 0, stops the recording through the base fragment, and
     * resets the buttons and the timer.
     */
    public void resetRecording() {
        dataFragment.resetDisplay();
        mapFragment.resetTrace();
        recordState = 0;
        stopRecording();
        updateRecordButtons(recordState);
        dataFragment.resetTimer();
    }

    @Override
    public void onRecordingStateChanged(boolean isRecording) {

    }

    @Override
    public void onGpsStateChanged(int state) {
        // The reported state is used directly as recordState, so it must use the same 0/1/2
        // meaning as the click handlers.
        this.recordState = state;
        updateRecordButtons(state);

        switch (state) {
            case 0: {
                dataFragment.resetTimer();
                dataFragment.setTypeEnabled(true);
            }break;
            case 1:
                dataFragment.setTypeEnabled(false);
                // The timer is rebuilt from the service's start time and total paused time, so the
                // elapsed time shown matches the recording.
                dataFragment.onTimeChanged(recordService.getRecordStartTime(), recordService.getTotalPausedTime());
                break;
            case 2:{
                dataFragment.stopTick();
                dataFragment.setTypeEnabled(false);
            }break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog only when GPS is off. It cannot be cancelled, the right button opens the
     * system settings, and either button closes it.
     */
    private void checkGps() {
        if (!GpsUtils.isGpsEnabled(context)) {
            ConfirmDialog dialog = new ConfirmDialog(context, "雪记需要使用定位服务，请到设置-隐私-定位服务中打开");
            dialog.setCancelable(false);
            dialog.setTitle("GPS未开启");
            dialog.setButton("取消", "设置");
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onButtonClick(int which, ConfirmDialog dialog) {
                    if (which == R.id.confirm_right_tv) {
                        GpsUtils.openGpsSettings(context);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //=====================================================================
    //@ GPS Signal Listener
    //=====================================================================
    @Override
    public void onSignalChanged(int signalLevel) {
        // The signal level is passed to the view unchanged.
        gpsStateView.setState(signalLevel);
    }

    @Override
    public void onTypeChanged(SkiTypes type) {
        this.skiType = type;
    }

    @Override
    public void onMenuOpened(SkiTraceDiaryMenu skiTraceDiaryMenu) {

    }

    @Override
    public void onUserHomeClick(SkiTraceDiaryMenu skiTraceDiaryMenu) {
        // Opens the text diary publisher with source 2 under request code 0; nothing opens when
        // the user is not logged in.
        if (checkLogin()) {
            PublishInfo publishInfo = new PublishInfo();
            publishInfo.setSource(2);
            publishInfo.setReguserid(LocalData.reguserid);
            publishInfo.setCameraTmpPath(AppConfig.PathConfig.CAMERA_DIR);
            Intent intent = new Intent(getContext(), PublishSkiTraceDiaryActivity.class);
            intent.putExtra("publish_info", publishInfo);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onShareClick(SkiTraceDiaryMenu skiTraceDiaryMenu) {
        if (checkLogin()) {
            PublishInfo publishInfo = new PublishInfo();
            publishInfo.setSource(2);
            publishInfo.setReguserid(LocalData.reguserid);
            publishInfo.setCameraTmpPath(AppConfig.PathConfig.CAMERA_DIR);
            // Type 4 and request code 1 separate the video diary from the text diary.
            publishInfo.setType(4);

            Intent intent = new Intent(getContext(), PublishSkiTraceVideoDiaryActivity.class);
            intent.putExtra("publish_info", publishInfo);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes reload the diary, whatever the resultCode, so a cancelled publish
        // also triggers a reload.
        switch (requestCode) {
            case 0: {
                diaryFragment.loadDiary();
            }
            break;
            case 1: {
                diaryFragment.loadDiary();
            }
            break;
        }
    }

    @Override
    public void onSignClick(SkiTraceDiaryMenu skiTraceDiaryMenu) {
        // Jumps to the data tab, keeping the pager and the label colors in step.
        viewPager.setCurrentItem(INDEX_SECOND);
        selectTab(INDEX_SECOND);
    }

    //=====================================================================
    //@ Authentication
    //=====================================================================
    private boolean checkLogin() {
        // When the user is not logged in, the login screen opens and false is returned, so the
        // caller's action is dropped rather than resumed after login.
        if (!LoginChecker.isLoggedIn()) {
            openLogin();
            return false;
        } else {
            return true;
        }
    }

    /**
     * open login page
     */
    private void openLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    public void closeMenu() {
        // Can be called before init has run; a null menu or a menu that is already closed is
        // skipped.
        if (null != diaryMenu && diaryMenu.isMenuOpen()) {
            diaryMenu.closeMenu();
        }
    }
}
