package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * A channel's paid order; the same fields as the PayOrderInfo the game gets.
 */
public class ChannelPayResult extends PayOrderInfo {
}
