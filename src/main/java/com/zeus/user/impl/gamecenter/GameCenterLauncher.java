package com.zeus.user.impl.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.internal.UserManager;

/**
 * 游戏中心启动器，用于启动游戏中心的特权入口并检查启动来源
 */
public class GameCenterLauncher {

    static final String TAG = "com.zeus.user.impl.a.e.b";
    static OnGameCenterLaunchListener listener;
    static boolean fromGameCenter;
    static boolean fromFakeGame;
    static boolean checkedFromGameCenter;

    /**
     * 跳转到游戏中心的特权入口
     *
     * @param activity 当前Activity
     */
    public static void launchGameCenter(Activity activity) {
        LogUtils.d(TAG, "[launchGameCenter] " + activity);
        if (activity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package name is used twice: for a package com.example.game, pkgName is
                // com.example.game and t_from is Privilege_com.example.game.
                intent.setData(Uri.parse("vivogame://game.vivo.com/openjump"
                        + "?j_type=1&pkgName=" + activity.getPackageName()
                        + "&t_from=Privilege_" + activity.getPackageName()));
                // This scheme and host are the ones checkStartFromGameCenter matches to set
                // fromFakeGame.
                intent.putExtra("privilege_start_uri", "game://fakegame.game.com");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否是从游戏中心启动的
     *
     * @param intent 启动当前Activity的Intent
     */
    public static void checkStartFromGameCenter(Intent intent) {
        if (intent != null) {
            // This is set for any non-null Intent, whatever its sender, so it marks that a check
            // ran rather than its result.
            checkedFromGameCenter = true;
            LogUtils.d(TAG, "[checkStartFromGameCenter] " + intent.getAction());
            String fromPackage = intent.getStringExtra("fromPackage");
            if ("com.vivo.game".equals(fromPackage)) {
                fromGameCenter = true;
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    LogUtils.d(TAG, "[checkStartFromGameCenter] scheme=" + scheme);
                    LogUtils.d(TAG, "[checkStartFromGameCenter] host=" + host);

                    // equalsIgnoreCase returns false for a null argument, so a URI without a
                    // scheme or host leaves fromFakeGame false.
                    if ("game".equalsIgnoreCase(scheme) && "fakegame.game.com".equalsIgnoreCase(host)) {
                        fromFakeGame = true;
                    }
                }
            }
        }
    }

    /**
     * 设置游戏中心启动监听器
     *
     * @param listener 游戏中心启动监听器
     */
    public static void setLaunchListener(OnGameCenterLaunchListener listener) {
        GameCenterLauncher.listener = listener;
    }

    /**
     * 延迟2秒在主线程执行游戏中心检查任务
     */
    public static void startDelayedTask() {
        // The task runs on the main thread 2000 ms after this call.
        ZeusSDK.getInstance().runOnMainThread(new GameCenterCheckTask(), 2000L);
    }

    /**
     * 平台是否支持游戏中心启动特权
     */
    public static boolean isGameLaunchPrivilegeEnabled() {
        return UserManager.getInstance().isSupportedMethod("gameLaunchPrivilege");
    }
}
