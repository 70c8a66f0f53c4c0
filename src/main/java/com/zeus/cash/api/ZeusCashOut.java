/*
 * Every request goes to the game server through ServerApi.requestOnMain, and each answer goes to
 * the caller's listener from its RequestCallback. cashOut applies with the caller's CashOutInfo
 * and the user id; the two queries turn reply JSON into CashOutOrderInfo objects. showCashOutUI
 * lists item amounts in a dialog, and a pick goes to cashOutItem, which makes an order id, reports
 * the start, calls cashOut and reports success or failure. Only one state listener is kept; adding
 * another replaces it.
 */
package com.zeus.cash.api;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.zeus.cash.api.entity.CashOutInfo;
import com.zeus.cash.api.entity.CashOutItemInfo;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.server.api.ServerApi;

import java.util.List;
import java.util.UUID;

/**
 * Cash out through the game SDK server; ZeusPlatform's cash-out calls come here too.
 */
public class ZeusCashOut {
    private static final ZeusCashOut sInstance = new ZeusCashOut();
    /**
     * cashOutItem reads this once at its start, so a listener replaced mid-request still gets that
     * request's end.
     */
    private OnCashOutStateListener mStateListener;

    public static ZeusCashOut getInstance() {
        return sInstance;
    }

    public void cashOut(final CashOutInfo info, final OnCashOutListener listener) {
        ServerApi.requestOnMain("/cashout/apply", ServerApi.body("account", info.getAccount(), "realName", info.getRealName(),
                "orderId", info.getOrderId(), "cash", info.getCash(), "reason", info.getReason(),
                "userId", ZeusSDK.getInstance().getUserId()), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The reply data is not read; the caller gets back the same info it sent.
                listener.onSuccess(info);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg, info);
            }
        });
    }

    public void queryCashOutHistoryList(final OnQueryCashOutHistoryListener listener) {
        ServerApi.requestOnMain("/cashout/history", ServerApi.body("userId", ZeusSDK.getInstance().getUserId()),
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Each element of the reply's orders array is mapped by field name onto a
                        // CashOutOrderInfo.
                        listener.onSuccess(data.getJSONArray("orders").toJavaList(CashOutOrderInfo.class));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    public void queryCashOutOrderResult(final String orderId, final OnQueryCashOutOrderListener listener) {
        ServerApi.requestOnMain("/cashout/query", ServerApi.body("orderId", orderId), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The reply data itself is the order, mapped by field name.
                listener.onSuccess(data.toJavaObject(CashOutOrderInfo.class));
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg, orderId);
            }
        });
    }

    public void addOnCashOutStateListener(OnCashOutStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Lists the items in a plain dialog; the one picked is cashed out and its states reported.
     */
    public void showCashOutUI(Activity activity, int style, final List<CashOutItemInfo> items) {
        // Labels follow the list order, so the picked index matches items: cash 100 and 500 show
        // "100" and "500".
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i).getCash());
        }
        new AlertDialog.Builder(activity).setTitle("提现")
                .setItems(names, (dialog, which) -> cashOutItem(items.get(which)))
                .setNegativeButton("取消", null)
                .show();
    }

    void cashOutItem(final CashOutItemInfo item) {
        // A random UUID without its dashes, 32 hex characters, names the order for both the server
        // and the state listener.
        final String orderId = UUID.randomUUID().toString().replace("-", "");
        final OnCashOutStateListener listener = mStateListener;
        if (listener != null) {
            listener.onCashOutRequestStart(item, orderId);
        }
        CashOutInfo info = new CashOutInfo();
        info.setOrderId(orderId);
        info.setCash(item.getCash());
        // E.g. item id "a1" gives the reason "item a1".
        info.setReason("item " + item.getId());
        cashOut(info, new OnCashOutListener() {
            @Override
            public void onSuccess(CashOutInfo cashOutInfo) {
                if (listener != null) {
                    listener.onCashOutSuccess(item, orderId);
                }
            }

            @Override
            public void onFailed(int code, String msg, CashOutInfo cashOutInfo) {
                if (listener != null) {
                    listener.onCashOutFailed(code, msg, item, orderId);
                }
            }
        });
    }
}
