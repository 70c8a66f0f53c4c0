/*
 * Stores and reads a player's real-name certification data (certified flag, age, gender, name, ID
 * card and birthday) in ZeusCache, and drives certification through the server. startCertification
 * records an analytics event, wraps the caller's listener and hands it to handleCertification.
 * That step either reports success at once with the SDK's player age, asks the server for the
 * current result, or queues the listener in pendingListeners and posts a CertificationRunnable on
 * the main thread. requestCertification and queryCertificationResult each resolve an id from the
 * cache or CertificationInfo, remove its dashes and call ServerApi. The static package-visible
 * fields are shared with the other classes of this package.
 */
package com.zeus.realname.impl.certification;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.analytics.impl.core.AnalyticsManager;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.DeviceUtils;
import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.user.impl.internal.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证管理器
 *
 */
public class RealNameCertification {

    static final String TAG = "com.zeus.realname.impl.a.w";

    /**
     * Package-visible and overwritten by every requestCertification and queryCertificationResult
     * call; after a successful lookup it holds the id with dashes removed.
     */
    static String aiId;
    /**
     * Shared state for the other classes of this package; this class never reads or writes it.
     */
    static boolean showDialogOnResume;
    /**
     * Starts true, so the first ONLINE report passes the duplicate check and an OFFLINE report
     * sent before any ONLINE is dropped; this class only reads it.
     */
    static boolean offline = true;
    /**
     * Set after a dialog is shown; nothing in this class clears it.
     */
    static boolean realNameDialogShown;
    /**
     * Read and written only through setCertifying and isCertifying.
     */
    private static boolean certifying;

    /**
     * registerListener appends to this list and skips duplicates; this class never removes
     * entries.
     */
    static List<OnRealNameCertificationListener> pendingListeners = new ArrayList<>(1);

    /**
     * 获取认证状态
     *
     */
    public static boolean isCertified() {
        // Reads the same key that saveCertificationState writes.
        boolean certified = ZeusCache.getInstance().getBoolean("core_real_name_certification");
        LogUtils.d(TAG, "[isRealNameCertification] " + certified);
        return certified;
    }

    /**
     * 保存认证状态
     *
     */
    public static void saveCertificationState(boolean certified) {
        ZeusCache.getInstance().saveBoolean("core_real_name_certification", certified);
    }

    /**
     * 获取生日
     *
     */
    public static String getBirthday() {
        return ZeusCache.getInstance().getString("real_name_certification_birthday");
    }

    /**
     * 获取身份证
     *
     */
    public static String getIdCard() {
        return ZeusCache.getInstance().getString("real_name_certification_id_card");
    }

    /**
     * 获取年龄
     *
     */
    public static int getAge() {
        int age = ZeusCache.getInstance().getInt("core_player_age");
        LogUtils.d(TAG, "[age] " + age);
        return age;
    }

    /**
     * 获取性别
     *
     */
    public static int getGender() {
        int gender = ZeusCache.getInstance().getInt("core_player_gender");
        LogUtils.d(TAG, "[gender] " + gender);
        return gender;
    }

    /**
     * 是否成年用户
     *
     */
    public static boolean isAdult() {
        // The cutoff is inclusive: an age of 18 gives true and 17 gives false, with the age coming
        // from the cached value in getAge.
        boolean adult = getAge() >= 18;
        LogUtils.d(TAG, "[isAdult] " + adult);
        return adult;
    }

    /**
     * 保存名字
     *
     */
    public static void saveName(String name) {
        // A null or empty name is ignored, so the previously stored name stays.
        if (!TextUtils.isEmpty(name)) {
            ZeusCache.getInstance().saveString("real_name_certification_name", name);
        }
    }

    /**
     * 保存身份证
     *
     */
    public static void saveIdCard(String idCard) {
        // Stored only when IdCardUtils accepts the number; otherwise the earlier value is kept and
        // the caller gets no signal.
        if (!TextUtils.isEmpty(idCard) && IdCardUtils.isValidIdCard(idCard)) {
            ZeusCache.getInstance().saveString("real_name_certification_id_card", idCard);
        }
    }

