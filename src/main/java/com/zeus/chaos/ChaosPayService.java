/*
 * Pay service for the "chaos" platform; each call is passed to the ChaosSDK singleton, and
 * isSupportMethod answers true for any method name.
 */
package com.zeus.chaos;

import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class ChaosPayService extends PayServiceAdapter {

    @Override
    public String getPayPlatform() {
        return ChaosSDK.getInstance().getPayPlatform();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayInfo data, OnChannelPayListener listener) {
        ChaosSDK.getInstance().pay(data, listener);
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        ChaosSDK.getInstance().queryPayOrderInfo(listener);
    }

}
