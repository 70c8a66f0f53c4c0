/*
 * Keeps one lazily created manager that initializes the Klevin ad SDK and records whether
 * initialization succeeded. The interstitial, native and reward adapters check isHasInit before
 * loading. When that flag is false, they call initKleinSDK with their own KlevinInitListener and
 * start loading from its onSuccess. Initialization is posted to the main thread, so results always
 * arrive asynchronously through InitializationListener, which sets hasInit and forwards the
 * outcome. The network name and SDK version returned here are reported by every adapter.
 */
package com.zeus.sdk.toponadapter.klein;

import android.content.Context;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class KleinAdapterManager {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static KleinAdapterManager sInstance;
    private static final String TAG = KleinAdapterManager.class.getName();
    /**
     * Changes only inside the init callbacks and stays false until an onSuccess arrives.
     */
    private boolean hasInit = false;

    private KleinAdapterManager() {
    }

    public static KleinAdapterManager getInstance() {
        if (sInstance == null) {
            sInstance = new KleinAdapterManager();
        }
        return sInstance;
    }


    public String getNetworkName() {
        return "klein";
    }


    public String getNetworkSDKVersion() {
        return KlevinManager.getVersion();
    }


    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * Each call posts a fresh initialization; callers avoid repeats by checking isHasInit first.
     */
    public void initKleinSDK(final Context context, final String appId, final KlevinInitListener klevinInitListener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "init Klein SDK,appId = " + appId);
                // Debug mode follows the ZeusSDK setting; the app id comes from the caller's
                // server extras.
                KlevinConfig.Builder builder = new KlevinConfig.Builder()
                        .appId(appId).debugMode(ZeusSDK.getInstance().isDebugMode())
                        //控制指定网络状态下是否允许应用内下载
                        .directDownloadNetworkType(31);
                KlevinManager.init(context, builder.build(), new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "Klein SDK init success ");
                        hasInit = true;
                        if (klevinInitListener != null) {
                            klevinInitListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d(TAG, "Klein SDK init fail,code = " + code + "; msg = " + msg);
                        // A failed init clears the flag, so the next load request tries
                        // initialization again.
                        hasInit = false;
                        if (klevinInitListener != null) {
                            klevinInitListener.onFailed();
                        }
                    }

                    @Override
                    public void onIdentifier(boolean supported, String oaid) {
                        // The identifier result is only logged and is not stored or passed on.
                        LogUtils.d(TAG, "Klein init onIdentifier support = " + supported + "; oaid = " + oaid);
                    }
                });
            }
        });
    }

}
