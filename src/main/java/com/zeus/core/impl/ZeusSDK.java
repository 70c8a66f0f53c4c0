/*
 * Process-wide core of the SDK. init stores the application context that ParamsUtils and ZeusCache
 * read, starts the channel services, registers the real-name lifecycle listener and fetches the
 * remote config. post runs work on one lazily created background thread, which ServerApi uses for
 * every request, so requests execute one at a time in posting order; runOnMainThread brings
 * results back to the UI thread. The parameter getters return null or false until init has set the
 * context, and getUserId needs that context as well.
 */
package com.zeus.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.module.config.RemoteConfig;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.impl.certification.RealNameCertification;

/**
 * The SDK core: application context, main-thread handler, one worker thread and the SDK parameters.
 */
public class ZeusSDK {
    private static final String TAG = "com.zeus.core.impl.ZeusSDK";
    private static final ZeusSDK sInstance = new ZeusSDK();

    private Context mContext;
    private Handler mWorker;
    private boolean mListenerRegistered;

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    /**
     * Keeps the application context, then creates and starts the channel services, registers the
     * real-name lifecycle listener and fetches the remote config.
     */
    public void init(Context context) {
        // The application context is kept rather than the activity, so the singleton does not hold
        // the activity. It must be set before the log line below, whose getters load parameters
        // through it.
        mContext = context.getApplicationContext();
        LogUtils.i(TAG, "[init] appKey=" + getAppKey() + ", channel=" + getChannelName());
        ServiceManager.getInstance().init(mContext);
        // Keeps the real-name listener from being registered again when init runs more than once;
        // services and config are still redone on each call.
        if (!mListenerRegistered) {
            mListenerRegistered = true;
            RealNameCertification.registerLifecycleListener();
        }
        RemoteConfig.fetch();
    }

    public Context getContext() {
        return mContext;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    public synchronized void post(Runnable runnable, long delayMs) {
        // Creates the worker on first use and again if its thread has died; synchronized so
        // concurrent callers share one thread.
        if (mWorker == null || !mWorker.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("zeus-worker");
            thread.start();
            mWorker = new Handler(thread.getLooper());
        }
        // A delay of 0 queues the runnable behind any work already posted.
        mWorker.postDelayed(runnable, delayMs);
    }

    public String getAppKey() {
        return ParamsUtils.getString("APP_KEY");
    }

    public String getChannelName() {
        return ParamsUtils.getString("CHANNEL");
    }

    public String getServerUrl() {
        return ParamsUtils.getString("SERVER_URL");
    }

    public String getNotifyUrl() {
        return ParamsUtils.getString("NOTIFY_URL");
    }

    public boolean isDebugMode() {
        return ParamsUtils.getBoolean("DEBUG_MODE");
    }

    public boolean isTestEnv() {
        return ParamsUtils.getBoolean("TEST_ENV");
    }

    public boolean isNeedPackage() {
        return ParamsUtils.getBoolean("NEED_PACKAGE");
    }

    public boolean isOfflineGame() {
        return ParamsUtils.getBoolean("OFFLINE_GAME");
    }

    /**
     * The Zeus user id the server gave at login or bind; 0 before.
     */
    public long getUserId() {
        // 0 when nothing is stored, which shouldShowUserId treats as no id yet.
        return ZeusCache.getInstance().getLong("core_user_id");
    }

    public void setUserId(long userId) {
        ZeusCache.getInstance().saveLong("core_user_id", userId);
    }

    public boolean isRealNameCertification() {
        return RealNameCertification.isCertified();
    }

    public int getPlayerAge() {
        return RealNameCertification.getAge();
    }
}
