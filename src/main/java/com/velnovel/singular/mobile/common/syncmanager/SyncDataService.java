/*
 * Android service that drives the periodic sync. Each start schedules a Timer that waits one
 * second and then fires every five minutes, asking SyncDataManager for a pass when the Wi-Fi-only
 * setting allows it. The timer is replaced on each start and cancelled when the service is
 * destroyed; destruction also calls the app-wide exit.
 */
package com.velnovel.singular.mobile.common.syncmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.velnovel.singular.mobile.AppContext;

import com.lorvitro.iotg.base.SysApplication;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.Timer;
import java.util.TimerTask;

public class SyncDataService extends Service {
    private static final String TAG = "SyncDataService";

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * 5*60*1000 gives 300000 ms between runs, and DELAY_TIME holds back the first run by 1000 ms.
     */
    private static final long PERIOD_TIME = 5*60*1000;
    private static final long DELAY_TIME = 1000;

    public SyncDataService() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Loglog.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Loglog.d(TAG, "onBind");
        // Returning null means the service cannot be bound; it only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        Loglog.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Loglog.d(TAG, "onDestroy");
        cancelTask();
        SysApplication.getInstance().exit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Loglog.d(TAG, "onStart");
        scheduleTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Loglog.d(TAG, "onStartCommand: " + intent + " " + flags + " " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleTask(){
        // While a pass is running, no new timer is made, and any existing timer keeps going.
        if (!SyncDataManager.getInstance(getApplication()).isSynching()) {
            Loglog.e(TAG, "--scheduleTask--  ");
            cancelTask();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // with "Wi-Fi only" set (DataUsageActivity) the sync waits for Wi-Fi
                    if (!AppContext.isAutoSyncWifiOnly() || NetworkUtils.isWifiConnected()) {
                        // executeSync itself ignores a tick that arrives while a pass is still
                        // running.
                        SyncDataManager.getInstance(getApplication()).executeSync();
                    }
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, DELAY_TIME, PERIOD_TIME);
        }
    }

    private void cancelTask(){
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
            mTimer.cancel();
            mTimer = null;
            // Cancelling also clears the manager's flag, even when a pass is still in progress.
            SyncDataManager.getInstance(getApplication()).setSynching(false);
            Loglog.e(TAG, "--cancel task--  ");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops the service, which then goes through onDestroy.
        stopSelf();
    }
}
