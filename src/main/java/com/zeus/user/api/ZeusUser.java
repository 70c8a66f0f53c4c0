/*
 * Logs the player in by chaining a channel login to the server's /user/login, which returns the
 * Zeus account. toUserInfo records that user id in ZeusSDK, where ZeusPay later reads it for
 * orders. Most other calls pass straight to UserManager or GameCenterLauncher. The gift bag pair
 * shares one field: getGiftBagList remembers the user id, and giftBagSuccess reports granted bag
 * ids under it.
 */
package com.zeus.user.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.AuthCallback;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.gamecenter.GameCenterLauncher;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.user.impl.internal.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * User facade: channel login exchanged for a Zeus account, binding, gold, gift bags, game center.
 */
public class ZeusUser {
    private static final String TAG = "com.zeus.user.api.ZeusUser";
    private static final ZeusUser sInstance = new ZeusUser();
    /**
     * Written by getGiftBagList and read by giftBagSuccess; null until the first list request, and
     * overwritten by each new one.
     */
    private String mGiftUserId;

    public static ZeusUser getInstance() {
        return sInstance;
    }

    public void login(Activity activity, final OnLoginListener listener) {
        UserManager.getInstance().channelLogin(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
                // Channel name, channel user id and extra info go to the server, which answers
                // with the Zeus account.
                ServerApi.requestOnMain("/user/login", ServerApi.body("channelName", info.getChannelName(),
                        "channelUserId", info.getChannelUserId(), "channelExtra", info.getChannelExtraInfo()),
                        new RequestCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                UserInfo userInfo = toUserInfo(data);
                                // The user service is told of success only if it implements
                                // AuthCallback, and this happens before the game's listener runs.
                                IService service = ServiceManager.getInstance().getService("user_service");
                                if (service instanceof AuthCallback) {
                                    ((AuthCallback) service).onAuthSuccess();
                                }
                                if (listener != null) {
                                    listener.onLoginSuccess(userInfo);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // This resolves to the enclosing OnChannelLoginListener's
                                // onLoginFailed, since RequestCallback has no such method, so a
                                // server failure is logged and reported like a channel failure.
                                onLoginFailed(code, msg);
                            }
                        });
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                LogUtils.e(TAG, "[login failed] " + code + " " + msg);
                if (listener != null) {
                    listener.onLoginFailed(code, msg);
                }
            }
        });
    }

    /**
     * Keeps the Zeus user id the server answered and makes the UserInfo.
     */
    public static UserInfo toUserInfo(JSONObject data) {
        UserInfo userInfo = new UserInfo();
        // fastjson's getLongValue gives 0 when userId is missing, and that 0 is then stored as the
        // SDK's user id.
        userInfo.setUserId(data.getLongValue("userId"));
        userInfo.setUserName(data.getString("userName"));
        // The channel name comes from the SDK, not from the response.
        userInfo.setChannelName(ZeusSDK.getInstance().getChannelName());
        // Every call replaces the SDK's current user id, so toUserInfo is more than a conversion.
        ZeusSDK.getInstance().setUserId(userInfo.getUserId());
        return userInfo;
    }

    public void bindAccount(Activity activity, OnLoginListener listener) {
        UserManager.getInstance().bindAccount(activity, listener);
    }

    public boolean isSupportBindAccount() {
        return UserManager.getInstance().isOfflineBindSupported();
    }

    public void giveGold(String userId, int gold, OnGiveGoldListener listener) {
        UserManager.getInstance().giveGold(userId, gold, listener);
    }

    public void leisureGameSubject() {
        UserManager.getInstance().leisureGameSubject();
    }

    public void gameForum() {
        UserManager.getInstance().gameForum();
    }

    public void gameRecommend() {
        UserManager.getInstance().gameRecommend(null);
    }

    public void launchGameCenter(Activity activity) {
        GameCenterLauncher.launchGameCenter(activity);
    }

    public boolean isSupportGameLaunchPrivilege() {
        return GameCenterLauncher.isGameLaunchPrivilegeEnabled();
    }

    public void addGameCenterLaunchListener(OnGameCenterLaunchListener listener) {
        GameCenterLauncher.setLaunchListener(listener);
        // The listener is set first, so it is in place when the delayed task begins.
        GameCenterLauncher.startDelayedTask();
    }

    public void getGiftBagList(String userId, String level, final OnGiftBagListener listener) {
        mGiftUserId = userId;
        ServerApi.requestOnMain("/gift/list", ServerApi.body("userId", userId, "level", level), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing bags array becomes an empty list, so the listener gets an empty list
                // rather than null.
                List<GiftBagInfo> bags = data.getJSONArray("bags") == null ? new ArrayList<GiftBagInfo>()
                        : data.getJSONArray("bags").toJavaList(GiftBagInfo.class);
                if (listener != null) {
                    listener.onSuccess(bags);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Tells the server the bags were granted to the player.
     */
    public void giftBagSuccess(List<GiftBagInfo> giftBagInfoList) {
        List<String> ids = new ArrayList<>();
        for (GiftBagInfo info : giftBagInfoList) {
            ids.add(info.getId());
        }
        // Uses the user id of the last getGiftBagList call rather than a parameter; with a null
        // callback, the outcome is not reported.
        ServerApi.request("/gift/granted", ServerApi.body("userId", mGiftUserId, "bagIds", ids), null);
    }
}
