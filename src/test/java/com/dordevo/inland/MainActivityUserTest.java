/*
 * Exercises MainActivity's login, real-name certification, game-center launch and gold-gift calls
 * under Robolectric. It checks the activities they start, the dialogs and toasts they show, the
 * server requests they make and the log lines they write. Private helpers find dialog views by
 * content description, resolve view ids by name and scan MainActivity's log tag. openLoginActivity
 * only works after a login call has left a started intent pending.
 */
package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zeus.user.api.activity.LoginActivity;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, real-name, game-center and give-gold features, through MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUserTest extends MainActivityBaseTest {

    @Test
    public void loginShowsDialogWithoutWeChatAndCancelEndsIt() throws Exception {
        // login is expected to start LoginActivity; openLoginActivity waits for that intent and
        // builds the activity from it.
        activity.login();
        Activity login = openLoginActivity();
        // The Robolectric device has no WeChat client, so the WeChat button shows this toast.
        login.findViewById(id("zeus_user_login_wx")).performClick();
        assertEquals("您的设备未安装微信客户端!", await("toast", ShadowToast::getTextOfLatestToast));
        login.findViewById(id("zeus_user_login_cancel")).performClick();
        assertTrue(login.isFinishing());
        activity.login(); // the cancelled login is over, so a new one opens the dialog again
        openLoginActivity();
    }

    @Test
    public void realNameDialogCertifiesAValidIdOnly() throws Exception {
        activity.realNameCertification();
        request("/realname/query", 1); // not certified yet, so the dialog opens
        Dialog dialog = await("real-name dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
        submit(dialog, "张三", "110105194912310021"); // bad checksum
        assertTrue(dialog.isShowing());
        // The invalid ID never reaches the server: no /realname/check request is made, and the
        // dialog stays up.
        assertEquals(0, requestCount("/realname/check"));
        // This ID passes the checksum; its birth-date digits 19491231 drive the age check below.
        submit(dialog, "张三", "11010519491231002X");
        assertEquals("11010519491231002X", request("/realname/check", 1).getString("idCard"));
        await("dialog closed", () -> !dialog.isShowing());
        assertTrue(activity.isRealNameCertification());
        // Age is counted in whole completed years from the birth date in the ID, the same way
        // Period.between counts them.
        assertEquals(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), activity.getAge());
    }

    @Test
    public void gameCenterOpensPrivilegeEntry() throws Exception {
        // launchGameCenter is expected to start an intent whose data URI opens the jump page with
        // this package name, and which carries the privilege start URI as an extra.
        activity.launchGameCenter();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getDataString().startsWith("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.dordevo.inland"));
        assertEquals("game://fakegame.game.com", intent.getStringExtra("privilege_start_uri"));
        // Even after the launch, privilege-launch support reports false in this environment.
        assertFalse(activity.isSupportGameLaunchPrivilege());
    }

    @Test
    public void giveGoldStopsAtTheDailyQuota() throws Exception {
        // The name is unique to each run, so no gift from an earlier run counts toward this user's
        // quota.
        String user = "gold" + System.nanoTime();
        // The first gift of 60 is sent as given and succeeds; a second 60 for the same user is
        // expected to be refused.
        activity.GiveGold(user, 60);
        assertEquals(60, request("/gold/give", 1).getIntValue("gold"));
        await("gold given", () -> logged("onSuccess: giveGold"));
        activity.GiveGold(user, 60);
        // The second gift still produces a /gold/give request before the refusal is logged.
        request("/gold/give", 2);
        await("quota refusal", () -> logged("onFailed: code=-100"));
    }

    private Activity openLoginActivity() throws Exception {
        // getNextStartedActivity returns null until the login flow starts the activity, so it is
        // polled. Robolectric hands out each started intent once, which is why a second login
        // needs a second call.
        Intent intent = await("LoginActivity", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the dialog's views exist before
        // anything is clicked.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills in the name and ID fields, then clicks submit; all three views are located by content
     * description.
     */
    private static void submit(Dialog dialog, String name, String idCard) {
        ((EditText) view(dialog, "realname_name")).setText(name);
        ((EditText) view(dialog, "realname_id_card")).setText(idCard);
        view(dialog, "realname_submit").performClick();
    }

    /**
     * Searches the dialog's whole window for views whose content description matches. found.get(0)
     * throws IndexOutOfBoundsException when nothing matches, so a missing view fails the test at
     * this point.
     */
    private static View view(Dialog dialog, String description) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private int id(String name) {
        // Ids are looked up by name at run time; getIdentifier returns 0 when no id of that name
        // exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Only entries under MainActivity's class-name tag are searched, and they match by prefix, so
     * any detail after the expected text is ignored.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.class.getName())) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
