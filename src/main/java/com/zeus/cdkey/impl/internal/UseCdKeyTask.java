/*
 * Handles the product ID returned by a redemption. The values open_all, user_id and the Test_area_
 * prefix trigger the same local actions as CdKeyManager.useCdKey and report onFailed(-1, ""), here
 * without any test-environment check. Any other value is delivered through onSuccess on the
 * callback held by CdKeyCallbackWrapper, followed by a confirmation toast when isNeedPackage is
 * true.
 */
package com.zeus.cdkey.impl.internal;

import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.module.config.area.TestAreaConfig;
import com.zeus.core.impl.storage.StorageHelper;
import com.zeus.log.api.LogUtils;

class UseCdKeyTask implements Runnable {
    /**
     * The callback is read from this holder inside each branch, at the moment the task runs.
     */
    final CdKeyCallbackWrapper callbackHolder;
    final String productId;

    UseCdKeyTask(CdKeyCallbackWrapper callbackHolder, String productId) {
        this.callbackHolder = callbackHolder;
        this.productId = productId;
    }


    @Override
    public void run() {
        if ("open_all".equals(productId)) {// 测试码 open_all
            StorageHelper.openAll();
            CdKeyManager.clearAllData();
            Callback callback = callbackHolder.callback;
            if (callback != null) {
                callback.onFailed(-1, "");
            }
        } else if ("user_id".equals(productId)) {// 测试码 显示 User ID
            CdKeyManager.showUserId();
            Callback callback = callbackHolder.callback;
            if (callback != null) {
                callback.onFailed(-1, "");
            }
        } else if (!TextUtils.isEmpty(productId) && productId.startsWith("Test_area_") && productId.length() >= 14) {//测试区 Test_area_
            String area = productId.substring(10);
            TestAreaConfig.setTestArea(area);
            CdKeyManager.setTestArea(area);
            Callback callback = callbackHolder.callback;
            if (callback != null) {
                callback.onFailed(-1, "");
            }
        } else {
            // Any product ID not matched above reaches onSuccess, including null or an empty
            // string.
            Callback callback = callbackHolder.callback;
            if (callback != null) {
                callback.onSuccess(productId);
            }
            if (ZeusSDK.getInstance().isNeedPackage()) {
                Toast.makeText(ZeusSDK.getInstance().getContext(), "兑换码使用成功，productId为" + productId, Toast.LENGTH_LONG).show();
            }
            LogUtils.d(CdKeyManager.TAG, "[use cd key success] productId=" + productId);
        }
    }
}
