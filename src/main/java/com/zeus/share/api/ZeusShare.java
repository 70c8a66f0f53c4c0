package com.zeus.share.api;

import android.content.Intent;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.log.api.LogUtils;

import java.util.UUID;

/**
 * Shares text through the system chooser.
 */
public class ZeusShare {
    private static final String TAG = "com.zeus.share.api.ZeusShare";
    private static final ZeusShare sInstance = new ZeusShare();

    public static ZeusShare getInstance() {
        return sInstance;
    }

    /**
     * Opens the chooser with the text, then answers a share id (null when nothing could be opened).
     */
    public void share(String params, OnRewardCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, params);
        String shareId = null;
        try {
            ZeusPlatform.getInstance().getActivity().startActivity(Intent.createChooser(send, "分享"));
            shareId = UUID.randomUUID().toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "[share failed] " + e);
        }
        if (callback != null) {
            callback.onReward(shareId);
        }
    }
}