    /**
     * 保存生日
     *
     */
    public static void saveBirthday(String birthday) {
        // The birthday must be non-empty and pass NumberUtils.isNumber to be stored; otherwise the
        // old value stays.
        if (!TextUtils.isEmpty(birthday) && NumberUtils.isNumber(birthday)) {
            ZeusCache.getInstance().saveString("real_name_certification_birthday", birthday);
        }
    }

    /**
     * 保存性别
     *
     */
    public static void saveGender(int gender) {
        // Stored without any range check, like savePlayerAge below.
        ZeusCache.getInstance().saveInt("core_player_gender", gender);
    }

    /**
     * 保存年龄
     *
     */
    public static void savePlayerAge(int playerAge) {
        ZeusCache.getInstance().saveInt("core_player_age", playerAge);
    }


    /**
     * 注册待回调的监听器
     *
     */
    static void registerListenerBridge(OnRealNameCertificationListener listener) {
        // Lets other classes in the package reach the private registerListener, which both queues
        // the listener and posts the runnable.
        registerListener(listener);
    }

    /**
     * 开启实名认证
     *
     */
    public static void startCertification(
            final OnRealNameCertificationListener listener, boolean isAutomatic) {
        // The show event is logged on every call, even when handleCertification then reports
        // success at once.
        AnalyticsManager.getInstance().onEvent("real_name_certification_show");
        handleCertification(new ShowCertificationListener(listener), isAutomatic);
    }

    /**
     * 响应实名认证的结果
     *
     */
    private static void handleCertification(OnRealNameCertificationListener listener, boolean isAutomatic) {
        // Decision table: automatic calls always queue the listener; non-automatic calls query the
        // server when the SDK reports no certification, and otherwise succeed immediately.
        if (!ZeusSDK.getInstance().isRealNameCertification() || isAutomatic) {
            if (!isAutomatic) {
                queryCertificationResult(new QueryCertificationListener(listener));
            } else {
                registerListener(listener);
            }
        } else {
            // The age comes from ZeusSDK rather than from getAge in this class.
            int age = ZeusSDK.getInstance().getPlayerAge();
            LogUtils.d(TAG, "[already real name certification] " + age);
            if (listener != null) {
                listener.onCertificationSuccess(age);
            }
        }
    }

    private static void registerListener(final OnRealNameCertificationListener listener) {
        // contains uses equals, so registering the same listener twice adds it only once.
        if (listener != null && !pendingListeners.contains(listener)) {
            pendingListeners.add(listener);
        }
        // The runnable is posted on every call, including when the listener is null or was already
        // queued.
        ZeusSDK.getInstance().runOnMainThread(new CertificationRunnable());
    }


