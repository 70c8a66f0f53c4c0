/*
 * Turns the server's answer to a submitted name and ID card into stored state, then gives one
 * result to the dialog's callback.
 */
package com.zeus.realname.impl.certification;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.RequestCallback;

/**
 * Server answer to a submitted name and ID card; status 0 is certified, 1 pending, 2 failed.
 */
class CertificationRequestCallback implements RequestCallback<JSONObject> {
    final String idCard;
    final Callback<Integer> callback;

    CertificationRequestCallback(String idCard, Callback<Integer> callback) {
        this.idCard = idCard;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        int status = data.getIntValue("status");
        // Any non-zero status goes to onFailed with the status as the code; 1 picks the pending
        // message and every other value picks the failure message.
        if (status != 0) {
            onFailed(status, status == 1 ? "实名认证审核中" : "实名认证失败");
            return;
        }
        // The age comes from the ID card itself, not from the response, and all state is saved
        // before the callback runs.
        int age = IdCardUtils.getAge(idCard);
        RealNameCertification.saveCertificationState(true);
        RealNameCertification.saveIdCard(idCard);
        RealNameCertification.saveBirthday(IdCardUtils.getBirthday(idCard));
        RealNameCertification.savePlayerAge(age);
        RealNameCertification.saveGender(IdCardUtils.getGender(idCard));
        QueryResultCallback.savePlatform(data);
        if (callback != null) {
            callback.onSuccess(age);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
