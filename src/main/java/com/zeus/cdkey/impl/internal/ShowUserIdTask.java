/*
 * Shows the current user ID as a long toast, only when AccountBinder.shouldShowUserId allows it;
 * CdKeyManager.showUserId posts it to the main thread.
 */
package com.zeus.cdkey.impl.internal;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.module.account.AccountBinder;

final class ShowUserIdTask implements Runnable {
    @Override
    public void run() {
        long userId = ZeusSDK.getInstance().getUserId();
        if (AccountBinder.shouldShowUserId()) {
            Toast.makeText(ZeusSDK.getInstance().getContext(), String.valueOf(userId), Toast.LENGTH_LONG).show();
        }
    }

}
