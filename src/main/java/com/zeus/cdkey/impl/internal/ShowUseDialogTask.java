/*
 * Builds the cd-key dialog when run, so it needs the main thread and a live activity.
 */
package com.zeus.cdkey.impl.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.zeus.cdkey.api.OnUseCdKeyListener;

/**
 * The cd-key dialog: a code field, confirm and cancel.
 */
class ShowUseDialogTask implements Runnable {
    final Activity activity;
    final OnUseCdKeyListener listener;

    ShowUseDialogTask(Activity activity, OnUseCdKeyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        final EditText code = new EditText(activity);
        code.setHint("请输入兑换码");
        code.setContentDescription("cdkey_code");
        // Confirm trims the code, " AB12 " becomes "AB12", and redeems it with a null type; cancel
        // gives the listener no result.
        new AlertDialog.Builder(activity)
                .setTitle("兑换码")
                .setView(code)
                .setPositiveButton("确定", (dialog, which) -> CdKeyManager.useCdKey(code.getText().toString().trim(),
                        null, new CdKeyListenerCallback(listener)))
                .setNegativeButton("取消", null)
                .show();
    }
}
