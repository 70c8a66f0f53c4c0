/*
 * Handles the server's answer to a certification query; a certified answer is stored with the
 * server's age and platform values before the listener hears of it.
 */
package com.zeus.realname.impl.certification;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;

/**
 * Server answer to the certification query; status 0 is certified.
 */
class QueryResultCallback implements RequestCallback<JSONObject> {
    final OnRealNameCertificationListener listener;

    QueryResultCallback(OnRealNameCertificationListener listener) {
        this.listener = listener;
    }

    /**
     * Also used by CertificationRequestCallback; stores the response's pi and plat strings in
     * ZeusCache.
     */
    static void savePlatform(JSONObject data) {
        ZeusCache.getInstance().saveString("real_name_certification_pi", data.getString("pi"));
        ZeusCache.getInstance().saveString("real_name_certification_plat", data.getString("plat"));
    }

    @Override
    public void onSuccess(JSONObject data) {
        int status = data.getIntValue("status");
        if (status == 0) {
            int age = data.getIntValue("age");
            RealNameCertification.saveCertificationState(true);
            RealNameCertification.savePlayerAge(age);
            savePlatform(data);
            listener.onCertificationSuccess(age);
        } else {
            // A non-zero status here, and the network code in onFailed, both arrive as
            // onCertificationFailed, so QueryCertificationListener handles the two cases the same
            // way.
            listener.onCertificationFailed(status);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.e(RealNameCertification.TAG, "[query failed] " + code + " " + msg);
        listener.onCertificationFailed(code);
    }
}
