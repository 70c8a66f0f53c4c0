package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The host activity's lifecycle, as ZeusPlatform.Lifecycle passes it on; listeners override the events they need.
 */
public abstract class ActivityLifecycleAdapter {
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
