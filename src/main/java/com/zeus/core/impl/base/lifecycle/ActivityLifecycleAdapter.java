package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

public abstract class ActivityLifecycleAdapter implements ActivityLifecycleListener {
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
