/*
 * Base Android service that only logs its lifecycle callbacks through L and otherwise defers to
 * the platform Service behaviour. Binding is refused, so subclasses work only as started services
 * driven by startService intents.
 */
package com.pelvalio.running.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelvalio.running.util.L;

public class BaseService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so every command has to arrive as a start
        // intent.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        L.i("onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.i("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
