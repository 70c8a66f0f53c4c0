/*
 * Reads the protocol and policy page addresses from the SDK parameters and opens them in an
 * outside viewer. It keeps the player's consent as a boolean in ZeusCache under policy_agree.
 * showPrivacyPolicy checks that flag first and shows a dialog only when it is not set. Each dialog
 * button stores the choice before calling the listener.
 */
package com.zeus.policy.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * User protocol and privacy policy: pages from the SDK parameters, the player's consent kept.
 */
public class ZeusPrivacyPolicy {
    private static final String TAG = "com.zeus.policy.api.ZeusPrivacyPolicy";
    private static final ZeusPrivacyPolicy sInstance = new ZeusPrivacyPolicy();

    public static ZeusPrivacyPolicy getInstance() {
        return sInstance;
    }

    public String getPrivacyPolicyUrl() {
        return ParamsUtils.getString("PRIVACY_POLICY_URL");
    }

    public String getUserProtocolUrl() {
        return ParamsUtils.getString("USER_PROTOCOL_URL");
    }

    public void showPrivacyPolicyDetail(Activity activity) {
        open(activity, getPrivacyPolicyUrl());
    }

    public void showUserProtocolDetail(Activity activity) {
        open(activity, getUserProtocolUrl());
    }

    static void open(Activity activity, String url) {
        try {
            // Any failure, such as no app able to view the address, is logged instead of thrown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.e(TAG, "[open failed] " + url + " " + e);
        }
    }

    public void setAgreePolicy(boolean agree) {
        // Saved as given, so a refusal stores false and the next showPrivacyPolicy asks again.
        ZeusCache.getInstance().saveBoolean("policy_agree", agree);
    }

    public boolean isAgreePolicy() {
        return ZeusCache.getInstance().getBoolean("policy_agree");
    }

    /**
     * Whether the game shows its own policy text; only logged.
     */
    public void setIsCustomPolicy(boolean custom) {
        LogUtils.d(TAG, "[setIsCustomPolicy] " + custom);
    }

    /**
     * Asks the player to accept or refuse; one who already accepted is not asked again.
     */
    public void showPrivacyPolicy(final Activity activity, final OnPrivacyPolicyListener listener) {
        // An earlier acceptance is answered at once, on the calling thread, with no dialog.
        if (isAgreePolicy()) {
            listener.onAccept();
            return;
        }
        // The dialog is not cancelable, so the back key does not dismiss it; it ends through one
        // of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》" + getUserProtocolUrl() + " 和《隐私政策》" + getPrivacyPolicyUrl())
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    setAgreePolicy(true);
                    listener.onAccept();
                })
                .setNegativeButton("拒绝", (dialog, which) -> {
                    setAgreePolicy(false);
                    listener.onRefuse();
                })
                .show();
    }
}
