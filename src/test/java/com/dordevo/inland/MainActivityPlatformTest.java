/*
 * Robolectric tests of MainActivity's platform features: privacy consent and its detail pages,
 * sharing, the market page, exit, and channel and version info. Opened pages are checked through
 * the intents the activity started, and server-derived data through the config request.
 */
package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Privacy-policy, share, market, exit and platform-info features, through MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPlatformTest extends MainActivityBaseTest {

    @Test
    public void privacyPolicyIsAcceptedAndShownFromParams() throws Exception {
        // Consent starts false. Clicking the dialog's positive button must make it true, and await
        // runs the looper until it does.
        assertFalse(activity.isAgreePolicy());
        activity.showPrivacyPolicy();
        AlertDialog dialog = await("policy dialog", ShadowAlertDialog::getLatestAlertDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("consent kept", activity::isAgreePolicy);
        activity.showPrivacyPolicyDetail();
        assertEquals("http://127.0.0.1:18080/policy/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.showUserProtocolDetail();
        // The protocol page must open exactly the URL that the activity itself reports.
        assertEquals(activity.getUserProtocolUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAndMarketOpenTheirPages() throws Exception {
        activity.share("come and play");
        // The test checks only that the share message is not empty.
        assertFalse(message("ShareCallBack").isEmpty());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose text extra must be the shared string.
        assertEquals("come and play", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.gotoMarket();
        assertEquals("", message("GotoMarketCallBack"));
        // The market link ends with the app's package name, com.dordevo.inland.
        assertEquals("market://details?id=com.dordevo.inland", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitEndsTheGame() throws Exception {
        activity.exit();
        // Exit must finish the activity, and await runs the looper until isFinishing turns true.
        await("game finished", activity::isFinishing);
    }

    @Test
    public void platformInfoComesFromParamsAndServer() throws Exception {
        assertEquals("chaos", activity.getChannelName());
        assertEquals(1, activity.getZeusSdkVersionCode());
        assertEquals("1.0.0", activity.getZeusSdkVersionName());
        assertFalse(activity.isTestEnv());
        request("/config/get", 1);
        // After the config request, getStandardTime must be within 60000 ms of the local clock;
        // for example, 30 s off passes and 90 s off fails.
        assertTrue(Math.abs(activity.getStandardTime() - System.currentTimeMillis()) < 60000);
    }
}
