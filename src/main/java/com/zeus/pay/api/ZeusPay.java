/*
 * Runs a purchase in two steps. pay asks the server at /pay/order to create an order with the
 * product fields, the price in fen and the user id the SDK holds, which toUserInfo sets at login.
 * It then hands the returned zeusOrderId and the game's PayParams to the channel's IPayService.
 * Channel results reach the game's OnPayListener unchanged. After delivery, gameReceivePaySuccess
 * only logs and counts an event, while reportOrderComplete tells the server.
 */
package com.zeus.pay.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.impl.core.AnalyticsManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Pay facade: the server makes the order, the channel's pay service takes the payment.
 */
public class ZeusPay {
    private static final String TAG = "com.zeus.pay.api.ZeusPay";
    private static final ZeusPay sInstance = new ZeusPay();

    public static ZeusPay getInstance() {
        return sInstance;
    }

    /**
     * The service is looked up again on every call; whatever is registered as pay_service must
     * implement IPayService for this cast to succeed.
     */
    static IPayService service() {
        return (IPayService) ServiceManager.getInstance().getService("pay_service");
    }

    public void pay(Activity activity, final PayParams params, final OnPayListener listener) {
        // The price goes through getPrice, so it is in fen whatever unit the game set; the channel
        // is called only after this request succeeds.
        ServerApi.requestOnMain("/pay/order", ServerApi.body("productId", params.getProductId(),
                "productName", params.getProductName(), "productDesc", params.getProductDesc(),
                "price", params.getPrice(), "userId", ZeusSDK.getInstance().getUserId()), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                service().pay(new PayInfo(data.getString("zeusOrderId"), params), new OnChannelPayListener() {
                    @Override
                    public void onPaySuccess(ChannelPayResult result) {
                        // ChannelPayResult extends PayOrderInfo, so the channel's result object is
                        // given to the game as is.
                        listener.onPaySuccess(result);
                    }

                    @Override
                    public void onPayCancel() {
                        listener.onPayCancel();
                    }

                    @Override
                    public void onPayFailed(int code, String msg) {
                        listener.onPayFailed(code, msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The order could not be created, so the channel is never called. The server's
                // code and message reach the game as a pay failure, the same callback a channel
                // failure uses.
                LogUtils.e(TAG, "[create order failed] " + code + " " + msg);
                listener.onPayFailed(code, msg);
            }
        });
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        // Answered entirely by the channel service; no server request is made here.
        service().queryPayOrderInfo(listener);
    }

    /**
     * The game has delivered the order.
     */
    public void gameReceivePaySuccess(PayOrderInfo info) {
        LogUtils.d(TAG, "[gameReceivePaySuccess] " + info);
        AnalyticsManager.getInstance().onEvent("game_receive_pay_success");
    }

    /**
     * Tells the server whether the order was delivered.
     */
    public void reportOrderComplete(PayOrderInfo info, boolean delivered) {
        // The callback is null, so the outcome of this request is not reported back to the caller.
        ServerApi.request("/pay/delivered", ServerApi.body("zeusOrderId", info.getZeusOrderId(),
                "productId", info.getProductId(), "delivered", delivered), null);
    }
}
