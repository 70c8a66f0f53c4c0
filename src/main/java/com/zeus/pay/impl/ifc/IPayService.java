/*
 * What a channel's pay service gives ZeusPay, which looks it up as pay_service: paying for a
 * PayInfo and listing pay orders.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.IService;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * A channel's pay service.
 */
public interface IPayService extends IService {
    String getPayPlatform();

    void pay(PayInfo payInfo, OnChannelPayListener listener);

    void queryPayOrderInfo(OnQueryPayOrderListener listener);
}
