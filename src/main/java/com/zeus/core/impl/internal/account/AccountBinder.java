/*
 * Asks the server's /user/bind to bind the current user id (0 before any id was stored) with the
 * force flag. The caller gets the reply converted to UserInfo, or the failure code and message, on
 * the main thread, because the request goes through requestOnMain.
 */
package com.zeus.core.impl.internal.account;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.user.api.ZeusUser;
import com.zeus.user.api.entity.UserInfo;

/**
 * Binds the channel account to the Zeus account on the server.
 */
public class AccountBinder {
    public static void bind(boolean force, final Callback<UserInfo> callback) {
        ServerApi.requestOnMain("/user/bind", ServerApi.body("userId", ZeusSDK.getInstance().getUserId(), "force", force),
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(ZeusUser.toUserInfo(data));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        callback.onFailed(code, msg);
                    }
                });
    }
}
