/*
 * Singleton front for the channel user service. It resolves the service once at construction,
 * falls back to DefaultUserService, and routes most calls through small Runnable tasks posted to
 * the main thread. Those tasks, the channel login callback and the timeout handler reach back into
 * its package-private fields, so userService, channelListener and handler are shared state for the
 * whole package. channelListener is set only when the delayed login task runs, and the result or
 * the timeout, whichever is handled first, clears it. Binding, gold calls and support checks run
 * directly on the caller's thread.
 */
package com.zeus.user.impl.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.account.AccountBinder;
import com.zeus.core.impl.internal.system.SystemInfo;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.DefaultUserService;
import com.zeus.user.impl.ifc.IUserService;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnGameRecommendCallback;

public class UserManager {

    /**
     * Also used as the log tag by the package's tasks and callbacks.
     */
    static final String TAG = "com.zeus.user.impl.a.p";

    private static UserManager instance;

    private static final Object LOCK = new Object();

    /**
     * Set in the constructor to the registered service or DefaultUserService, so it is non-null
     * afterwards unless package code reassigns it.
     */
    IUserService userService;

    /**
     * 渠道账号登录接口回调
     */
    OnChannelLoginListener channelListener;

    /**
     * Bound to the main looper, so timeout messages are handled on the main thread. The channel
     * login callbacks empty it with removeCallbacksAndMessages(null) before using channelListener.
     */
    final Handler handler;

    private UserManager() {
        // A service registered under user_service that does not implement IUserService is ignored
        // in favour of the default.
        IService service = ServiceManager.getInstance().getService("user_service");
        LogUtils.d(TAG, "[user init] " + service);
        if (service instanceof IUserService) {
            userService = (IUserService) service;
        }
        if (userService == null) {
            userService = new DefaultUserService();
        }
        handler = new LoginTimeoutHandler(this, Looper.getMainLooper());
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报游戏状态接口
     *
     * @param type 游戏状态类型
     */
    public void reportGameState(int type) {
        LogUtils.d(TAG, "[reportGameState] " + type);
        ZeusSDK.getInstance().runOnMainThread(new ReportGameStateTask(this, type));
    }

    /**
     * 发送游戏信息，用于渠道统计
     *
     * @param gameState 游戏状态
     * @param gameInfo  游戏信息
     */
    public void sendGameInfo(int gameState, String gameInfo) {
        LogUtils.d(TAG, "[sendGameInfo] ");
        ZeusSDK.getInstance().runOnMainThread(new SendGameInfoTask(this, gameState, gameInfo));
    }

    /**
     * 绑定渠道账号
     */
    public void bindAccount(Activity activity, OnLoginListener loginListener) {
        // Binding runs only for offline games on a channel that passes isPlatformBindSupported,
        // the same test isOfflineBindSupported reports; otherwise the listener gets 303 at once.
        if (ZeusSDK.getInstance().isOfflineGame() && isPlatformBindSupported()) {
            AccountBinder.bind(true, new BindAccountCallback(this, loginListener));
        } else if (loginListener != null) {
            loginListener.onLoginFailed(303, "don't support bind account.");
        }
    }

    /**
     * 实名认证接口
     */
    public void realNameCertification(OnRealNameCertificationListener listener) {
        LogUtils.d(TAG, "[realNameCertification] ");
        ZeusSDK.getInstance().runOnMainThread(new RealNameCertificationTask(this, listener));
    }

    /**
     * 提交角色信息
     */
    public void submitPlayerInfo(ExtraPlayerInfo info) {
        LogUtils.d(TAG, "[submitPlayerInfo] " + info);
        ZeusSDK.getInstance().runOnMainThread(new SubmitPlayerInfoTask(this, info));
    }

    /**
     * 渠道账号登录，延迟2秒后在主线程调用渠道sdk登录
     */
    public void channelLogin(OnChannelLoginListener listener) {
        if (userService != null) {
            if (NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
                // Example: with the network up, the ChannelLoginTask runs 2000 ms later; if a
                // second call comes within that window, the task that runs later sets its own
                // listener over the earlier one. The network is checked only at call time.
                ZeusSDK.getInstance().runOnMainThread(new ChannelLoginTask(this, listener), 2000L);
            } else {
                if (listener != null) {
                    // Both the no-network and the no-service failures use code 302, and only the
                    // message tells them apart.
                    listener.onLoginFailed(302, "the network is unavailable.");
                }
            }
        } else if (listener != null) {
            listener.onLoginFailed(302, "channel plugin is null..");
        }
    }

    public void gameRecommend(OnGameRecommendCallback callback) {
        LogUtils.d(TAG, "[gameRecommend] ");
        ZeusSDK.getInstance().runOnMainThread(new GameRecommendTask(this, callback));
    }

    /**
     * Calls the service directly on the caller's thread, unlike the posted tasks; queryGold below
     * does the same.
     */
    public void giveGold(String userId, int gold, OnGiveGoldListener listener) {
        if (userService != null) {
            userService.giveGold(userId, gold, listener);
        } else if (listener != null) {
            listener.onFailed(-2, "[give gold failed] channel plugin is null");
        }
    }

    public void queryGold(String userId, String cpOrderId, OnQueryGoldListener listener) {
        if (userService != null) {
            userService.queryGold(userId, cpOrderId, listener);
        } else if (listener != null) {
            listener.onFailed(-2, "[query gold failed] channel plugin is null");
        }
    }

    /**
     * Returns false when no service is set; otherwise the channel plugin decides, so the answer
     * depends on the plugin.
     */
    public boolean isSupportedMethod(String method) {
        if (userService != null) {
            return userService.isSupportMethod(method);
        }
        return false;
    }

    public void exit() {
        LogUtils.d(TAG, "[exit] ");
        ZeusSDK.getInstance().runOnMainThread(new ExitTask(this));
    }

    public void gameForum() {
        LogUtils.d(TAG, "[gameForum] ");
        ZeusSDK.getInstance().runOnMainThread(new GameForumTask(this));
    }

    public boolean isOfflineBindSupported() {
        return ZeusSDK.getInstance().isOfflineGame() && isPlatformBindSupported();
    }

    public boolean isSupportRealNameCertification() {
        boolean support = isSupportedMethod("realNameCertification");
        LogUtils.d(TAG, "[isSupportRealNameCertification] " + support);
        return support;
    }

    public void leisureGameSubject() {
        LogUtils.d(TAG, "[leisureGameSubject] ");
        ZeusSDK.getInstance().runOnMainThread(new LeisureGameSubjectTask(this));
    }

    /**
     * If binding is disabled in SystemInfo, the answer is always false. Otherwise a channel name
     * in the list qualifies by exact, case-sensitive match. Any other channel qualifies only if
     * its service supports userAuth and user auth is enabled. Example: the channel "vivo" returns
     * true without asking the service.
     */
    public boolean isPlatformBindSupported() {
        if (!SystemInfo.isBindDisabled()) {
            String channelName = SystemInfo.getChannelName();
            if ("oppo".equals(channelName)
                    || "opposerving".equals(channelName)
                    || "huawei".equals(channelName)
                    || "vivo".equals(channelName)
                    || "vivoserving".equals(channelName)
                    || "vivoonline".equals(channelName)
                    || "xiaomi".equals(channelName)
                    || "samsung".equals(channelName)
                    || (isSupportedMethod("userAuth") && SystemInfo.isUserAuthEnabled())
            ) {
                return true;
            }
        }
        return false;
    }

}
