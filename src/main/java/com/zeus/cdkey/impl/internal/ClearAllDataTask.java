/*
 * Runnable that empties ZeusCache, then toasts that local data was cleared.
 */
package com.zeus.cdkey.impl.internal;

import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.ToastUtils;

/**
 * Clears the SDK's local data.
 */
class ClearAllDataTask implements Runnable {
    @Override
    public void run() {
        ZeusCache.getInstance().clear();
        ToastUtils.showToast("已清除本地数据");
    }
}
