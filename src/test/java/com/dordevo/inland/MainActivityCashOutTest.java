package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cash-out features, through MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCashOutTest extends MainActivityBaseTest {

    @Test
    public void cashOutWithinBalanceIsKeptInHistory() throws Exception {
        // nanoTime makes the order id unique, so order and history matches cannot come from an
        // earlier cash-out.
        String order = "co" + System.nanoTime();
        activity.cashOut("li@example.com", "Li Lei", order, 100, "weekly reward");
        JSONObject info = JSON.parseObject(message("cashOutSuccess"));
        assertEquals(order, info.getString("orderId"));
        assertEquals(100, info.getIntValue("cash"));
        activity.queryCashOutOrderResult(order);
        assertTrue(message("queryCashOutOrderResultSuccess").contains(order));
        activity.queryCashOutHistoryList();
        assertTrue(message("queryCashOutHistoryListSuccess").contains(order));
    }

    @Test
    public void cashOutPastBalanceAndUnknownOrderFail() throws Exception {
        // The failure must carry code 2001, and its cashOutInfo must echo the requested 100000.
        activity.cashOut("li@example.com", "Li Lei", "co" + System.nanoTime(), 100000, "too much");
        JSONObject failed = JSON.parseObject(message("cashOutFailed"));
        assertEquals(2001, failed.getIntValue("code"));
        assertEquals(100000, failed.getJSONObject("cashOutInfo").getIntValue("cash"));
        activity.queryCashOutOrderResult("no_such_order");
        JSONObject queryFailed = JSON.parseObject(message("queryCashOutOrderResultFailed"));
        // An unknown order id must fail with code 2004, and the failure must echo that id.
        assertEquals(2004, queryFailed.getIntValue("code"));
        assertEquals("no_such_order", queryFailed.getString("orderId"));
    }

    @Test
    public void cashOutUiCashesTheChosenItem() throws Exception {
        // The state listener is added before the UI opens, so the request-start and success
        // messages below can arrive.
        activity.addOnCashOutStateListener();
        // The list has two items, id 1 with cash 50 and id 2 with cash 80. The second item's state
        // is false.
        activity.showCashOutUI(1, "[{\"id\":1,\"cash\":50,\"state\":true},{\"id\":2,\"cash\":80,\"state\":false}]");
        AlertDialog dialog = await("cash-out list", ShadowAlertDialog::getLatestAlertDialog);
        // Clicking index 1 picks the second item, so the success message and the server request
        // must both carry cash 80.
        shadowOf(dialog).clickOnItem(1);
        String orderId = JSON.parseObject(message("onCashOutRequestStart")).getString("orderId");
        JSONObject done = JSON.parseObject(message("onCashOutSuccess"));
        assertEquals(orderId, done.getString("orderId"));
        assertEquals(80, done.getJSONObject("cashOutInfo").getIntValue("cash"));
        assertEquals(80, request("/cashout/apply", 1).getIntValue("cash"));
    }
}
