/*
 * Game entry for cd keys: a dialog where the player types a code, or a direct redeem of a given
 * code. Both paths go to CdKeyManager with a CdKeyListenerCallback, which delivers the result on
 * the main thread.
 */
package com.zeus.cdkey.api;

import android.app.Activity;

import com.zeus.cdkey.impl.internal.CdKeyListenerCallback;
import com.zeus.cdkey.impl.internal.CdKeyManager;

public class ZeusCdkey {
    private static final ZeusCdkey sInstance = new ZeusCdkey();

    public static ZeusCdkey getInstance() {
        return sInstance;
    }

    public void showCdKeyCenter(Activity activity, OnUseCdKeyListener listener) {
        CdKeyManager.showUseDialog(activity, listener);
    }

    public void useCdKey(String code, OnUseCdKeyListener listener) {
        useCdKey(code, null, listener);
    }

    /**
     * The type is sent to the server as the key's token.
     */
    public void useCdKey(String code, String type, OnUseCdKeyListener listener) {
        CdKeyManager.useCdKey(code, type, new CdKeyListenerCallback(listener));
    }
}
