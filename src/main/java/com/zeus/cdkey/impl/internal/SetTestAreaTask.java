/*
 * Runnable that only toasts the given area name; it changes nothing else.
 */
package com.zeus.cdkey.impl.internal;

import com.zeus.core.impl.utils.ToastUtils;

class SetTestAreaTask implements Runnable {
    final String area;

    SetTestAreaTask(String area) {
        this.area = area;
    }

    @Override
    public void run() {
        ToastUtils.showToast("测试区已设置为 " + area);
    }
}
