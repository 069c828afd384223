/*
 * Base for screens that show the live values of a skiing recording. Each attach creates a
 * receiver, which onResume registers with the local broadcast manager for four service actions and
 * onPause unregisters, so updates arrive only while the fragment is in the foreground. On each
 * broadcast the receiver reads the current values from static fields of SkiingService rather than
 * from intent extras, and passes them to the abstract update hooks that subclasses implement. Four
 * protected helpers forward start, stop, pause and resume requests to the service's static
 * methods.
 */
package com.raldetix.skiassistant.vipski.skiing.skiing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.raldetix.skiassistant.fragment.BaseFragment;
import com.pelvalio.running.service.SkiingService;

public abstract class GpsLocationBaseFragment extends BaseFragment {

    private GpsReceiver receiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is created here rather than in onResume, so onPause unregisters the same
        // instance that onResume registered.
        receiver = new GpsReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvalio.running.service.runningservice.action.update");
        filter.addAction("com.pelvalio.running.service.runningservice.action.update.speed");
        filter.addAction("com.pelvalio.running.service.runningservice.action.update.state");
        filter.addAction("com.pelvalio.running.service.runningservice.action.update.stop");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // This must pair with the registration in onResume; broadcasts sent while paused are lost,
        // which is why SkiFragment reads the stored values again when it resumes.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    class GpsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four actions in the filter arrive here. The general update action redraws
            // every value, while each of the other three refreshes a single value; any other
            // action matches no case and is ignored.
            switch (intent.getAction()) {
                case "com.pelvalio.running.service.runningservice.action.update":
                    refreshDisplay();
                    break;
                case "com.pelvalio.running.service.runningservice.action.update.speed":
                    updateSpeed(SkiingService.SHOW_SPEED);
                    break;
                case "com.pelvalio.running.service.runningservice.action.update.state":
                    updateState(SkiingService.SKISTATE);
                    break;
                case "com.pelvalio.running.service.runningservice.action.update.stop":
                    updateStopTime(SkiingService.SHOW_STOP_TIME);
                    break;
            }
        }
    }


    /**
     * 刷新界面信息接口
     */
    protected void refreshDisplay() {
        updateSpeed(SkiingService.SHOW_SPEED);
        updateDistance(SkiingService.SHOW_DISTANCE);
        updateTime(SkiingService.SHOW_TIME);
        updateTopSpeed(SkiingService.SHOW_MAXSPEED);
        updateSkiCount(SkiingService.SHOW_SkiCount);
        updateAltitude(SkiingService.SHOW_ALITUDE);
        updateMaxDegree(SkiingService.SHOW_MAXDEGREE);
        updateState(SkiingService.SKISTATE);
        updateStopTime(SkiingService.SHOW_STOP_TIME);
    }

    protected void startSkiingService(int userId, String type){
        // The service class is written fully qualified because the simple name SkiingService is
        // already taken by the imported helper class. The user id and type are passed to the
        // helper along with it.
        SkiingService.startSkiingService(context,userId,type,com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
    }

    protected void stopSkiingService(){
        SkiingService.stopSkiingService(context,com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
    }

    protected void pauseSkiingService() {
        SkiingService.pauseSkiingService(context,com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
    }

    protected void resumeSkiingService() {
        SkiingService.resumSkiingService(context,com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
    }


    /**
     * LocalBroadcastManager delivers broadcasts on the main thread, so refreshDisplay and the
     * receiver call these hooks there, and subclasses can write the values straight into their
     * views.
     */
    protected abstract void updateDistance(double distance);

    protected abstract void updateSpeed(double speed);

    protected abstract void updateSkiCount(int count);

    protected abstract void updateTopSpeed(double topSpeed);

    protected abstract void updateAltitude(double altitude);

    protected abstract void updateTime(long time);

    protected abstract void updateMaxDegree(double maxDegree);

    protected abstract void updateState(int state);

    protected abstract void updateStopTime(int sec);
}
