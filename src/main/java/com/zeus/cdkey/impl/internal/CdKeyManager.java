/*
 * Redeems a code entered by the player. In the test environment, three fixed codes run a local
 * debug action and then report onFailed(-1, ""): open_all, user_id, and a Test_area_ prefix. Every
 * other code is format-checked and sent to CdKeyRequest, with the caller's callback wrapped in
 * CdKeyCallbackWrapper. Work that touches the UI or storage is posted to the main thread as small
 * Runnable tasks.
 */
package com.zeus.cdkey.impl.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.module.cdkey.CdKeyRequest;
import com.zeus.core.impl.module.config.area.TestAreaConfig;
import com.zeus.core.impl.storage.StorageHelper;
import com.zeus.log.api.LogUtils;

public class CdKeyManager {
    static final String TAG = "com.zeus.cdkey.impl.a.i";
    /**
     * When true, showUseDialog returns without posting the dialog task.
     */
    static boolean sDisabled;

    public static void showUseDialog(Activity activity, OnUseCdKeyListener listener) {
        if (activity != null && !sDisabled) {
            // A null activity is ignored silently; the dialog task is posted so it is built on the
            // main thread whatever thread calls this.
            ZeusSDK.getInstance().runOnMainThread(new ShowUseDialogTask(activity, listener));
        }
    }

    /**
     * callback may be null; every branch checks it before reporting. The debug codes are matched
     * only when isTestEnv is true, otherwise they go through the normal format check.
     */
    public static void useCdKey(String cdKey, String token, RequestCallback callback) {
        boolean testEnv = ZeusSDK.getInstance().isTestEnv();
        if (testEnv) {
            // The debug action is reported through onFailed(-1, "") rather than onSuccess, so
            // callers never treat it as a redeemed product.
            if (!TextUtils.isEmpty(cdKey) && "open_all".equals(cdKey)) {// 测试码 open_all
                StorageHelper.openAll();
                CdKeyManager.clearAllData();
                if (callback != null) {
                    callback.onFailed(-1, "");
                }
                return;
            }
            if (!TextUtils.isEmpty(cdKey) && cdKey.equals("user_id")) {// 测试码 显示 User ID
                CdKeyManager.showUserId();
                if (callback != null) {
                    callback.onFailed(-1, "");
                }
                return;
            }
            // Requiring length 14 means at least four characters after the 10-character prefix:
            // "Test_area_abcd" sets area "abcd". "Test_area_ab" (length 12) falls through and is
            // sent to the server as an ordinary code.
            if (!TextUtils.isEmpty(cdKey) && cdKey.startsWith("Test_area_") && cdKey.length() >= 14) {//测试区 Test_area_
                String area = cdKey.substring(10);
                TestAreaConfig.setTestArea(area);
                // TestAreaConfig is updated at once on the calling thread; the follow-up task runs
                // later on the main thread.
                CdKeyManager.setTestArea(area);
                if (callback != null) {
                    callback.onFailed(-1, "");
                }
                return;
            }
        }

        LogUtils.d(TAG, "[use cd key] " + cdKey);
        // 格式校验：长度为5、不少于12或以C开头
        if (!TextUtils.isEmpty(cdKey) && (cdKey.length() == 5 || cdKey.length() >= 12 || cdKey.startsWith("C"))) {
            CdKeyRequest.useCdKey(cdKey,token , new CdKeyCallbackWrapper(callback));
        } else {
            LogUtils.e(CdKeyManager.TAG, "[use cd key failed] cd key format error");
            if (callback != null) {
                callback.onFailed(1104, "[use cd key failed] cd key format error");
            }
        }
    }

    static void setTestArea(String area) {
        ZeusSDK.getInstance().runOnMainThread(new SetTestAreaTask(area));
    }

    static void clearAllData() {
        ZeusSDK.getInstance().runOnMainThread(new ClearAllDataTask());
    }

    /**
     * 显示用户ID
     */
    static void showUserId() {
        ZeusSDK.getInstance().runOnMainThread(new ShowUserIdTask());
    }
}
