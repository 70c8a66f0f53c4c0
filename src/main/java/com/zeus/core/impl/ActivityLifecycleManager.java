/*
 * Fans out each host-activity lifecycle event, in registration order, to every listener added
 * through addActivityLifecycleListener; ZeusPlatform.Lifecycle calls the dispatch methods. The
 * list is a CopyOnWriteArrayList, so a listener may register another during dispatch without
 * breaking the loop, and the new one first hears the next event. This class offers no way to
 * remove a listener.
 */
package com.zeus.core.impl;

import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the host activity's lifecycle to every registered listener.
 */
public class ActivityLifecycleManager {
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Null is ignored; adding the same listener twice makes it receive every event twice.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void onStart() {
        // An exception thrown by one listener stops delivery to the listeners after it, for this
        // and every other dispatch method.
        for (ActivityLifecycleAdapter l : mListeners) l.onStart();
    }

    public void onRestart() {
        for (ActivityLifecycleAdapter l : mListeners) l.onRestart();
    }

    public void onResume() {
        for (ActivityLifecycleAdapter l : mListeners) l.onResume();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleAdapter l : mListeners) l.onNewIntent(intent);
    }

    public void onPause() {
        for (ActivityLifecycleAdapter l : mListeners) l.onPause();
    }

    public void onStop() {
        for (ActivityLifecycleAdapter l : mListeners) l.onStop();
    }

    public void onDestroy() {
        for (ActivityLifecycleAdapter l : mListeners) l.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter l : mListeners) l.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleAdapter l : mListeners) l.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleAdapter l : mListeners) l.onConfigurationChanged(newConfig);
    }
}
