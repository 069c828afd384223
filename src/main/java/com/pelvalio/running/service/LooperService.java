/*
 * Moves start-command handling off the main thread. Each intent received in onStartCommand is
 * wrapped in a Message and queued to a handler on a private HandlerThread. That handler calls the
 * subclass's dispatchIntent one intent at a time, in arrival order. The thread is created in
 * onCreate and its looper is quit in onDestroy, so onCreate must run before any command is queued.
 */
package com.pelvalio.running.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class LooperService extends BaseService {
    private Looper mLooper;
    private HandlerThread mHandlerThread;
    private ServiceHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("LooperService");
        mHandlerThread.start();
        mLooper = mHandlerThread.getLooper();
        mHandler = new ServiceHandler(mLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = mHandler.obtainMessage();
        // The intent is passed through as is, even when it is null, so null checks fall to
        // dispatchIntent.
        message.obj = intent;
        mHandler.sendMessage(message);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the handler thread, and any commands still queued are discarded
        // rather than dispatched.
        mLooper.quit();
    }

    protected abstract void dispatchIntent(Intent intent);

    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;
            dispatchIntent(intent);
        }
    }
}
