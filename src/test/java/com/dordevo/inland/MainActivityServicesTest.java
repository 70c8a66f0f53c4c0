/*
 * Drives MainActivity's CD-key, analytics, remote-config and sensitive-word entry points as the
 * game calls them, then checks what reached the stub server and what was sent back to the game.
 * The shared activity and the helpers message, request, requestCount and await come from
 * MainActivityBaseTest. request and requestCount take a server path, and request also takes a call
 * number, so each test checks calls in the order it made them.
 */
package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CD-key, analytics, remote config and sensitive-word features, through MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest extends MainActivityBaseTest {

    @Test
    public void cdKeysAreRedeemedFromTheServerTable() throws Exception {
        activity.useCDKEY("VIP88");
        assertEquals("no_ad", message("UseRedemptionSuccess"));
        // The two-argument form passes a token, which the test expects in the body of the second
        // /cdkey/use call.
        activity.useCDKEY("GIFT2024NEWYEAR", "t1");
        assertEquals("t1", request("/cdkey/use", 2).getString("token"));
        assertEquals("gold_100", message("UseRedemptionSuccess"));

        activity.useCDKEY("ZZZZZ");
        assertEquals("unknown cd key", message("UseRedemptionFailed"));
        // A key of this shape fails the format check, and the failure message contains "format
        // error".
        activity.useCDKEY("AB12");
        assertTrue(message("UseRedemptionFailed").contains("format error"));
        // Three calls, not four: VIP88, GIFT2024NEWYEAR and ZZZZZ reach the server, while AB12 is
        // refused before any request is sent.
        assertEquals(3, requestCount("/cdkey/use"));
    }

    @Test
    public void analyticsEventsReachTheServer() throws Exception {
        activity.startLevel("p1", "level_7");
        activity.CustomEventMap("buy", "item", "sword");
        // Comma pairs such as "coins,30" are expected to arrive as JSON fields, with 30 as a
        // number rather than a string.
        activity.CustomEventObject("spend", "shop,main", "coins,30", "", "", "", "");
        // The three event bodies are joined into one string, so the check does not depend on which
        // event carried which value.
        String all = request("/analytics/event", 1).toJSONString() + request("/analytics/event", 2) + request("/analytics/event", 3);
        assertTrue(all, all.contains("level_7") && all.contains("sword") && all.contains("\"coins\":30"));
    }

    @Test
    public void remoteConfigAndSwitches() throws Exception {
        // Config values may arrive after the activity starts, so the test polls until max_level
        // reads 60 before it checks the other keys.
        await("remote config", () -> activity.GetConfigInt("max_level") == 60);
        assertEquals("welcome", activity.GetConfigString("notice"));
        assertEquals(1.5, activity.GetConfigDouble("reward_rate"), 1e-9);
        assertTrue(activity.GetConfigBoolean("include_ad"));
        // Missing keys read back as "" for strings and 0 for numbers instead of failing.
        assertEquals("", activity.GetConfigString("no_such_key"));
        assertEquals(0, activity.GetConfigLong("no_such_key"));
        // The test expects the market switch on and the buy switch off.
        assertTrue(activity.showMarket());
        assertFalse(activity.showBuy());
    }

    @Test
    public void nicknamesAreCheckedAgainstTheWordList() throws Exception {
        activity.sensitiveWordsCheckNickName("Hero");
        assertEquals("Hero", message("sensitiveWordsCheckNickNameCallBackSuccess"));
        // A nickname that contains a listed word fails, and the failure message names the word
        // found rather than the whole nickname.
        activity.sensitiveWordsCheckNickName("大赌博家");
        assertEquals("赌博", message("sensitiveWordsCheckNickNameCallBackFailed"));
    }
}
