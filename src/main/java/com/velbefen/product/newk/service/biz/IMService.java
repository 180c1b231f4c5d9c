/*
 * A started service that asks the system to recreate it after being killed and refuses binding. It
 * calls the observer-registration hook with true when created and with false when destroyed.
 */
package com.velbefen.product.newk.service.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class IMService extends Service {
    private static String TAG = IMService.class.getName();

    private boolean isRegister = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, without
        // redelivering the intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerSystemMessageObservers(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerSystemMessageObservers(false);
    }

    private void registerSystemMessageObservers(boolean register) {
    }
}
