package com.magic.pay.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.magic.pay.api.model.PayInfo;

/**
 * Stand-in for the payment SDK (billing), which is not rebuilt. It shows a plain confirm/cancel
 * dialog; no money can be taken, so confirming answers unpaid (onFailed) and cancelling answers
 * onCancel. Order queries answer unpaid too. Only a test may switch it to paid.
 */
public class MagicSDK {
    private static final String TAG = "MagicSDK";
    public static final int CODE_UNPAID = -1;
    /** Never set here: only a test may set it, to answer as if the player paid. */
    private static volatile boolean sPaid;

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init appKey=" + appKey);
    }

    public static void destroy() {
        Log.i(TAG, "destroy");
    }

    public static void onAuthSuccess() {
        Log.i(TAG, "onAuthSuccess");
    }

    public static void pay(final Activity activity, final PayInfo payInfo, final MagicPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    callback.onFailed(payInfo, CODE_UNPAID, "no activity");
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(payInfo.productName)
                        .setMessage(payInfo.productDesc + " (" + payInfo.price + ")")
                        .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sPaid) {
                                    callback.onSuccess(payInfo);
                                } else {
                                    callback.onFailed(payInfo, CODE_UNPAID, "unpaid");
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancel(payInfo);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onCancel(payInfo);
                            }
                        })
                        .show();
            }
        });
    }

    public static void queryOrderResult(PayInfo payInfo, MagicQueryOrderCallback callback) {
        if (sPaid) {
            callback.onSuccess(payInfo);
        } else {
            callback.onFailed(payInfo, CODE_UNPAID, "unpaid");
        }
    }
}
