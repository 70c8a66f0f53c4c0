/*
 * Posts the cd key, the token and the current user id to /cdkey/use. On success the caller
 * receives the productId from the reply data, which is null when that field is absent. Callbacks
 * run on the worker thread, not the main thread.
 */
package com.zeus.core.impl.module.cdkey;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.server.api.ServerApi;

/**
 * Redeems a cd key on the server; success carries the product id.
 */
public class CdKeyRequest {
    public static void useCdKey(String cdKey, String token, final RequestCallback<String> callback) {
        ServerApi.request("/cdkey/use", ServerApi.body("cdKey", cdKey, "token", token,
                "userId", ZeusSDK.getInstance().getUserId()), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.getString("productId"));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
