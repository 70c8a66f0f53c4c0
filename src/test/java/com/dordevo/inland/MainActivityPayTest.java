package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.magic.pay.api.MagicSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, lifecycle and purchase features, through MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPayTest extends MainActivityBaseTest {

    @After
    public void unpaid() {
        // sPaid is static and would carry over into later tests in the same run, so it is reset
        // here.
        ReflectionHelpers.setStaticField(MagicSDK.class, "sPaid", false);
    }

    @Test
    public void startFetchesConfigAndLifecycleReachesUnity() throws Exception {
        // Waits until the first config request since this test began has reached the server.
        request("/config/get", 1);
        controller.pause().stop();
        message("OnApplicationEnterBackground");
        controller.restart().start().resume();
        message("OnApplicationEnterForground");
    }

    @Test
    public void unpaidPurchaseFailsAndCancelIsReported() throws Exception {
        // A pay call first posts an order to the server, and the order body carries the product id
        // and name.
        activity.pay(6, "s1", "o-60", "gem_60", "60 gems");
        JSONObject order = request("/pay/order", 1);
        assertEquals("gem_60", order.getString("productId"));
        assertEquals("60 gems", order.getString("productName"));
        // Confirming while unpaid must fail with a message containing "unpaid". The second order
        // is cancelled and must report onPayCancel.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(message("OnPurchaseFailed").contains("unpaid"));
        activity.pay(6, "s1", "o-61", "gem_60", "60 gems");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onPayCancel", message("OnPurchaseFailed"));
    }

    @Test
    public void paidPurchaseSucceeds() throws Exception {
        ReflectionHelpers.setStaticField(MagicSDK.class, "sPaid", true);
        activity.pay(12, "s1", "o-vip", "vip", "VIP");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("vip", message("OnPurchaseSuccess"));
        // Reporting delivery must send delivered true to the server.
        activity.reportOrderComplete("vip", true);
        assertTrue(request("/pay/delivered", 1).getBooleanValue("delivered"));
    }

    @Test
    public void pendingOrderIsRecoveredOncePaid() throws Exception {
        activity.pay(6, "s1", "o-6", "coin_6", "coins");
        click(AlertDialog.BUTTON_POSITIVE);
        message("OnPurchaseFailed");
        ReflectionHelpers.setStaticField(MagicSDK.class, "sPaid", true);
        // The failed order stays pending, and once sPaid is true, checkPay must return its product
        // id.
        activity.checkPay();
        assertEquals("coin_6", message("CheckPayCallBack"));
    }

    private static void click(int button) throws Exception {
        // Only a dialog that is still showing is accepted, so a dismissed dialog from an earlier
        // pay call is never clicked.
        AlertDialog dialog = await("pay dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        dialog.getButton(button).performClick();
    }
}
