/*
 * One-time SDK setup, guarded by the class lock so concurrent calls cannot run it twice. Steps run
 * in a fixed order: FileCleaner gets the context and config first because the later parts read
 * them, then ConfigManager and DownloadManager are set up and a cloud config request is made.
 * AdManager is marked initialized last, so ad loads are accepted only after every earlier step has
 * returned. The listener is told the outcome outside the lock on the caller's thread, and a call
 * after a successful init skips the setup and reports success again.
 */
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.config.ConfigManager;
import com.tencent.klevin.download2.DownloadConfig;
import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.utils.StringUtils;

/**
 * Entry point of the ad SDK: init, version and device identifier.
 */
public class KlevinManager {
    private static final String TAG = "KLEVINSDK_init";
    /**
     * Read and written only inside the synchronized block.
     */
    private static boolean initialized;
    private static String identifier = "";

    private KlevinManager() {
    }

    public static String getVersion() {
        // Sent as sdkVersion in each SSP request through FileCleaner.getApp and printed in the
        // init log.
        return "2.2.0.24";
    }

    /** The advertising id (OAID); empty on devices without one. */
    public static String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the SDK up once (state holder, ad config, download engine) and tells the listener the
     * result, once per call. A failed init leaves the SDK uninitialized so a later call retries.
     */
    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        AdErrorCode error = null;
        String detail = null;
        // The lock covers only the setup; the listener call comes after it is released.
        synchronized (KlevinManager.class) {
            if (!initialized) {
                if (context == null) {
                    error = AdErrorCode.SDK_INIT_ERROR;
                } else if (config == null || StringUtils.isEmpty(config.getAppId())) {
                    error = AdErrorCode.SDK_INIT_CONFIG_ERROR;
                } else {
                    try {
                        FileCleaner.getInstance().init(context);
                        FileCleaner.getInstance().setConfig(config);
                        ConfigManager.getInstance().init(context);
                        DownloadManager.getInstance().init(context.getApplicationContext(), new DownloadConfig.Builder().build());
                        ConfigManager.getInstance().requestCloudConfig();
                        AdManager.getInstance().setInitialized(true);
                        // If any step above throws, the steps before it have already run but both
                        // flags stay false, so the next call runs the whole sequence again.
                        initialized = true;
                    } catch (Exception e) {
                        error = AdErrorCode.SDK_INIT_EXCEPTION;
                        detail = e.toString();
                    }
                }
            }
        }
        if (error != null) {
            ARMLog.s(TAG, "init failed: " + error.code + " " + error.message + (detail != null ? " " + detail : ""));
            if (listener != null) {
                // With an exception the message becomes the error text, ": " and e.toString(), for
                // example "<message>: java.lang.IllegalStateException: <detail>".
                listener.onError(error.code, detail != null ? error.message + ": " + detail : error.message);
            }
        } else {
            ARMLog.s(TAG, "init success, version " + getVersion());
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
