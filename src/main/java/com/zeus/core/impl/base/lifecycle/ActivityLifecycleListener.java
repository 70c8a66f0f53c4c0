package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The host activity's lifecycle, as ZeusPlatform.Lifecycle passes it on.
 */
public interface ActivityLifecycleListener {
    void onStart();

    void onRestart();

    void onResume();

    void onNewIntent(Intent intent);

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
