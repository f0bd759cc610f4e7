/*
 * Keeps a process-wide list of network-change listeners and delivers each updateNet call to all of
 * them through a static Handler. That Handler is bound to the Looper of the thread that loaded the
 * class. Registration and removal lock the list, and delivery copies it under the same lock, so a
 * listener that registers or unregisters during a callback does not disturb the running loop.
 */
package com.velnovel.singular.mobile.common.manager;

import android.content.Context;
import android.os.Handler;

import com.velnovel.singular.mobile.common.listener.NetOnChangeListener;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;

public class NetManager {

    private static final String TAG = "NetManager";
    /**
     * Built when the class initializes, so callbacks run on that thread's Looper.
     */
    private static Handler mHandler = new Handler();
    private static Context mContext;
    private static NetManager sInstance;

    private ArrayList<NetOnChangeListener> mNetOnChangeListeners = new ArrayList<>();

    public NetManager(Context context) {
        // Only the application context is kept in the static field, not the component that was
        // passed in.
        mContext = context.getApplicationContext();

    }

    public static NetManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetManager(context);
        }
        return sInstance;
    }

    /**
     * 注册网络监听
     */
    public void regNetOnChangeListener(NetOnChangeListener listener) {
        Loglog.i(TAG, "regNetOnChangeListener");
        synchronized (mNetOnChangeListeners) {
            // Null and duplicate registrations are ignored, so each listener is called at most
            // once per update.
            if (listener != null && !mNetOnChangeListeners.contains(listener)) {
                mNetOnChangeListeners.add(listener);
            }
        }
    }

    /**
     * 解注册网络监听
     */
    public void unregNetOnChangeListener(NetOnChangeListener listener) {
        Loglog.i(TAG, "unregNetOnChangeListener");
        synchronized (mNetOnChangeListeners) {
            if (listener != null) {
                mNetOnChangeListeners.remove(listener);
            }
        }
    }

    public synchronized void updateNet(final int netType) {
        if (mHandler != null) {
            // Delivery is asynchronous, and listeners see netType only after updateNet has
            // returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<NetOnChangeListener> listeners;
                    synchronized (mNetOnChangeListeners) {
                        // The snapshot lets callbacks change the list without affecting this
                        // iteration.
                        listeners = new ArrayList<>(mNetOnChangeListeners);
                    }
                    Loglog.i(TAG, "mNetOnChangeListeners size: " + listeners.size());
                    for (NetOnChangeListener listener : listeners) {
                        listener.OnNetChange(netType);
                    }
                }
            });
        }
    }
}
