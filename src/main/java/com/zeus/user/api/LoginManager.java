/*
 * Runs an interactive login for a calling activity and reports the result to one listener at a
 * time through a lazily created singleton. init registers the only WeChat callback, so WeChat
 * results reach the listener only through that callback. login keeps the activity weakly and the
 * listener strongly, then reads the cached last login platform. If that platform is WeChat and the
 * client is installed, it goes straight to WeChat; otherwise it opens LoginActivity, whose buttons
 * call back into this singleton. A WeChat success records the platform and notifies and clears the
 * listener. A WeChat cancel or failure clears the record and restarts login with the same activity
 * and listener, so the user is returned to the chooser.
 */
package com.zeus.user.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.activity.LoginActivity;
import com.zeus.user.api.entity.ZeusLoginInfo;
import com.zeus.user.login.LoginCallback;
import com.zeus.user.login.WeChatLoginManager;

import java.lang.ref.WeakReference;

public class LoginManager {

    private static final String TAG = LoginManager.class.getName();

    private static LoginManager instance;

    private static final Object LOCK = new Object();

    /**
     * Held weakly so a finished activity can still be collected; both retry paths in the WeChat
     * callback check that it is still present before reusing it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Listener for the current attempt; login overwrites it, and success, cancel and destroy clear
     * it.
     */
    private LoginListener loginListener;

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the single WeChat callback that turns results into listener calls; the QQ id is
     * only logged.
     */
    public void init(Context context, String qqAppId, String wxAppId) {

        LogUtils.d(TAG, "[init] qqAppId=" + qqAppId + ",wxAppId=" + wxAppId);

        WeChatLoginManager.getInstance().init(context, wxAppId, new LoginCallback() {
            @Override
            public void loginSuccess(String wxCode) {
                ZeusLoginInfo loginInfo = new ZeusLoginInfo();
                loginInfo.platform = ZeusLoginInfo.PLATFORM_WX;
                loginInfo.wxCode = wxCode;
                // Recording WeChat here lets the next login skip the chooser and go straight to
                // WeChat when the client is installed.
                ZeusCache.getInstance().saveInt("zeus_user_login_record", ZeusLoginInfo.PLATFORM_WX);
                if (loginListener != null) {
                    loginListener.onSuccess(loginInfo);
                    loginListener = null;
                }
            }

            @Override
            public void loginCancel() {
                // Deleting the record before retrying keeps the retry from taking the direct
                // WeChat path based on the saved platform.
                ZeusCache.getInstance().delete("zeus_user_login_record");
                if (activityRef != null && activityRef.get() != null) {
                    // The listener is passed on unchanged, so it is not told about the cancel; the
                    // user is sent back into login instead.
                    login(activityRef.get(), loginListener);
                }
            }

            @Override
            public void loginFailed(int code, String msg) {
                // Same as cancel: the failure code and message go nowhere, and login restarts with
                // the stored activity and listener.
                ZeusCache.getInstance().delete("zeus_user_login_record");
                if (activityRef != null && activityRef.get() != null) {
                    login(activityRef.get(), loginListener);
                }
            }
        });
    }

    /**
     * Starts a login and replaces any pending listener; with a null activity it stores nothing and
     * reports failure code -1 at once.
     */
    public void login(Activity activity, LoginListener listener) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
            this.loginListener = listener;
            //用户上次登录方式
            int loginRecord = ZeusCache.getInstance().getInt("zeus_user_login_record");
            // Example: a stored value of 2 (PLATFORM_WX) with WeChat installed calls wxLogin; any
            // other stored value, or no WeChat client, opens the chooser.
            if (loginRecord == ZeusLoginInfo.PLATFORM_WX && isWXAppInstalled()) {
                wxLogin();
            } else {
                //显示登录界面
                startLoginActivity(activity);
            }

        } else {
            if (listener != null) {
                listener.onFailed(-1, "activity is null");
            }
        }
    }

    /**
     * 启动登录界面
     */
    private void startLoginActivity(Activity activity) {
        if (activity != null) {
            // No extras are passed; the started screen reaches this manager again through
            // getInstance.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            if (loginListener != null) {
                loginListener.onFailed(-1, "activity is null");
            }
        }
    }

    /**
     * 是否安装微信客户端
     */
    public boolean isWXAppInstalled() {
        return WeChatLoginManager.getInstance().isWeChatInstalled();
    }

    /**
     * 是否安装QQ客户端
     */
    public boolean isQQAppInstalled() {
        return false;
    }

    /**
     * Reports cancellation once and drops the listener, so a second call does nothing.
     */
    public void cancel() {
        if (loginListener != null) {
            loginListener.onCancel();
            loginListener = null;
        }
    }

    /**
     * Releases the WeChat manager and drops the listener without notifying it; the activity
     * reference is left as it is.
     */
    public void destroy() {
        WeChatLoginManager.getInstance().release();
        loginListener = null;
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        // Returns at once; the result arrives later through the callback registered in init.
        WeChatLoginManager.getInstance().login();
    }

    /**
     * QQ登录
     */
    public void qqLogin() {

    }

}
