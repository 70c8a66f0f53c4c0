/*
 * Base class that gives every IUserService method a default, so a channel service can extend it
 * and override only what it offers. The lifecycle hooks, channel pages and reporting calls do
 * nothing, and isSupportMethod answers false for any name. Login, certification and gold queries
 * report failure at once through their listener. Exit finishes the platform's current activity.
 * giveGold is the one default that does real work: it posts to the game SDK server and maps the
 * server's answer onto the listener.
 */
package com.zeus.user.impl.ifc;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * Defaults for a channel's user service: channel pages do nothing, exit ends the game, gold goes
 * through the game SDK server.
 */
public abstract class UserServiceAdapter implements IUserService {
    private static final String TAG = "com.zeus.user.impl.ifc.UserServiceAdapter";

    public void init(Context context) {
    }

    public void destroy() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login(OnChannelLoginListener listener) {
        if (listener != null) {
            // The failure is delivered synchronously, inside login, with code 302 and a fixed
            // message. A null listener makes login a no-op.
            listener.onLoginFailed(302, "login is not supported");
        }
    }

    /**
     * A channel without its own exit flow ends the game.
     */
    public void exit() {
        // Precondition: the platform must hold an activity, because getActivity's result is used
        // without a check.
        ZeusPlatform.getInstance().getActivity().finish();
    }

    public void gameForum() {
    }

    public void gameRecommend(OnGameRecommendCallback callback) {
    }

    public void leisureGameSubject() {
    }

    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
        if (listener != null) {
            // No age is available here, so the default certification always reports failure, and
            // does so before returning.
            listener.onCertificationFailed();
        }
    }

    public void reportGameState(int type) {
    }

    public void sendGameInfo(int gameState, String gameInfo) {
    }

    public void submitPlayerInfo(ExtraPlayerInfo info) {
    }

    /**
     * The server grants the gold and keeps the daily quota (-100 past it).
     */
    public void giveGold(String userId, int gold, final OnGiveGoldListener listener) {
        LogUtils.d(TAG, "[giveGold] " + userId + " " + gold);
        // The body carries only userId and gold. The response data is never read; only whether the
        // request succeeded matters.
        ServerApi.requestOnMain("/gold/give", ServerApi.body("userId", userId, "gold", gold), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    // Only -100, the daily-quota code, passes through unchanged. Any other server
                    // code, such as 500 or -1, becomes -2, so callers see one generic failure
                    // code. The server's message is passed on as it is.
                    listener.onFailed(code == -100 ? -100 : -2, msg);
                }
            }
        });
    }

    public void queryGold(String userId, String cpOrderId, OnQueryGoldListener listener) {
        if (listener != null) {
            // With no query path in the default, this fails at once with -2, the same generic code
            // that giveGold uses.
            listener.onFailed(-2, "query gold is not supported");
        }
    }
}
