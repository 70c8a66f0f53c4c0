package com.dordevo.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.view.InterstitialAdActivity;
import com.tencent.klevin.ads.view.RewardAdActivity;
import com.tencent.klevin.ads.view.SplashAdActivity;
import com.unity3d.player.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stub.klevin.server.AdServer;

/** The game's ad calls, through TopOn and the ad SDK, against the ad network stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest extends MainActivityBaseTest {

    @Before
    public void startAdServer() {
        AdServer.ensureStarted();
        // the ad SDK keeps the application of its first start, as in one process on a device
        FileCleaner.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Opens the ad screen that the last show started, as Android would. */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        // getNextStartedActivity returns null until a start has been recorded, and await keeps
        // running the main looper for up to 5 s until one appears. Each call takes one started
        // intent off the queue.
        Intent intent = await("a started " + screen.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Fails at once if the SDK started a screen other than the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create, start and resume, so its views exist before
        // anything is clicked.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, String name) {
        // The view is found by name under the screen's decor view and clicked as a user would
        // click it.
        UnityHost.find(screen.getWindow().getDecorView(), name).performClick();
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndCloses() throws Exception {
        // Showing before any load must report the error "ad is not ready" and open no screen.
        activity.showInterstitialAD("s0");
        assertEquals("ad is not ready", message("Interstitial_onAdError"));
        activity.loadInterstitial();
        // The argument is ignored here; only the message's arrival matters.
        message("Interstitial_onAdLoaded");
        assertTrue(activity.isReadyInterstitial());
        activity.showInterstitialAD("s1");
        Activity screen = open(InterstitialAdActivity.class);
        // The placement string passed to show comes back as the argument of each later callback,
        // which ties those callbacks to that show call.
        assertEquals("s1", message("Interstitial_onAdShow"));
        click(screen, "ad");
        assertEquals("s1", message("Interstitial_onAdClick"));
        // The close button is found by its label text.
        click(screen, "关闭");
        assertEquals("s1", message("Interstitial_onAdClose"));
    }

    @Test
    public void fullScreenVideoPlaysThroughAnInterstitialPlacement() throws Exception {
        // A single call both loads and shows, and the loaded, show and play-start messages are
        // awaited in that order.
        activity.loadAndShowInterstitialVideoAd("s2");
        message("FullScreenVideo_onAdLoaded");
        Activity screen = open(InterstitialAdActivity.class);
        assertEquals("s2", message("FullScreenVideo_onAdShow"));
        message("FullScreenVideo_onVideoPlayStart");
        click(screen, "关闭");
        // Closing right after play starts must still produce a play-finish message before the
        // close message.
        message("FullScreenVideo_onVideoPlayFinish");
        assertEquals("s2", message("FullScreenVideo_onAdClose"));
    }

    @Test
    public void rewardIsGrantedOnlyAfterTheRewardTime() throws Exception {
        activity.loadAndShowRewardVideoAD("r1");
        Activity screen = open(RewardAdActivity.class);
        assertEquals("r1", message("RewardVideo_onAdShow"));
        // Clicking the two labelled buttons at once, with no clock time passed, must end in
        // ShowAwardVideoFailedCallBack.
        click(screen, "跳过");
        click(screen, "关闭");
        message("ShowAwardVideoFailedCallBack");
        assertEquals("r1", message("RewardVideo_onAdClose"));

        activity.loadAndShowRewardVideoAD("r2");
        screen = open(RewardAdActivity.class);
        // The main looper's clock is advanced by 31 s with no clicks, after which play finish
        // arrives and closing yields ShowAwardVideoCallBack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        message("RewardVideo_onVideoPlayFinish");
        click(screen, "关闭");
        message("ShowAwardVideoCallBack");
        assertEquals("r2", message("RewardVideo_onAdClose"));
    }

    @Test
    public void nativeAdShowsInItsRectangleAndClosesWhenHidden() throws Exception {
        // Before loadNative is called, nothing is ready.
        assertFalse(activity.isReadyNative());
        activity.loadNative();
        message("Native_onAdLoaded");
        // The rectangle starts at x 10, y 20 and is 300 wide and 200 high. The check below wants
        // the title's window position inside it: x from 10 to 309 and y from 20 to 219.
        activity.showNativeAd("n1", 10, 20, 300, 200);
        assertEquals("n1", message("Native_onAdShow"));
        int[] at = new int[2];
        UnityHost.find(activity.getWindow().getDecorView(), "zeus_ads_topon_native_ad_title").getLocationInWindow(at);
        assertTrue(at[0] >= 10 && at[0] < 310 && at[1] >= 20 && at[1] < 220);
        activity.hideNativeAd();
        assertEquals("n1", message("Native_onAdClose"));
        // Hiding uses up the ad. The test waits until readiness comes back, which shows that a
        // reload followed.
        assertTrue(await("the reload", activity::isReadyNative));
    }

    @Test
    public void bannerShowsAtTheEdgeAndSplashOpens() throws Exception {
        activity.openBannerADBottom("b1");
        // The banner's show is detected by polling ShadowLog for a line that starts with "Banner
        // onAdShow", not by a Unity message.
        await("the banner's show", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Banner onAdShow")));
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        UnityHost.find(screen, "zeus_ads_topon_native_ad_title").getLocationInWindow(at);
        // A title below half the window height shows the banner sits at the bottom; for example, y
        // 1500 in a window 1920 high passes.
        assertTrue(at[1] > screen.getHeight() / 2);
        activity.closeBannerAD();
        // There is no await here, so the close log line must already be written when closeBannerAD
        // returns.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Banner onAdClose")));
        activity.showSplash("k1");
        // Only the start of the splash screen is checked.
        open(SplashAdActivity.class);
    }

    @Test
    public void blockedAdsAreNotShownAndANewActivityGetsTheCallsBack() throws Exception {
        activity.loadInterstitial();
        message("Interstitial_onAdLoaded");
        // With blocking on, an ad that is already loaded still refuses to show and reports "ad is
        // blocked".
        activity.SetBlockAd(true);
        activity.showInterstitialAD("s3");
        assertEquals("ad is blocked", message("Interstitial_onAdError"));
        // Blocking is switched off before the activity is rebuilt, so the later show is not
        // refused.
        activity.SetBlockAd(false);

        // The first activity is torn down and a new one is built, and the later callbacks must
        // reach the new activity.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Initialize is called by hand, as startGame does for the first activity, but its
        // CheckPayCallBack is not awaited here.
        activity.Initialize();
        activity.loadInterstitial();
        message("Interstitial_onAdLoaded");
        activity.showInterstitialAD("s4");
        open(InterstitialAdActivity.class);
        assertEquals("s4", message("Interstitial_onAdShow"));
        activity.loadNative();
        message("Native_onAdLoaded");
    }
}