    /**
     * 对外发起认证
     *
     */
    public static void requestCertification(String name, String idCard, final Callback<Integer> callback) {
        // Both name and ID must be non-empty; otherwise the callback gets code -1 and no server
        // call is made.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            // A cached id takes priority; CertificationInfo is consulted only when the cache has
            // none.
            aiId = ZeusCache.getInstance().getString("real_name_certification_ai");
            if (TextUtils.isEmpty(aiId)) {
                aiId = CertificationInfo.getAi();
            }
            if (!TextUtils.isEmpty(aiId)) {
                // Dashes are stripped before sending, so "ab-cd-12" becomes "abcd12".
                aiId = aiId.replace("-", "");
                LogUtils.d(TAG, "[realNameCertification] ai=" + aiId);
                AnalyticsManager.getInstance().onEvent("real_name_certification_request");
                // The server result reaches the caller through CertificationRequestCallback, which
                // also receives the ID number.
                ServerApi.requestRealNameCertification(aiId, name, idCard, new CertificationRequestCallback(idCard, callback));
            } else {
                LogUtils.e(TAG, "[realNameCertification onFailed] ai is null.");
                if (callback != null) {
                    callback.onFailed(-1, "ai is null");
                }
            }
        } else {
            LogUtils.e(TAG, "[realNameCertification onFailed] name or id is null.");
            if (callback != null) {
                callback.onFailed(-1, "name or id is null");
            }
        }
    }

    /**
     * 查询实名认证结果
     *
     */
    public static void queryCertificationResult(final OnRealNameCertificationListener listener) {
        // Uses the same id lookup as requestCertification and overwrites the shared aiId field.
        aiId = ZeusCache.getInstance().getString("real_name_certification_ai");
        if (TextUtils.isEmpty(aiId)) {
            aiId = CertificationInfo.getAi();
        }
        if (!TextUtils.isEmpty(aiId)) {
            aiId = aiId.replace("-", "");
            LogUtils.d(TAG, "[realNameCertificationResultQuery] ai=" + aiId);
            ServerApi.queryRealNameCertificationResult(aiId, new QueryResultCallback(listener));
        } else {
            LogUtils.e(TAG, "[realNameCertificationResultQuery onFailed] ai is null.");
            if (listener != null) {
                // With no id at all, the listener fails with -1 and no server query is sent.
                listener.onCertificationFailed(-1);
            }
        }
    }

    /**
     * 上报在线离线状态
     *
     */
    public static void reportCertificationEvent(final BehaviorEventType behaviorEventType) {
        // 状态重复或不支持自有实名认证时，直接返回
        // Drops ONLINE while already online, OFFLINE while already offline, and everything
        // when selfRealNameCertification is not supported.
        if ((!offline && behaviorEventType == BehaviorEventType.ONLINE) ||
                (offline && behaviorEventType == BehaviorEventType.OFFLINE) ||
                !UserManager.getInstance().isSupportedMethod("selfRealNameCertification")) {
            return;
        }

        // A missing or empty platform is treated like Nppa, so reporting goes ahead.
        String plat = ZeusCache.getInstance().getString("real_name_certification_plat");
        //认证平台不是 Nppa 时不上报，直接返回
        if (!TextUtils.isEmpty(plat) && !plat.equals("Nppa")) {
            return;
        }
        LogUtils.d(TAG, "[realNameCertificationReport] " + behaviorEventType);
        String appId = CertificationInfo.getAppId();
        // Without a cached pi, the method returns without sending anything and without any log
        // line.
        String pi = ZeusCache.getInstance().getString("real_name_certification_pi");
        if (!TextUtils.isEmpty(pi)) {
            // The second argument is 1 for ONLINE and 0 for OFFLINE; the third is 0 when certified
            // and 2 when not. The offline flag is not changed here.
            ServerApi.reportRealNameBehavior(appId,
                    behaviorEventType == BehaviorEventType.ONLINE ? 1 : 0,
                    isCertified() ? 0 : 2,
                    DeviceUtils.getDeviceId(ZeusSDK.getInstance().getContext()),
                    pi,
                    new ReportCallback());
        }
    }

    /**
     * 认证结束回调
     *
     */
    public interface CertificationEndCallback {
        void onCertificationEnd();
    }

    /**
     * 展示实名认证
     *
     */
    public static void showRealNameDialog(Activity activity, final CertificationEndCallback callback) {
        // The end callback is passed to the dialog through a DialogEndListener; the shown flag is
        // set only after show() returns.
        new RealNameDialog(activity)
                .setListener(new DialogEndListener(callback))
                .show();
        realNameDialogShown = true;
    }

    /**
     * 注册 Activity 生命周期监听
     *
     */
    public static void registerLifecycleListener() {
        // Each call registers a new listener instance.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new CertificationLifecycleListener());
    }

    public static void setCertifying(boolean certifying) {
        RealNameCertification.certifying = certifying;
    }

    public static boolean isCertifying() {
        return certifying;
    }

}
