package com.zeus.core.impl;

import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the host activity's lifecycle to every registered listener.
 */
public class ActivityLifecycleManager implements ActivityLifecycleListener {
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();
    private final List<ActivityLifecycleListener> mListeners = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener listener) {
        mListeners.remove(listener);
    }

    public void onStart() {
        for (ActivityLifecycleListener l : mListeners) l.onStart();
    }

    public void onRestart() {
        for (ActivityLifecycleListener l : mListeners) l.onRestart();
    }

    public void onResume() {
        for (ActivityLifecycleListener l : mListeners) l.onResume();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleListener l : mListeners) l.onNewIntent(intent);
    }

    public void onPause() {
        for (ActivityLifecycleListener l : mListeners) l.onPause();
    }

    public void onStop() {
        for (ActivityLifecycleListener l : mListeners) l.onStop();
    }

    public void onDestroy() {
        for (ActivityLifecycleListener l : mListeners) l.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleListener l : mListeners) l.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleListener l : mListeners) l.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleListener l : mListeners) l.onConfigurationChanged(newConfig);
    }
}
