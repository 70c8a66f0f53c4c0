/*
 * Facade that the host game calls. init stores the host activity and hands it to ZeusSDK, and most
 * other methods forward to ZeusSDK, RemoteConfig, UserManager or ZeusCashOut. The outbound actions
 * (store page, dialer, chat links) build Intents and launch them from the stored activity through
 * start, so init must run before them. Sensitive-word checks go to the server and report back on
 * the main thread. The nested Lifecycle class must be called from the matching callbacks of the
 * host activity, so that the SDK's registered listeners and services receive them.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zeus.cash.api.OnCashOutStateListener;
import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.cash.api.ZeusCashOut;
import com.zeus.cash.api.entity.CashOutItemInfo;
import com.zeus.core.api.base.ContentType;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.base.OnSensitiveWordsCheckListener;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.module.config.RemoteConfig;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.gamecenter.GameCenterLauncher;
import com.zeus.user.impl.internal.UserManager;

import java.util.List;

/**
 * Entry of the game SDK for the host activity.
 */
public class ZeusPlatform {
    private static final String TAG = "com.zeus.core.api.ZeusPlatform";
    private static final ZeusPlatform sInstance = new ZeusPlatform();
    /**
     * Null until init. gotoMarket reads it directly, so it fails before init; start catches the
     * failure and returns false instead.
     */
    private Activity mActivity;

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * Order matters: the activity is kept first, then ZeusSDK stores the application context that
     * parameters and the cache need, and only then is the launch intent checked for a game-center
     * start.
     */
    public void init(Activity activity) {
        LogUtils.d(TAG, "[init] " + activity);
        mActivity = activity;
        ZeusSDK.getInstance().init(activity);
        GameCenterLauncher.checkStartFromGameCenter(activity.getIntent());
    }

    public Activity getActivity() {
        return mActivity;
    }

    public long getUserId() {
        return ZeusSDK.getInstance().getUserId();
    }

    public boolean isTestEnv() {
        return ZeusSDK.getInstance().isTestEnv();
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    public void exitGame() {
        UserManager.getInstance().exit();
    }

    /**
     * Milliseconds on the server's clock; equals the local clock until the first /time reply
     * arrives.
     */
    public long getStandardTime() {
        return RemoteConfig.getStandardTime();
    }

    /**
     * Throws NumberFormatException when SDK_VERSION_CODE is missing or not an integer, for example
     * before ZeusSDK has a context to load the parameters.
     */
    public int getZeusSdkVersionCode() {
        return Integer.parseInt(ParamsUtils.getString("SDK_VERSION_CODE"));
    }

    public String getZeusSdkVersionName() {
        return ParamsUtils.getString("SDK_VERSION_NAME");
    }

    /**
     * The chaos channel has no user center.
     */
    public void showUserCenter(Activity activity) {
        LogUtils.d(TAG, "[showUserCenter] not supported by " + getChannelName());
    }

    /**
     * False when the name or the whole switches block is missing from the config.
     */
    public boolean getSwitchState(String name) {
        return RemoteConfig.getSwitch(name);
    }

    public String getCustomParam() {
        return RemoteConfig.getCustomParam();
    }

    public void gotoMarket(OnRewardCallback callback) {
        // The store URI is built from this app's own package name.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
        if (callback != null) {
            callback.onReward(null);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the number is appended to tel:
     * as given.
     */
    public void callPhone(String phone) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public boolean joinQQGroup(String key) {
        // Returns false when no installed app handles the URI; the key is appended as-is at the
        // end of the fixed URI.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)));
    }

    public boolean skipQQChat(String qq) {
        // Same pattern as joinQQGroup: false when no app can open the chat URI.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    public void skipWeiChat(String appId) {
        // openWXApp reports failure as false; here that result is only logged and the caller gets
        // nothing back.
        if (!WXAPIFactory.createWXAPI(mActivity, appId, true).openWXApp()) {
            LogUtils.e(TAG, "[skipWeiChat] WeChat could not be opened");
        }
    }

    /**
     * Shared launcher for the link methods. Exceptions, such as no activity able to handle the
     * Intent or a null host activity, are logged and turned into false, so callers do not have to
     * catch them.
     */
    private boolean start(Intent intent) {
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "[start failed] " + intent + " " + e);
            return false;
        }
    }

    /**
     * Callbacks arrive on the main thread via requestOnMain; type and listener must be non-null.
     * Example: data {pass:true} gives onSuccess with the caller's own content, data {pass:false,
     * failedContent:x} gives onFailed(1, x), and a request failure gives onFailed with the server
     * code (-1 for transport errors) and the original content.
     */
    public void sensitiveWordsCheck(final String content, ContentType type, final OnSensitiveWordsCheckListener listener) {
        ServerApi.requestOnMain("/sensitive/check", ServerApi.body("content", content, "type", type.name()),
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A reply without a pass field counts as not passed.
                        if (data.getBooleanValue("pass")) {
                            listener.onSuccess(content);
                        } else {
                            listener.onFailed(1, data.getString("failedContent"));
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, content);
                    }
                });
    }

    public void addOnCashOutStateListener(OnCashOutStateListener listener) {
        ZeusCashOut.getInstance().addOnCashOutStateListener(listener);
    }

    public void showCashOutUI(Activity activity, int style, List<CashOutItemInfo> items) {
        ZeusCashOut.getInstance().showCashOutUI(activity, style, items);
    }

    public void queryCashOutOrderResult(String orderId, OnQueryCashOutOrderListener listener) {
        ZeusCashOut.getInstance().queryCashOutOrderResult(orderId, listener);
    }

    /**
     * The host activity's lifecycle, passed on to the SDK's listeners.
     */
    public static class Lifecycle {
        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onRestart() {
            ActivityLifecycleManager.getInstance().onRestart();
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onNewIntent(Intent intent) {
            // The new intent is checked for a game-center start before listeners see it, as init
            // does for the launch intent.
            GameCenterLauncher.checkStartFromGameCenter(intent);
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }

        public static void onDestroy() {
            // Listeners get onDestroy while the services still exist; the services are then
            // destroyed and dropped, so a later init must create them again.
            ActivityLifecycleManager.getInstance().onDestroy();
            ServiceManager.getInstance().destroy();
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }
    }
}
