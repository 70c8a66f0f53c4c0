/*
 * A process-wide singleton that drives WeChat OAuth login through the WeChat OpenSDK. init stores
 * the callback and application context and registers an IWXAPI. login sets loggingIn and sends a
 * SendAuth request. notifySuccess, notifyFailed and notifyCancel each post a result task to the
 * main thread 800 ms later. The tasks share the callback and loggingIn fields, so only the first
 * result after a login reaches the callback. release unregisters the API and clears all state.
 */
package com.zeus.user.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class WeChatLoginManager {

    private static final String TAG = "com.zeus.user.a.e";

    private static WeChatLoginManager instance;
    private static final Object LOCK = new Object();

    /**
     * Package-visible so the result tasks can read it and clear loggingIn.
     */
    LoginCallback callback;
    private Context context;
    private IWXAPI api;
    private String appId;
    /**
     * True from login until the first result task runs or until release.
     */
    boolean loggingIn;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread calls notify.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WeChatLoginManager() {
    }

    public static WeChatLoginManager getInstance() {

        // Creation under LOCK is checked twice, so concurrent first calls build one instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WeChatLoginManager();
                }
            }
        }
        return instance;
    }

    public void release() {

        if (api != null) {
            api.unregisterApp();
            api = null;
        }

        context = null;
        callback = null;
        loggingIn = false;
    }

    public void notifyFailed(int code, String msg) {
        LogUtils.e(TAG, "[wx login failed] code=" + code + ",msg=" + msg);
        // The task checks loggingIn when it runs, so a release within those 800 ms drops the
        // result.
        handler.postDelayed(new LoginFailedTask(this, code, msg), 800);
    }

    public void init(Context context, String appId, LoginCallback callback) {
        LogUtils.d(TAG, "[wx login init] " + appId);
        // Bad input is reported synchronously with code -1, and any earlier appId, callback and
        // api are kept.
        if (context == null || TextUtils.isEmpty(appId)) {
            if (callback != null) {
                callback.loginFailed(-1, "Context or wxAppId is null!");
            }
        } else {
            this.appId = appId;
            this.callback = callback;
            this.context = context.getApplicationContext();
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
    }

    public void notifySuccess(String code) {
        LogUtils.d(TAG, "[wx login success] ");
        handler.postDelayed(new LoginSuccessTask(this, code), 800);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isWeChatInstalled() {
        // False before init and after release.
        return api != null && api.isWXAppInstalled();
    }

    public void notifyCancel() {
        LogUtils.d(TAG, "[wx login cancel] ");
        handler.postDelayed(new LoginCancelTask(this), 800);
    }

    public void login() {
        // Without the app installed, only a toast is shown. loggingIn stays unchanged and no
        // callback fires.
        if (!isWeChatInstalled()) {
            ToastUtils.showToast("您的设备未安装微信客户端!");
            return;
        }

        loggingIn = true;
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user-info authorization.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
}
