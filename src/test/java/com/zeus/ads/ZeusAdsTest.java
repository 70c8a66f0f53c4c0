/*
 * Drives the reward and native ad facades against fake adapters. setUp writes a placements file
 * that maps two placement ids to the nested Reward and Native classes, points the mediation layer
 * at it, and sets one Recorder as listener of both facade singletons. The fakes and the Recorder
 * write into the static events list and destroyed counter, which each test reads after driving the
 * facade. The main looper is idled where the facade posts its work instead of running it inline.
 */
package com.zeus.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATMediation;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The ad facades over the TopOn stand-in, with fake custom adapters in place of the ad network. */
@RunWith(RobolectricTestRunner.class)
public class ZeusAdsTest {
    /**
     * Static because the adapters are named in the placements file rather than built by the test.
     * setUp clears it last, so events from init and listener setup are never asserted.
     */
    static final List<String> events = new ArrayList<>();
    static int destroyed;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        File f = File.createTempFile("placements", ".json");
        f.deleteOnExit();
        // The single quotes become double quotes before writing. The file then holds entries like
        // "b0000000000002":{"adapter":"com.zeus.ads.ZeusAdsTest$Reward",...}, where $ gives the
        // binary name of the nested class.
        String p = "'%s':{'adapter':'com.zeus.ads.ZeusAdsTest$%s','firmId':100190,'serverExtras':{'unit_id':'1'}}";
        Files.write(f.toPath(), ("{" + String.format(p, "b0000000000002", "Reward") + ","
                + String.format(p, "b0000000000004", "Native") + "}").replace('\'', '"').getBytes());
        System.setProperty(ATMediation.PLACEMENTS_PROPERTY, f.getPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().init(activity);
        ZeusAds.getInstance().setBlockAd(false);
        // The facades are singletons that live across tests, so a reward ad left by an earlier
        // test is dropped before the new listeners go in.
        ZeusRewardVideoAd.getInstance().destroy();
        ZeusRewardVideoAd.getInstance().setAdListener(new Recorder());
        ZeusNativeAd.getInstance().setAdListener(new Recorder());
        events.clear();
    }

    @Test
    public void loadErrorIsPassedOnWithItsCode() {
        // The Reward fake fails every load with the string "1234". The listener receives it as the
        // int 1234, and no show event follows.
        ZeusRewardVideoAd.getInstance().loadAndShow(activity, "s");
        assertEquals("[error 1234]", events.toString());
    }

    @Test
    public void nativeAdShowsAndLoadsAgainAfterDestroy() {
        ZeusNativeAd ad = ZeusNativeAd.getInstance();
        ad.loadAndShow(activity, "s", 0, 0, 300, 200);
        // Runs the work the facade posted to the main thread, including the prepare call whose
        // impression the test expects as "show s".
        shadowOf(Looper.getMainLooper()).idle();
        ad.destroy();
        ad.load(activity);
        // destroy reports a close for the shown scene, and a later load still reports loaded.
        assertEquals("[loaded, show s, close s, loaded]", events.toString());
    }

    @Test
    public void nativeAdShownAgainAfterHideIsDestroyedOnceWithTheActivity() {
        ZeusNativeAd ad = ZeusNativeAd.getInstance();
        // Clears any native ad the singleton kept from the previous test, so only the ad loaded
        // here is counted.
        ad.destroy();
        ad.loadAndShow(activity, "s", 0, 0, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
        ad.hide();
        ad.show(activity, "s", 0, 0, 300, 200);
        // Reset after showing, so the count holds only destroy calls caused by onDestroy. A value
        // of 1 means that hiding and showing again left a single ad to destroy.
        destroyed = 0;
        ActivityLifecycleManager.getInstance().onDestroy();
        assertEquals(1, destroyed);
    }

    static class Recorder implements IRewardVideoAdListener, INativeAdListener {
        public void onAdError(int code, String msg) { events.add("error " + code); }
        public void onAdShow(AdPlatform p, String scene) { events.add("show " + scene); }
        public void onAdClick(AdPlatform p, String scene) { events.add("click " + scene); }
        public void onAdClose(AdPlatform p, String scene) { events.add("close " + scene); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdReward() { }
        public void onAdRewardFailed() { }
        public void onVideoPlayStart() { }
        public void onVideoPlayFinish() { }
    }

    /** Its loads fail with code 1234. */
    public static class Reward extends CustomRewardVideoAdapter {
        public void loadCustomNetworkAd(Context c, Map<String, Object> s, Map<String, Object> l) { mLoadListener.onAdLoadError("1234", "no fill"); }
        public void show(Activity a) { }
        public void destory() { }
        public String getNetworkPlacementId() { return "1"; }
        public String getNetworkSDKVersion() { return "1"; }
        public String getNetworkName() { return "fake"; }
    }

    /** Its native ad reports an impression once prepared. */
    public static class Native extends CustomNativeAdapter {
        public void loadCustomNetworkAd(Context c, Map<String, Object> s, Map<String, Object> l) {
            mLoadListener.onAdCacheLoaded(new CustomNativeAd() {
                public String getTitle() { return "title"; }
                public void prepare(View v, List<View> views, FrameLayout.LayoutParams lp) {
                    notifyAdImpression();
                }
                public void destroy() { destroyed++; }
            });
        }
        public void destory() { }
        public String getNetworkPlacementId() { return "1"; }
        public String getNetworkSDKVersion() { return "1"; }
        public String getNetworkName() { return "fake"; }
    }
}
