package com.zeus.core.impl.module.account;

import com.zeus.core.impl.ZeusSDK;

public class AccountBinder {
    /**
     * The user id is shown only once the server has given one.
     */
    public static boolean shouldShowUserId() {
        return ZeusSDK.getInstance().getUserId() > 0;
    }
}
