package com.zeus.realname.impl.certification;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * Both outcomes of a behavior report are only logged, so a failed report changes no state and is
 * not retried here.
 */
class ReportCallback implements RequestCallback<JSONObject> {
    @Override
    public void onSuccess(JSONObject data) {
        LogUtils.d(RealNameCertification.TAG, "[report success]");
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.e(RealNameCertification.TAG, "[report failed] " + code + " " + msg);
    }
}
