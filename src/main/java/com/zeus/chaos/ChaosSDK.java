/*
 * Connects the chaos channel to the MagicSDK payment library and to LoginManager through a lazily
 * created singleton. initChaosSDK must run before pay, because it creates the shared PayCallback
 * and reads the app id that login setup uses. pay stores the order as JSON under CHAOS_ORDER_INFO
 * before handing it to MagicSDK. The callback deletes that entry on success or cancel but keeps it
 * after a failure, so queryPayOrderInfo can later re-check a stored order, retrying once after
 * five seconds.
 */
package com.zeus.chaos;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.magic.pay.api.MagicPayCallback;
import com.magic.pay.api.MagicQueryOrderCallback;
import com.magic.pay.api.MagicSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.LoginListener;
import com.zeus.user.api.LoginManager;
import com.zeus.user.api.entity.ZeusLoginInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaosSDK {

    private static final String PAY_PLATFORM = "chaos";
    private static final String PREF_KEY = "CHAOS_ORDER_INFO";
    private static final String TAG = ChaosSDK.class.getName();

    /**
     * Guards the second null check in getInstance so only one instance is created when threads
     * race on first use.
     */
    private static final Object LOCK = new Object();

    private static ChaosSDK sInstance;

    private String mWXAppId;
    /**
     * True from the start of a login attempt until one of its three callbacks runs; while set,
     * further login calls do not start a new attempt.
     */
    private boolean mLoggingIn;

    /**
     * Listener that will receive the pending login result; cleared after it is used so it is
     * called once per result.
     */
    private OnChannelLoginListener mLoginListener;
    /**
     * One callback shared by all payments; setPayParams overwrites its order and listener on each
     * pay, so results always go to the most recent pay call.
     */
    private PayCallback mPayCallback;

    private ChaosSDK() {

    }

    public static ChaosSDK getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ChaosSDK();
                }
            }
        }
        return sInstance;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * 初始化
     */
    public void initChaosSDK() {
        LogUtils.i(TAG, "[chaos plugin init] v4.0.2");
        parseSDKParams();
        mPayCallback = new PayCallback();
        // Uses mWXAppId, so parseSDKParams must run before this line; the second argument is
        // passed as an empty string.
        LoginManager.getInstance().init(ZeusSDK.getInstance().getContext(),"",mWXAppId);
        DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init success");
    }

    /**
     * 渠道初始化的基础参数
     */
    private void parseSDKParams() {
        mWXAppId = ParamsUtils.getString("WX_APP_ID");
    }

    /**
     * A non-null listener replaces the stored one even while a login is running, so the latest
     * caller gets the result; a null listener keeps the previous one.
     */
    public void login(OnChannelLoginListener loginListener) {
        if (loginListener != null) {
            mLoginListener = loginListener;
        }

        if (mLoggingIn) {
            // No new attempt is started; the running attempt reports to whatever listener is
            // stored when it finishes.
            LogUtils.d(TAG, "[logining...] ");
        } else {
            mLoggingIn = true;
            LoginManager.getInstance().login(ZeusPlatform.getInstance().getActivity(), new LoginListener() {
                @Override
                public void onSuccess(ZeusLoginInfo zeusLoginInfo) {
                    if (mLoginListener != null) {
                        ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                        channelUserInfo.setChannelName(PAY_PLATFORM);//渠道名称，固定为chaos
                        // Channel user id and name are left empty; the server-side data travels in
                        // the extra info JSON instead.
                        channelUserInfo.setChannelUserId("");//渠道账号的ID
                        channelUserInfo.setChannelUserName("");// 渠道账号的name
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // For a PLATFORM_WX login the extra info becomes
                            // {"platform":"weixin","code":<wxCode>}; for any other platform,
                            // "platform" is an empty string.
                            jsonObject.put("platform", zeusLoginInfo.platform == ZeusLoginInfo.PLATFORM_WX ? "weixin" : "");
                            jsonObject.put("code", zeusLoginInfo.wxCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        channelUserInfo.setChannelExtraInfo(jsonObject.toString());
                        mLoginListener.onLoginSuccess(channelUserInfo);
                        mLoginListener = null;
                    }

                    // Reset whether or not a listener was waiting, so the next login call can
                    // start a new attempt.
                    mLoggingIn = false;
                }

                @Override
                public void onCancel() {
                    if (mLoginListener != null) {
                        // Cancel and failure both report code 301; only the message tells them
                        // apart.
                        mLoginListener.onLoginFailed(301, "cancel");
                        mLoginListener = null;
                    }

                    mLoggingIn = false;
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (mLoginListener != null) {
                        // The library's code and message are folded into the text: code 2 with msg
                        // "x" becomes "code=2 ,msg=x".
                        mLoginListener.onLoginFailed(301, "code=" + code + " ," + "msg=" + msg);
                        mLoginListener = null;
                    }

                    mLoggingIn = false;
                }
            });
        }
    }


    /**
     * Copies the Zeus order and product fields into MagicSDK's own PayInfo model.
     */
    public void pay(PayInfo data, OnChannelPayListener listener) {
        com.magic.pay.api.model.PayInfo payInfo = new com.magic.pay.api.model.PayInfo();
        payInfo.appKey = ZeusSDK.getInstance().getAppKey();
        payInfo.channel = ZeusSDK.getInstance().getChannelName();
        payInfo.orderId = data.getZeusOrderId();
        payInfo.devOrderId = data.getPayParams().getOrderId();
        payInfo.productId = data.getPayParams().getProductId();
        payInfo.productName = data.getPayParams().getProductName();
        payInfo.productDesc = data.getPayParams().getProductDesc();
        // In debug mode every order is charged the fixed value 10 instead of the product price.
        payInfo.price = ZeusSDK.getInstance().isDebugMode() ? 10 : data.getPayParams().getPrice();
        payInfo.extra = data.getPayParams().getDeveloperPayload();
        payInfo.notifyUrl = ZeusSDK.getInstance().getNotifyUrl();
        // Must precede MagicSDK.pay so the shared callback already holds this order and listener
        // when the result arrives.
        mPayCallback.setPayParams(data, listener);
        // Saved before paying so that, if no pay result arrives, queryPayOrderInfo can still find
        // and re-check the order.
        ZeusCache.getInstance().saveString(PREF_KEY, JSON.toJSONString(payInfo));
        MagicSDK.pay(ZeusPlatform.getInstance().getActivity(), payInfo, mPayCallback);
    }

    /**
     * Checks the one stored order, not a list. An empty store reports 12001 "order list is null".
     * A value that parses to null produces no callback at all. A success is delivered on the main
     * thread as a one-element list built from the library's returned PayInfo. A failed query is
     * retried once after 5000 ms. Any exception in this method is printed and swallowed without
     * notifying the listener.
     */
    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        try {
            String orderInfo = ZeusCache.getInstance().getString(PREF_KEY);
            if (!TextUtils.isEmpty(orderInfo)) {
                final com.magic.pay.api.model.PayInfo payInfo = JSON.parseObject(orderInfo, com.magic.pay.api.model.PayInfo.class);
                if (payInfo != null) {
                    // Deleted before the query starts, so each stored order is queried by at most
                    // one call, even if the query later fails.
                    ZeusCache.getInstance().delete(PREF_KEY);
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MagicSDK.queryOrderResult(payInfo, new MagicQueryOrderCallback() {
                                @Override
                                public void onSuccess(final com.magic.pay.api.model.PayInfo payInfo) {
                                    // The result is switched to the main thread before the
                                    // listener sees it.
                                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                List<PayOrderInfo> payOrderInfoList = new ArrayList<PayOrderInfo>();
                                                PayOrderInfo payOrderInfo = new PayOrderInfo();
                                                payOrderInfo.setOrderId(payInfo.devOrderId);
                                                payOrderInfo.setZeusOrderId(payInfo.orderId);
                                                payOrderInfo.setProductId(payInfo.productId);
                                                payOrderInfo.setProductName(payInfo.productName);
                                                payOrderInfo.setDeveloperPayload(payInfo.extra);
                                                payOrderInfoList.add(payOrderInfo);
                                                listener.onQuerySuccess(payOrderInfoList);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(final com.magic.pay.api.model.PayInfo payInfo, int code, String msg) {
                                    // The single retry reuses the PayInfo returned with the
                                    // failure, delayed by 5000 ms through ZeusSDK.post.
                                    ZeusSDK.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MagicSDK.queryOrderResult(payInfo, new MagicQueryOrderCallback() {
                                                @Override
                                                public void onSuccess(final com.magic.pay.api.model.PayInfo payInfo) {
                                                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (listener != null) {
                                                                List<PayOrderInfo> payOrderInfoList = new ArrayList<PayOrderInfo>();
                                                                PayOrderInfo payOrderInfo = new PayOrderInfo();
                                                                payOrderInfo.setOrderId(payInfo.devOrderId);
                                                                payOrderInfo.setZeusOrderId(payInfo.orderId);
                                                                payOrderInfo.setProductId(payInfo.productId);
                                                                payOrderInfo.setProductName(payInfo.productName);
                                                                payOrderInfo.setDeveloperPayload(payInfo.extra);
                                                                payOrderInfoList.add(payOrderInfo);
                                                                listener.onQuerySuccess(payOrderInfoList);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed(com.magic.pay.api.model.PayInfo payInfo, int code, String msg) {
                                                    // After the retry fails the query gives up with
                                                    // 12001 and the library's message; this call is made
                                                    // directly from the library callback, without
                                                    // switching to the main thread.
                                                    if (listener != null) {
                                                        listener.onQueryFailed(12001, msg);
                                                    }
                                                }
                                            });
                                        }
                                    }, 5000L);
                                }
                            });
                        }
                    });
                }
            } else {
                if (listener != null) {
                    listener.onQueryFailed(12001, "order list is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the order from the latest pay call and turns MagicSDK results into channel listener
     * calls plus analytics events.
     */
    private static class PayCallback implements MagicPayCallback {
        private PayInfo mPayInfo;
        private OnChannelPayListener mOnPayListener;

        void setPayParams(PayInfo payInfo, OnChannelPayListener listener) {
            mPayInfo = payInfo;
            mOnPayListener = listener;
        }

        @Override
        public void onSuccess(com.magic.pay.api.model.PayInfo payInfo) {
            LogUtils.d(TAG, "[onSuccess] " + payInfo);
            if (mOnPayListener != null) {
                ChannelPayResult channelPayResult = new ChannelPayResult();
                // The result is built from the stored Zeus PayInfo, not from the library's payInfo
                // argument, which is used only for logging.
                channelPayResult.setOrderId(mPayInfo.getPayParams().getOrderId());
                channelPayResult.setZeusOrderId(mPayInfo.getZeusOrderId());
                channelPayResult.setProductId(mPayInfo.getPayParams().getProductId());
                channelPayResult.setProductName(mPayInfo.getPayParams().getProductName());
                channelPayResult.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                mOnPayListener.onPaySuccess(channelPayResult);
            }
            // Analytics are sent and the stored order is cleared even when no listener is set.
            ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success", mPayInfo, null);
            ZeusCache.getInstance().delete(PREF_KEY);
        }

        @Override
        public void onCancel(com.magic.pay.api.model.PayInfo payInfo) {
            LogUtils.d(TAG, "[onCancel] " + payInfo);
            if (mOnPayListener != null) {
                mOnPayListener.onPayCancel();
            }
            ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel", mPayInfo, null);
            ZeusCache.getInstance().delete(PREF_KEY);
        }

        @Override
        public void onFailed(com.magic.pay.api.model.PayInfo payInfo, int code, String msg) {
            LogUtils.d(TAG, "[onFailed] " + payInfo);
            // code 6 with msg "denied" becomes {"code":6,"msg":"denied"}; if building the JSON
            // throws, error stays null and null is passed on.
            String error = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                error = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mOnPayListener != null) {
                // Every library failure is reported as 12003, and the stored order is not deleted
                // here.
                mOnPayListener.onPayFailed(12003, error);
            }
            ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, error);
        }
    }

}
