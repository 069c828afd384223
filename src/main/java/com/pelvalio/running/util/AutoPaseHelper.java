/*
 * Drives automatic pause and stop for a skiing session on a one-second Handler tick. runnablePause
 * reads the service's current speed and counts down while it stays under the threshold. When the
 * count reaches zero it calls autoPase on the service and starts runnableStop, which counts down
 * an hour and then stops the session. A speed above the threshold while paused goes back through
 * resumSkiing, which resets every flag and counter and restarts the check. The listener receives
 * each countdown value and every resume.
 */
package com.pelvalio.running.util;

import android.os.Handler;

import com.pelvalio.running.service.ISkiingService;

/**
 * 自动暂停与停止
 */
public class AutoPaseHelper {
    /**
     * 2 km/h converted to m/s: 2 / 3.6 ≈ 0.556.
     */
    public static final double PAUSE_FILTER_SPEED = 2d / 3.6;
    /**
     * Counted in one-second ticks, so 10 s of low speed before the auto pause.
     */
    public static final int PAUSE_TIME = 10;
    /**
     * 3600 one-second ticks, so one hour from pause to stop.
     */
    public static final int STOP_TIME = 60 * 60;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so that
     * thread needs a Looper. Both runnables and the flags they share then run on it.
     */
    Handler mHandler = new Handler() {

    };
    private ISkiingService mSkiingService;
    public int mPauseTime = PAUSE_TIME;
    private int mStopTime = STOP_TIME;

    private boolean isPause = false;
    private boolean isStoping = false;
    private boolean isUserPause = false;

    private OnAutoPauseListener onAutoPauseListener;

    public void setOnAutoPauseListener(OnAutoPauseListener onAutoPauseListener) {
        this.onAutoPauseListener = onAutoPauseListener;
    }

    public AutoPaseHelper(ISkiingService skiingService, OnAutoPauseListener onAutoPauseListener) {
        this.mSkiingService = skiingService;
        this.onAutoPauseListener = onAutoPauseListener;
    }

    public void start() {
        resumSkiing();
    }

    public void resumSkiing() {
        isPause = false;
        isStoping = false;
        isUserPause = false;

        mPauseTime = PAUSE_TIME;
        mStopTime = STOP_TIME;

        // Both chains are removed before the repost, so at most one speed check stays pending and
        // no stop countdown survives a resume. A second chain would count the pause down twice per
        // second.
        mHandler.removeCallbacks(runnableStop);
        //重置时重新判断是否静止
        mHandler.removeCallbacks(runnablePause);
        mHandler.post(runnablePause);

        // start() also comes through here, so the listener and the service get a resume call on
        // the first start as well.
        onAutoPauseListener.onResum();

        mSkiingService.resumSkiing();
    }

    private Runnable runnablePause = new Runnable() {

        @Override
        public void run() {
            double speed = mSkiingService.getCurrentSpeed();
            if (isUserPause) {
                //如果是用户主动暂停,速度为0
                speed = 0;
            }

            // Example: at 0.3 m/s on ten ticks in a row, mPauseTime falls 9, 8 … 0, and the tenth
            // tick triggers the pause.
            if (speed < PAUSE_FILTER_SPEED) {
                mPauseTime--;
                onAutoPauseListener.onPauseCountdown(mPauseTime);
            } else {
                //速度恢复,重置mPauseTime
                mPauseTime = PAUSE_TIME;
                //若速度恢复,且处于静止状态,恢复
                if (isPause) {
                    // resumSkiing posts this check anew
                    resumSkiing();
                    // Returning skips the postDelayed below, which would otherwise leave a second
                    // check chain next to the one resumSkiing posted.
                    return;
                }
            }

            // isPause limits autoPase to one call per pause. On later slow ticks mPauseTime keeps
            // falling below zero, and each value still goes to the listener.
            if (mPauseTime <= 0 && !isPause) {
                isPause = true;
                mSkiingService.autoPase();
            }

            // isStoping starts runnableStop once per pause. post runs it right away without a
            // delay, so the first stop value reported is 3599.
            if (isPause && !isStoping) {
                isStoping = true;
                mHandler.post(runnableStop);
            }
            L.i("isPause = " + isPause + " isStoping = " + isStoping + " isUserPause = " + isUserPause);
            mHandler.postDelayed(this, 1000);
        }
    };

    public boolean isPause() {
        return isPause;
    }

    /**
     * Stops the speed checks but restarts the stop countdown one second later. mStopTime is not
     * reset, so a countdown already running continues from its current value.
     */
    public void userPause() {
        //暂停计时
        mHandler.removeCallbacks(runnablePause);
        //但继续进行停止的倒计时
        mHandler.removeCallbacks(runnableStop);
        mHandler.postDelayed(runnableStop, 1000);

        isUserPause = true;
    }

    private Runnable runnableStop = new Runnable() {
        @Override
        public void run() {
            mStopTime--;
            //更新ui
            onAutoPauseListener.onStopCountdown(mStopTime);

            if (mStopTime <= 0) {

                mSkiingService.stopSkiing();

                // At zero both chains are cleared, and nothing repeats until start or resumSkiing
                // posts the check again.
                mHandler.removeCallbacks(this);
                mHandler.removeCallbacks(runnablePause);

            } else {
                mHandler.postDelayed(runnableStop, 1000);
            }
        }
    };

    /**
     * Resets the same state as resumSkiing but posts nothing and notifies neither the listener nor
     * the service.
     */
    public void stop(){
        isPause = false;
        isStoping = false;
        isUserPause = false;

        mPauseTime = PAUSE_TIME;
        mStopTime = STOP_TIME;

        mHandler.removeCallbacks(runnableStop);
        //重置时重新判断是否静止
        mHandler.removeCallbacks(runnablePause);
    }

    public interface OnAutoPauseListener {
        /**
         * 自动触发暂停的倒数计时,回调
         *
         * @param second 距离暂停时间,以秒为单位
         */
        void onPauseCountdown(int second);

        /**
         * 自动暂停的离停止时间的倒数计时
         *
         * @param second 距离停止时间,以秒为单位
         */
        void onStopCountdown(int second);

        /**
         * 触发恢复运动
         */
        void onResum();
    }
}
